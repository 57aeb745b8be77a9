package com.ixlalor.weathereffect.hail;

import com.ixlalor.weathereffect.rain.RainSprite;
import com.valberen.gdxlite.graphics.texture.TextureBinder;

/**
 * Hail stones drawn as the rain sprite draws its drops, with a hail preset; unlike rain it keeps
 * its own clock, advanced by each frame's time at the current time scale.
 */
public class HailSprite extends RainSprite {
    private float mTime;
    private float mAlpha = 1f;
    private float mTimeScale = 1f;

    public HailSprite(HailConfig config) {
        super(config.mRainConfig);
    }

    /**
     * Only stores the values; they reach the shader on the next render, together with the hail's
     * own clock.
     */
    public void updateUniforms(float alpha, float timeScale) {
        mAlpha = alpha;
        mTimeScale = timeScale;
    }

    @Override
    public void render(float delta, TextureBinder binder) {
        // The clock runs at the time scale: at scale 0.5 a frame delta of 0.016 advances it by
        // 0.008.
        mTime += delta * mTimeScale;
        updateUniforms(mTime, mAlpha, mTimeScale);
        super.render(delta, binder);
    }
}
