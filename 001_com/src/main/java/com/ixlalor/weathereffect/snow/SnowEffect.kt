/*
 * Weather effect that draws falling snow through one SnowSprite with continuous rendering. The
 * constructor builds the texture binder and the sprite, sizes the sprite to the effect, and sets
 * the day or night alpha. Each frame, renderContent pushes time, scaled alpha and time scale into
 * the sprite, then draws it between begin and end on the binder. dispose releases the sprite and
 * stops continuous rendering.
 */
package com.ixlalor.weathereffect.snow

import com.ixlalor.weathereffect.Debugger
import com.ixlalor.weathereffect.Period
import com.ixlalor.weathereffect.WeatherEffect
import com.ixlalor.weathereffect.WeatherSurfaceView
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder
import com.valberen.gdxlite.graphics.texture.TextureBinder
import com.valberen.gdxlite.utils.Dispose

class SnowEffect(
    view: WeatherSurfaceView,
    w: Int,
    h: Int,
    period: Int,
    config: SnowConfig
) : WeatherEffect(view, w, h) {

    companion object {
        private const val TAG = "SnowEffect"

        private const val DAYTIME_ALPHA_STRENGTH = 1.0f
        private const val NIGHT_ALPHA_STRENGTH = 0.7f
    }

    private val mTextureBinder: TextureBinder
    private val mSnowSprite: SnowSprite

    /**
     * Multiplier on the base alpha, 1.0 by day and 0.7 at night, set by switchDayNight.
     */
    private var mAlphaStrength: Float = 0.0f

    init {
        Debugger.d(TAG, "SnowEffect created!")
        mTextureBinder = DefaultTextureBinder(0, 6, 3)
        mSnowSprite = SnowSprite(config).apply {
            create()
            resize(this@SnowEffect.width, this@SnowEffect.height)
        }
        switchDayNight(period)
        setContinuousRendering(true)
    }

    override fun renderContent(deltaTime: Float) {
        mTextureBinder.begin()
        // Must run before render, which reads these values; at night with alpha 1.0 the sprite
        // receives 0.7.
        mSnowSprite.updateUniforms(time, alpha * mAlphaStrength, timeScale)
        mSnowSprite.render(deltaTime, mTextureBinder)
        mTextureBinder.end()
    }

    override fun switchDayNight(period: Int) {
        super.switchDayNight(period)
        mAlphaStrength = if (Period.isDaytime(period)) DAYTIME_ALPHA_STRENGTH else NIGHT_ALPHA_STRENGTH
    }

    override fun dispose() {
        Debugger.d(TAG, "SnowEffect disposed!")
        Dispose.dispose(mSnowSprite)
        setContinuousRendering(false)
    }

    /**
     * Forwarded to the sprite, where any value below 1 replaces the day or night alpha.
     */
    override fun setEffectAlpha(alpha: Float) {
        mSnowSprite.setEffectAlpha(alpha)
    }

    override fun setMaskY(ratio: Float) {
        mSnowSprite.setMaskY(ratio)
    }

    override fun requiredFPS(): Int {
        return 60
    }
}
