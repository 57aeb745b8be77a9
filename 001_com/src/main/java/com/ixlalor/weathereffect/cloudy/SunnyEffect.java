/*
 * Composes the sunny or clear-night scene from child effects chosen once in the constructor. By
 * day these are a sun, a CloudyEffect layer and a base cloud; by night, a night effect plus base,
 * floating and edge clouds. Host type and QHD screen pick their configurations. renderContent
 * draws the children in a fixed layering order, and setAlpha forwards one alpha to the drawn
 * children. Outside the shelf host the scene starts transparent and, on the weather host, fades in
 * until an explicit setEffectAlpha call cancels the fade.
 */
package com.ixlalor.weathereffect.cloudy;

import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.sunny.MoonEmergeRetarder;
import com.ixlalor.weathereffect.sunny.SunEffect;
import com.ixlalor.weathereffect.sunny.SunnyConfig;
import com.ixlalor.weathereffect.sunny.SunnyNightEffect;
import com.ixlalor.weathereffect.utils.CommonUtils;

public class SunnyEffect extends WeatherEffect {
    SunEffect mSunEffect;
    CloudyEffect mCloudEffectX;
    CloudyEffect mCloudEffect;
    CloudEffect mBaseCloud;
    CloudEffect mFloatingCloud;
    CloudEffect mEdgeCloud;
    SunnyNightEffect mNight;

    /**
     * Drives the fade-in with a duration of 500 and an ease-out quint curve; setting it to null
     * stops further fading.
     */
    private MoonEmergeRetarder mEmergeRetarder =
            new MoonEmergeRetarder(500, MoonEmergeRetarder.EASE_OUT_QUINT_INTERPOLATOR);

    public SunnyEffect(WeatherSurfaceView surfaceView, int width, int height, boolean isDay) {
        super(surfaceView, width, height);

        // Shelf and QHD checks choose among four day sun configurations and among the base cloud
        // configurations for day and night.
        boolean isShelf = getHostType() == HostType.SHELF;
        if (isDay) {

            // cloudy morning sun config
            SunnyConfig sunnyConfig = isShelf ?
                    (CommonUtils.INSTANCE.isQHD(surfaceView.getContext()) ? SunnyConfig.MORNING_CLOUDY_SHELF_QHD : SunnyConfig.MORNING_CLOUDY_SHELF) :
                    (CommonUtils.INSTANCE.isQHD(surfaceView.getContext()) ? SunnyConfig.MORNING_CLOUDY_QHD : SunnyConfig.MORNING_CLOUDY);
            mSunEffect = isShelf ?
                    new SunEffect(surfaceView, width, height, sunnyConfig) :
                    new SunEffect(surfaceView, width, height, sunnyConfig);

            mCloudEffect = new CloudyEffect(surfaceView, width, height, isDay, 0.5f, 0.8f, 0f);
            mCloudEffect.setWeatherType(1);

            // clouds
            mBaseCloud = CommonUtils.INSTANCE.isQHD(surfaceView.getContext())
                    ? new CloudEffect(surfaceView, width, height,
                    isShelf ? CloudConfig.SUNNY_BASE_SHELF_QHD : CloudConfig.CLOUDY_BASE)
                    : new CloudEffect(surfaceView, width, height,
                    isShelf ? CloudConfig.SUNNY_BASE_SHELF : CloudConfig.CLOUDY_BASE);
        } else {
            // night
            mNight = new SunnyNightEffect(surfaceView, width, height, 1);

            // cloud
            if (CommonUtils.INSTANCE.isQHD(surfaceView.getContext())) {
                mBaseCloud = isShelf
                        ? new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_BASE_SHELF_QHD)
                        : new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_BASE);
                mFloatingCloud = new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_FLOATING);
                mEdgeCloud = new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_EDGE);
            } else {
                mBaseCloud = isShelf
                        ? new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_BASE_SHELF)
                        : new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_BASE);
                mFloatingCloud = new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_FLOATING);
                mEdgeCloud = new CloudEffect(surfaceView, width, height, CloudConfig.NIGHT_EDGE);
            }

        }

        setContinuousRendering(true);
        // Off the shelf host the scene starts fully transparent so it can fade in; on the shelf it
        // keeps its starting alpha.
        if (!isShelf) {
            setAlpha(0);
        }
    }

    @Override
    public int requiredFPS() {
        return 30;
    }

    @Override
    public void renderContent(float deltaTime) {

        // The fade runs only on the weather host: the callback applies the current interpolation
        // as alpha and drops the retarder once alpha reaches 1, after which this block is skipped.
        if (getHostType() == HostType.WEATHER) {
            if (mEmergeRetarder != null) {
                mEmergeRetarder.skipFrames(1, it -> {
                    float alpha = it.getInterpolation();
                    setAlpha(alpha);
                    if (alpha >= 1) {
                        mEmergeRetarder = null;
                    }
                    return null;
                });
            }
        }

        // Layer order depends on host: on the weather host the sun is drawn before the
        // CloudyEffect layer, on the shelf after it, and in both cases before the base and edge
        // clouds; at night the night effect is drawn first.
        if (mSunEffect != null) {
            if (getHostType() == HostType.WEATHER) {
                mSunEffect.renderContent(deltaTime);
            }
        } else if (mNight != null) {
            mNight.renderContent(deltaTime);
        }

        if (mCloudEffect != null) {
            mCloudEffect.renderContent(deltaTime);
        }

        if (mSunEffect != null) {
            if (getHostType() == HostType.SHELF) {
                mSunEffect.renderContent(deltaTime);
            }
        }


        // Base then edge clouds are drawn last, so they cover the layers drawn before them.
        if (mBaseCloud != null) {
            mBaseCloud.renderContent(deltaTime);
        }
        if (mEdgeCloud != null) {
            mEdgeCloud.renderContent(deltaTime);
        }
    }

    @Override
    public void dispose() {
        // destroy sun
        if (mSunEffect != null) {
            // Releases each child that was created, including the floating cloud, then stops
            // continuous rendering.
            mSunEffect.dispose();
        } else if (mNight != null) {
            mNight.dispose();
        }

        // base and edge clouds
        if (mBaseCloud != null) {
            mBaseCloud.dispose();
        }
        if (mEdgeCloud != null) {
            mEdgeCloud.dispose();
        }
        if (mFloatingCloud != null) {
            mFloatingCloud.dispose();
        }

        // cloudy effect
        if (mCloudEffect != null) {
            mCloudEffect.dispose();
        }

        setContinuousRendering(false);
    }

    @Override
    public void setEffectAlpha(float alpha) {
        if (getHostType() == HostType.WEATHER) {
            // An alpha set from outside cancels the weather-host fade-in, so the retarder cannot
            // overwrite it on the next frame.
            mEmergeRetarder = null;
        }
        setAlpha(alpha);
    }

    /**
     * Forwards the alpha to the sun or, at night, the night effect, and to the base, edge and
     * CloudyEffect layers; children left null are skipped.
     */
    private void setAlpha(float alpha) {
        if (mSunEffect != null) {
            mSunEffect.setEffectAlpha(alpha);
        } else if (mNight != null) {
            mNight.setEffectAlpha(alpha);
        }
        if (mBaseCloud != null) {
            mBaseCloud.setEffectAlpha(alpha);
        }
        if (mEdgeCloud != null) {
            mEdgeCloud.setEffectAlpha(alpha);
        }
        if (mCloudEffect != null) {
            mCloudEffect.setEffectAlpha(alpha);
        }
    }
}
