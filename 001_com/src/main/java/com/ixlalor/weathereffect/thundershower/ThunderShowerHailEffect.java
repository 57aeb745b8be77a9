/*
 * Renders a ThunderSprite flash, a medium RainSprite and a HailSprite, in that order, within one
 * texture-binder session at 60 fps. Rain and hail share the alpha scale set by switchDayNight (1.0
 * daytime, 0.7 otherwise), while the flash takes the effect alpha unscaled. The constructor
 * creates and sizes all three sprites, and dispose releases them together.
 */
package com.ixlalor.weathereffect.thundershower;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.Period;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.hail.HailConfig;
import com.ixlalor.weathereffect.hail.HailSprite;
import com.ixlalor.weathereffect.rain.RainConfig;
import com.ixlalor.weathereffect.rain.RainSprite;
import com.ixlalor.weathereffect.thunder.ThunderSprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class ThunderShowerHailEffect extends WeatherEffect {

    private static final String TAG = "ThunderShowerEffect";

    private final RainSprite mRainSprite;
    private final HailSprite mHailSprite;
    private final ThunderSprite mThunderSprite;
    private final TextureBinder mTextureBinder;

    /**
     * Multiplier for rain and hail alpha; the constructor sets it through switchDayNight before
     * rendering starts.
     */
    private float mAlphaStrength;

    private static final float DAYTIME_ALPHA_STRENGTH = 1.0F;
    /** The alpha strength of the rain and hail in the night. */
    private static final float NIGHT_ALPHA_STRENGTH = 0.7F;

    public ThunderShowerHailEffect(WeatherSurfaceView host, int width, int height, int period) {
        super(host, width, height);
        Debugger.d(TAG, "ThunderShowerHailEffect created!");

        mThunderSprite = new ThunderSprite(host.getContext(), getHostType());
        mThunderSprite.create();
        mThunderSprite.resize(getWidth(), getHeight());

        mRainSprite = new RainSprite(RainConfig.MIDDLE);
        mRainSprite.create();
        mRainSprite.resize(width, height);

        mHailSprite = new HailSprite(HailConfig.HAIL_WITH_RAIN_THUNDER);
        mHailSprite.create();
        mHailSprite.resize(getWidth(), getHeight());

        // One binder serves all three sprites within each frame's begin and end.
        mTextureBinder = new DefaultTextureBinder(0, 6, 10);

        switchDayNight(period);
        setContinuousRendering(true);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }

    @Override
    public void renderContent(float deltaSeconds) {
        mTextureBinder.begin();
        // The flash reads alpha each frame and restores the standard blend function itself, so
        // rain and hail draw with normal blending.
        mThunderSprite.setAlpha(getAlpha());
        mThunderSprite.render(deltaSeconds, mTextureBinder);

        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale());
        mRainSprite.render(deltaSeconds, mTextureBinder);

        mHailSprite.updateUniforms(getAlpha() * mAlphaStrength, getTimeScale());
        mHailSprite.render(deltaSeconds, mTextureBinder);

        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);
        mAlphaStrength = Period.isDaytime(period) ? DAYTIME_ALPHA_STRENGTH : NIGHT_ALPHA_STRENGTH;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "ThunderShowerHailEffect disposed!");
        // Releases the sprites' GL resources before continuous rendering is turned off.
        Dispose.dispose(mThunderSprite);
        Dispose.dispose(mRainSprite);
        Dispose.dispose(mHailSprite);
        setContinuousRendering(false);
    }
}
