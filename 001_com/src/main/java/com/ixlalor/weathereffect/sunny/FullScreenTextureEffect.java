/*
 * Full-screen weather background that wraps one CloudEffect, chosen at construction from the type
 * (0, 1 or 2 as listed on mType), whether it is daytime, and whether the host is the shelf. On a
 * type 1 night it also adds a twinkling star layer whose mask is the cloud texture, bound through
 * the shared texture binder, and draws it beneath the clouds. Each frame, renderContent brackets
 * both draws with begin() and end() on that binder. Alpha reaches both layers through setAlpha. On
 * the weather host it first fades in with time, until a caller sets the effect alpha directly.
 */
package com.ixlalor.weathereffect.sunny;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.Period;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.cloudy.CloudConfig;
import com.ixlalor.weathereffect.cloudy.CloudEffect;
import com.ixlalor.weathereffect.fog.TwinklingStarSprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;

public class FullScreenTextureEffect extends WeatherEffect {
    private static final String TAG = "FullScreenTextureEffect";

    CloudEffect mCloudEffectBase;
    private TwinklingStarSprite mTwinklingStarSprite;
    private TwinklingStarSprite.iMaskTex mStarMask;
    private float mEffectAlpha = 1.0f;
    private float mAlphaStrength;
    private final TextureBinder mTextureBinder;
    private static final float NIGHT_ALPHA_STRENGTH = 0.7f;
    private static final float DAYTIME_ALPHA_STRENGTH = 1.f;

    // 0 - Sunny
    // 1 - Cloudy
    // 2 - Overcast
    int mType = 0;
    private boolean isFirstRender = true;

    public FullScreenTextureEffect(WeatherSurfaceView parent, int width, int height,
                                   boolean isDaytime, int type) {
        super(parent, width, height);
        Debugger.d(TAG, "FullScreenTextureEffect created!");
        mType = type;
        mTextureBinder = new DefaultTextureBinder(0, 6, 2);
        switchDayNight(10);
        setAlphaChangeFollowPeriodEnable(true);
        setContinuousRendering(true);
        // isShelf picks the shelf variant of the sunny and cloudy configs; overcast ignores it and
        // depends only on day or night.
        boolean isShelf = (getHostType() == HostType.SHELF);
        if (type == 0) {
            mCloudEffectBase = new CloudEffect(parent, width, height,
                    isShelf
                            ? CloudConfig.SUNNY_BASE_SHELF
                            : CloudConfig.SUNNY_BASE);
        } else if (type == 1 && isDaytime) {
            mCloudEffectBase = new CloudEffect(parent, width, height,
                    isShelf
                            ? CloudConfig.CLOUDY_DAY_BASE_SHELF
                            : CloudConfig.CLOUDY_DAY_BASE);
        } else if (type == 1 && !isDaytime) {
            mCloudEffectBase = new CloudEffect(parent, width, height,
                    isShelf
                            ? CloudConfig.CLOUDY_NIGHT_BASE_SHELF
                            : CloudConfig.CLOUDY_NIGHT_BASE);
            // Stars exist only in the cloudy-night branch; renderContent and dispose check for
            // null because every other type leaves the sprite unset.
            mTwinklingStarSprite = new TwinklingStarSprite(
                    "star/star_night.vert", "star/star_night_final.frag",
                    3200);
            mTwinklingStarSprite.create();
            mTwinklingStarSprite.resize(getWidth(), getHeight());
            // The mask callback binds the cloud texture through mTextureBinder, which
            // renderContent opens with begin() before the star render and closes with end() after
            // the clouds.
            mStarMask = new TwinklingStarSprite.iMaskTex() {
                @Override
                public int getMaskTexId() {
                    return mTextureBinder.bind(mCloudEffectBase.getTex());
                }

                @Override
                public float getYOffset() {
                    return mCloudEffectBase.getYoffset();
                }
            };
            mTwinklingStarSprite.setMaskTexCallback(mStarMask);

        } else if (type == 2) {
            mCloudEffectBase = new CloudEffect(parent, width, height,
                    isDaytime
                            ? CloudConfig.OVERCAST_DAY_BASE
                            : CloudConfig.OVERCAST_NIGHT_BASE);
        }
    }

    @Override
    public void renderContent(float deltaTime) {

        // Fade-in uses alpha = getTime() * 0.6, so at 0.5 it is 0.3 and it reaches 1 once
        // getTime() passes about 1.67; the flag then clears and the fade never runs again.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            float alpha = getTime()* 0.6f;
            if (alpha > 1.0) {
                isFirstRender = false;
                alpha = 1.0f;
            }
            setAlpha(alpha);
        }

        mTextureBinder.begin();
        // Stars are drawn first so the cloud layer lands over them in the same frame.
        if (mType == 1 && mTwinklingStarSprite != null) {
            mTwinklingStarSprite.setViewportY(getViewportY());
            mTwinklingStarSprite.setAlpha(mEffectAlpha);
            mTwinklingStarSprite.render(deltaTime, mTextureBinder);
        }
        mCloudEffectBase.renderContent(deltaTime);
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);
        // Night gives 0.7 and day 1.0; the constructor calls this before any cloud effect is
        // built, so this override must not touch mCloudEffectBase.
        mAlphaStrength = Period.isDaytime(period)
                ? DAYTIME_ALPHA_STRENGTH
                : NIGHT_ALPHA_STRENGTH;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "ThunderShowerEffect disposed!");
        if (mTwinklingStarSprite != null) {
            mTwinklingStarSprite.dispose();
        }
        mCloudEffectBase.dispose();
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        // Fixed frame-rate request, regardless of type or time of day.
        return 30;
    }

    @Override
    public void setEffectAlpha(float alpha) {
        // An explicit alpha ends the time-based fade-in, so the next renderContent does not
        // overwrite the value set here.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            isFirstRender = false;
        }
        setAlpha(alpha);
    }

    private void setAlpha(float alpha) {
        mEffectAlpha = alpha;
        // Null-checked because the constructor builds no cloud effect for a type outside 0 to 2.
        if (mCloudEffectBase != null) {
            mCloudEffectBase.setEffectAlpha(alpha);
        }
    }
}
