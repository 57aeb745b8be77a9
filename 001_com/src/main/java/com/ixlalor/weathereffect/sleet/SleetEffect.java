/*
 * Draws sleet on a continuously rendered surface by updating a snow sprite built from the sleet
 * config and drawing it every frame inside a texture-binder pass. The sprite's alpha is the effect
 * alpha scaled by a day or night factor, which is picked in switchDayNight. A rain sprite is
 * created, sized and disposed alongside it. A long press slows the animation's time scale, and
 * releasing it restores normal speed.
 */
package com.ixlalor.weathereffect.sleet;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.Period;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.ixlalor.weathereffect.rain.RainConfig;
import com.ixlalor.weathereffect.rain.RainSprite;
import com.ixlalor.weathereffect.snow.SnowConfig;
import com.ixlalor.weathereffect.snow.SnowSprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class SleetEffect extends WeatherEffect {

    private static final String TAG = "SleetEffect";

    /**
     * Multipliers on the effect alpha: at night an alpha of 0.8 becomes 0.8 × 0.7 = 0.56.
     */
    private static final float DAYTIME_ALPHA_STRENGTH = 1f;
    private static final float NIGHT_ALPHA_STRENGTH = 0.7f;

    private TextureBinder mTextureBinder;

    private RainSprite mRainSprite;
    private SnowSprite mSnowSprite;
    private float mAlphaStrength;

    public SleetEffect(WeatherSurfaceView surfaceView, int width, int height, int period) {
        super(surfaceView, width, height);

        Debugger.d(TAG, "SleetEffect created!");

        mTextureBinder = new DefaultTextureBinder(0, 6, 10);

        // Each sprite needs create() before resize() so it is sized to the current surface before
        // the first frame.
        mRainSprite = new RainSprite(RainConfig.MIDDLE);
        mRainSprite.create();
        mRainSprite.resize(getWidth(), getHeight());

        mSnowSprite = new SnowSprite(SnowConfig.SLEET);
        mSnowSprite.create();
        mSnowSprite.resize(getWidth(), getHeight());

        // Called here so mAlphaStrength is set before the first frame; left at its default of 0
        // the snow would draw fully transparent.
        switchDayNight(period);

        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {

        mTextureBinder.begin();

        // Uniforms must be pushed before render so this frame uses the current time, scaled alpha
        // and time scale.
        mSnowSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale());
        mSnowSprite.render(delta, mTextureBinder);

        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);

        mAlphaStrength = Period.isDaytime(period)
                ? DAYTIME_ALPHA_STRENGTH
                : NIGHT_ALPHA_STRENGTH;
    }

    @Override
    public void dispose() {

        Debugger.d(TAG, "SleetEffect disposed!");

        Dispose.dispose(mRainSprite);
        Dispose.dispose(mSnowSprite);

        setContinuousRendering(false);
    }

    @Override
    public void onLongTouchDown() {
        super.onLongTouchDown();

        // About 1/6, so the animation runs at roughly a sixth of normal speed while the press
        // lasts.
        setTimeScale(0.1666667f);
    }

    @Override
    public void onLongTouchUp() {
        super.onLongTouchUp();

        setTimeScale(1f);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
