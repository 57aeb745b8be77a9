/*
 * Composes a thunderstorm scene from three CloudEffect layers, an optional CloudyEffect, a nested
 * ThunderEffect and a storm RainSprite, drawn back to front every frame. On the weather host the
 * scene fades in from zero, unless an effect alpha arrives from outside first. Every layer gets
 * the same effect alpha through the private setAlpha. The thunder layer stays hidden until
 * getTime() passes THUNDER_EFFECT_DELAY, and rain alpha is scaled to 0.7 when the period is not
 * daytime.
 */
package com.ixlalor.weathereffect.thundershower;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.Period;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.cloudy.CloudConfig;
import com.ixlalor.weathereffect.cloudy.CloudEffect;
import com.ixlalor.weathereffect.cloudy.CloudyEffect;
import com.ixlalor.weathereffect.rain.RainConfig;
import com.ixlalor.weathereffect.rain.RainSprite;
import com.ixlalor.weathereffect.thunder.ThunderEffect;
import com.ixlalor.weathereffect.utils.CommonUtils;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class ThunderShowerEffect extends WeatherEffect {

    private static final String TAG = "ThunderShowerEffect";

    private final RainSprite mRainSprite;
    private ThunderEffect mThunderEffect;
    private final TextureBinder mTextureBinder;

    /**
     * Drawn around the thunder and rain: the base behind the thunder, the right layer between
     * thunder and rain, the left layer in front of the rain.
     */
    CloudEffect mCloudEffect;
    CloudEffect mCloudEffectLeft;
    CloudEffect mCloudEffectBase;
    /**
     * Created only for the weather host and null otherwise, which is why every use checks it.
     */
    CloudyEffect mCloudLeft;
    /**
     * Multiplies the rain alpha only; set by switchDayNight.
     */
    private float mAlphaStrength;

    private static final float DAYTIME_ALPHA_STRENGTH = 1.0F;
    /** The alpha strength of the rain in the night. */
    private static final float NIGHT_ALPHA_STRENGTH = 0.7F;

    /**
     * True while the weather-host fade-in controls the alpha; cleared when the fade completes or
     * when setEffectAlpha is called.
     */
    private boolean isFirstRender = true;
    private float mEffectAlpha = 1.0f;

    private static final float THUNDER_EFFECT_DELAY = 3.5F;

    public ThunderShowerEffect(WeatherSurfaceView host, int width, int height, boolean isDay) {
        super(host, width, height);
        Debugger.d(TAG, "ThunderShowerEffect created!");
        mRainSprite = new RainSprite(RainConfig.STORM);
        mRainSprite.create();
        mRainSprite.resize(width, height);
        mTextureBinder = new DefaultTextureBinder(0, 6, 2);

        // A fixed period sets the rain strength here, while the thunder layer below takes its
        // period from isDay. This runs before mThunderEffect exists, which this override does not
        // touch.
        switchDayNight(10);
        setAlphaChangeFollowPeriodEnable(true);
        mThunderEffect = new ThunderEffect(host, getWidth(), getHeight(), isDay ? Period.PERIOD_DEFAULT : Period.PERIOD_NIGHT);
        setContinuousRendering(true);

        // Cloud configurations are chosen by whether the screen is QHD and whether the host is the
        // shelf.
        boolean isShelf = getHostType() == HostType.SHELF;
        if (CommonUtils.INSTANCE.isQHD(host.getContext())) {
            mCloudEffect = new CloudEffect(host, width, height, isShelf ? CloudConfig.THUNDER_RIGHT_SHELF_QHD : CloudConfig.THUNDER_RIGHT);
            mCloudEffectLeft = new CloudEffect(host, width, height, isShelf ? CloudConfig.THUNDER_LEFT_SHELF_QHD : CloudConfig.THUNDER_LEFT);
            mCloudEffectBase = new CloudEffect(host, width, height, isShelf ? CloudConfig.THUNDER_BASE_SHELF_QHD : CloudConfig.THUNDER_BASE);
        } else {
            mCloudEffect = new CloudEffect(host, width, height, isShelf ? CloudConfig.THUNDER_RIGHT_SHELF : CloudConfig.THUNDER_RIGHT);
            mCloudEffectLeft = new CloudEffect(host, width, height, isShelf ? CloudConfig.THUNDER_LEFT_SHELF : CloudConfig.THUNDER_LEFT);
            mCloudEffectBase = new CloudEffect(host, width, height, isShelf ? CloudConfig.THUNDER_BASE_SHELF : CloudConfig.THUNDER_BASE);
        }

        if (getHostType() == HostType.WEATHER) {
            mCloudLeft = new CloudyEffect(host, width, height, true, 0.5f, true, 0.8f, 0.0f);
        }
    }

    @Override
    public int requiredFPS() {
        return 30;
    }

    @Override
    public void renderContent(float deltaSeconds) {

        if (getHostType() == HostType.WEATHER && isFirstRender) {
            // Alpha grows by 0.6 per unit of getTime() and is capped at 1 after about 1.67; e.g.
            // at 1.0 it is 0.6.
            float alpha = getTime() * 0.6f;
            if (alpha > 1f) {
                alpha = 1f;
                isFirstRender = false;
            }
            setAlpha(alpha);
        }
        mCloudEffectBase.renderContent(deltaSeconds);
        // The thunder's own clock does not advance until it is drawn, so its first flash cycle
        // starts only after this delay.
        if (getTime() > THUNDER_EFFECT_DELAY) {
            mThunderEffect.renderContent(deltaSeconds);
        }
        mCloudEffect.renderContent(deltaSeconds);
        // Rain uses this effect's own binder session, while the thunder and cloud layers open
        // their own.
        mTextureBinder.begin();
        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale());
        mRainSprite.render(deltaSeconds, mTextureBinder);
        mTextureBinder.end();
        mCloudEffectLeft.renderContent(deltaSeconds);
        if (mCloudLeft != null) {
            mCloudLeft.renderContent(deltaSeconds);
        }
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);
        mAlphaStrength = Period.isDaytime(period) ? DAYTIME_ALPHA_STRENGTH : NIGHT_ALPHA_STRENGTH;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "ThunderShowerEffect disposed!");
        Dispose.dispose(mRainSprite);
        mThunderEffect.dispose();
        mCloudEffect.dispose();
        mCloudEffectLeft.dispose();
        mCloudEffectBase.dispose();
        if (mCloudLeft != null) {
            mCloudLeft.dispose();
        }
        setContinuousRendering(false);
    }

    @Override
    public void setEffectAlpha(float effectAlpha) {
        // An outside alpha ends the fade-in, so renderContent no longer overwrites it.
        if (getHostType() == HostType.WEATHER && isFirstRender) {
            isFirstRender = false;
        }
        setAlpha(effectAlpha);
    }

    private void setAlpha(float effectAlpha) {
        mEffectAlpha = effectAlpha;
        if (mThunderEffect != null) {
            mThunderEffect.setEffectAlpha(effectAlpha);
        }

        if (mRainSprite != null) {
            mRainSprite.setEffectAlpha(effectAlpha);
        }

        if (mCloudEffect != null) {
            mCloudEffect.setEffectAlpha(effectAlpha);
        }
        if (mCloudEffectLeft != null) {
            mCloudEffectLeft.setEffectAlpha(effectAlpha);
        }
        if (mCloudEffectBase != null) {
            mCloudEffectBase.setEffectAlpha(effectAlpha);
        }
        if (mCloudLeft != null) {
            mCloudLeft.setEffectAlpha(effectAlpha);
        }
    }

    @Override
    public void setMaskY(float maskY) {
        if (mThunderEffect != null) {
            mThunderEffect.setMaskY(maskY);
        }
        if (mRainSprite != null) {
            mRainSprite.setMaskY(maskY);
        }
        if (mCloudEffectBase != null) {
            mCloudEffectBase.setMaskY(maskY);
        }
        if (mCloudEffect != null) {
            mCloudEffect.setMaskY(maskY);
        }
        if (mCloudEffectLeft != null) {
            mCloudEffectLeft.setMaskY(maskY);
        }
    }
}
