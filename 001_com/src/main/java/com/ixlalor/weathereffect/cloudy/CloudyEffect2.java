/*
 * Draws a cloudy sky by stacking cloud layers and, at night, a SunnyNightEffect beneath them. The
 * constructor picks cloud configs by day or night, QHD screen and shelf host. Each frame,
 * renderContent draws the layers in a fixed order, and setAlpha pushes one alpha to every layer
 * that is not null. On hosts other than SHELF the scene starts fully transparent. On the WEATHER
 * host it then fades in through mEmergeRetarder until the fade finishes or setEffectAlpha takes
 * over.
 */
package com.ixlalor.weathereffect.cloudy;

import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.sunny.MoonEmergeRetarder;
import com.ixlalor.weathereffect.sunny.SunnyNightEffect;
import com.ixlalor.weathereffect.utils.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CloudyEffect2 extends WeatherEffect {
    /**
     * Chooses the layer draw order in renderContent; copied from the constructor argument.
     */
    boolean mIsDay = true;

    CloudEffect mBaseCloud;
    CloudEffect mFloatingCloud;
    CloudEffect mEdgeCloud;

    SunnyNightEffect mNight;
    CloudyEffect mCloudEffect;
    CloudyEffect mCloudEffectX;
    /**
     * Drives the fade-in; set to null once it reaches full alpha, or when setEffectAlpha is
     * called, which stops further fade updates.
     */
    private MoonEmergeRetarder mEmergeRetarder = new MoonEmergeRetarder(500L, MoonEmergeRetarder.EASE_OUT_QUINT_INTERPOLATOR);

    public CloudyEffect2(WeatherSurfaceView host, int w, int h, boolean isDay) {
        super(host, w, h);

        boolean isShelf = getHostType() == HostType.SHELF;
        if (isDay) {
            if (CommonUtils.INSTANCE.isQHD(host.getContext())) {
                mBaseCloud = new CloudEffect(host, w, h, isShelf ? CloudConfig.CLOUDY_BASE_SHELF_QHD : CloudConfig.CLOUDY_BASE);

                // The QHD and non-QHD day paths build the same CloudyEffect; only the base cloud
                // config differs.
                mCloudEffect = new CloudyEffect(host, w, h, isDay, 0.5f, 0.8f, 0f);
            } else {
                mBaseCloud = new CloudEffect(host, w, h, isShelf ? CloudConfig.CLOUDY_BASE_SHELF : CloudConfig.CLOUDY_BASE);

                mCloudEffect = new CloudyEffect(host, w, h, isDay, 0.5f, 0.8f, 0f);
            }
        } else {
            mNight = new SunnyNightEffect(host, w, h, 1);

            if (CommonUtils.INSTANCE.isQHD(host.getContext())) {
                mBaseCloud = new CloudEffect(host, w, h, isShelf ? CloudConfig.NIGHT_BASE_SHELF_QHD : CloudConfig.NIGHT_BASE);
            } else {
                mBaseCloud = new CloudEffect(host, w, h, isShelf ? CloudConfig.NIGHT_BASE_SHELF : CloudConfig.NIGHT_BASE);
            }

            // At night the extra cloud layer exists only on the WEATHER host, so other hosts draw
            // just the night scene and the base cloud.
            if (getHostType() == HostType.WEATHER) {
                mCloudEffect = new CloudyEffect(host, w, h, isDay, 0.5f, 0.8f, 0f);
            }
        }

        mIsDay = isDay;

        // Non-shelf scenes start invisible: on the WEATHER host renderContent raises alpha through
        // the retarder, while other non-shelf hosts stay at 0 until setEffectAlpha is called.
        if (!isShelf) {
            setAlpha(0f);
        }
    }

    @Override
    public void renderContent(float delta) {
        if (getHostType() == HostType.WEATHER && mEmergeRetarder != null) {
            // Each frame hands the retarder a callback that sets every layer's alpha to the
            // current interpolation; once it reaches 1 the retarder is dropped, so later frames
            // skip this block.
            mEmergeRetarder.skipFrames(1, new Function1<MoonEmergeRetarder, Unit>() {
                @Override
                public Unit invoke(MoonEmergeRetarder interpolator) {
                    float v = interpolator.getInterpolation();
                    setAlpha(v);
                    if (v >= 1) {
                        mEmergeRetarder = null;
                    }
                    return null;
                }
            });
        }

        // The night backdrop is drawn first so the cloud layers paint over it.
        if (mNight != null) {
            mNight.renderContent(delta);
        }

        // By day the CloudyEffect layer goes under the base cloud; at night the order flips and it
        // is drawn on top.
        if (mIsDay) {
            if (mCloudEffect != null) {
                mCloudEffect.renderContent(delta);
            }
            if (mBaseCloud != null) {
                mBaseCloud.renderContent(delta);
            }
        } else {
            if (mBaseCloud != null) {
                mBaseCloud.renderContent(delta);
            }
            if (mCloudEffect != null) {
                mCloudEffect.renderContent(delta);
            }
        }

        if (mFloatingCloud != null) {
            mFloatingCloud.renderContent(delta);
        }
        if (mEdgeCloud != null) {
            mEdgeCloud.renderContent(delta);
        }
    }

    @Override
    public void dispose() {
        if (mNight != null) {
            mNight.dispose();
        }

        if (mBaseCloud != null) {
            mBaseCloud.dispose();
        }

        if (mFloatingCloud != null) {
            mFloatingCloud.dispose();
        }

        if (mEdgeCloud != null) {
            mEdgeCloud.dispose();
        }

        if (mCloudEffect != null) {
            mCloudEffect.dispose();
        }
    }

    @Override
    public void setEffectAlpha(float alpha) {
        // An explicit alpha cancels the WEATHER fade-in so the next frame's callback does not
        // overwrite it.
        if (getHostType() == HostType.WEATHER) {
            mEmergeRetarder = null;
        }
        setAlpha(alpha);
    }

    private void setAlpha(float alpha) {
        if (mNight != null) {
            mNight.setEffectAlpha(alpha);
        }

        if (mBaseCloud != null) {
            mBaseCloud.setEffectAlpha(alpha);
        }

        if (mFloatingCloud != null) {
            mFloatingCloud.setEffectAlpha(alpha);
        }

        if (mEdgeCloud != null) {
            mEdgeCloud.setEffectAlpha(alpha);
        }

        if (mCloudEffect != null) {
            mCloudEffect.setEffectAlpha(alpha);
        }
    }

    @Override
    public int requiredFPS() {
        return 30;
    }
}
