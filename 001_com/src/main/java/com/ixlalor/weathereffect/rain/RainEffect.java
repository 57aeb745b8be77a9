/*
 * Weather effect that draws rain through one RainSprite. The constructors create the sprite, size
 * it, pass on the host type and the day/night alpha, then turn on continuous rendering. Each frame
 * renderContent pushes time, alpha and time scale into the sprite and renders it between texture
 * binder begin and end. The parameter and alpha setters forward straight to the sprite, and
 * dispose frees the sprite and stops continuous rendering.
 */
package com.ixlalor.weathereffect.rain;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.Period;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class RainEffect extends WeatherEffect {
    private static final String TAG = "RainEffect";
    private static final float DAYTIME_ALPHA_STRENGTH = 1.0f; // 日间动画效果强度
    private static final float NIGHT_ALPHA_STRENGTH = 0.7f; // 夜间动画效果强度

    private final RainSprite mRainSprite;
    private float mAlphaStrength;

    private TextureBinder mTextureBinder;

    /**
     * The sprite's create must run before it renders, since it loads the shader, particle buffer
     * and textures; resize builds the camera used when drawing.
     */
    public RainEffect(WeatherSurfaceView surfaceView, int width, int height, int hour, RainConfig config) {
        super(surfaceView, width, height);

        Debugger.d(TAG, "RainEffect created!");

        mRainSprite = new RainSprite(config);
        mRainSprite.create();
        mRainSprite.resize(width, height);
        mRainSprite.setHostType(getHostType());
        mTextureBinder = new DefaultTextureBinder(0, 6, 8);
        switchDayNight(hour);
        setContinuousRendering(true);
    }

    /**
     * Builds the sprite from raw values instead of a preset, so the sprite reads these fields
     * rather than a RainConfig, including the starting effect alpha.
     */
    public RainEffect(WeatherSurfaceView surfaceView, int width, int height, int hour,
               float speed, float particleSize, int density, int particleCount, float mXdiff,
               boolean hail, float effectAlpha) {
        super(surfaceView, width, height);

        mRainSprite = new RainSprite(speed, particleSize, density, particleCount, mXdiff, hail, effectAlpha);
        mRainSprite.create();
        mRainSprite.resize(width, height);
        mRainSprite.setHostType(getHostType());
        mTextureBinder = new DefaultTextureBinder(0, 6, 8);
        switchDayNight(hour);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        mTextureBinder.begin();
        // The frame alpha is scaled by 1.0 in daytime and 0.7 at night, so an alpha of 0.8 becomes
        // 0.56 at night; the sprite uses it only while its effect alpha is at least 1.
        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale());
        mRainSprite.render(delta, mTextureBinder);
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int hour) {
        super.switchDayNight(hour);
        mAlphaStrength = Period.isDaytime(hour) ? DAYTIME_ALPHA_STRENGTH : NIGHT_ALPHA_STRENGTH;
    }

    @Override
    public int requiredFPS() {
        return 60;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "RainEffect dispose!");
        Dispose.dispose(mRainSprite);
        setContinuousRendering(false);
    }

    public void setParameters(float speed, float particleSize, int density, int particleCount, float mXdiff, boolean hail, float effectAlpha) {
        mRainSprite.setParameters(speed, particleSize, density, particleCount, mXdiff, hail, effectAlpha);
    }

    @Override
    public void setEffectAlpha(float effectAlpha) {
        mRainSprite.setEffectAlpha(effectAlpha);
    }

    @Override
    public void setMaskY(float maskY) {
        if (mRainSprite != null) {
            mRainSprite.setMaskY(maskY);
        }
    }
}
