/*
 * Draws a clear night sky as a WeatherEffect: a star trail sprite, then a full-moon texture quad
 * blended over it, with both binding textures through one shared binder each frame. The
 * constructor picks shelf or weather assets, sets up the moon matrix, and builds the star sprite
 * at a center chosen by type and host. Each renderContent call may first advance an emerge
 * animation that raises the effect alpha from 0 to 1. dispose releases the GL resources and stops
 * continuous rendering.
 */
package com.ixlalor.weathereffect.sunny

import android.opengl.GLES20

import com.ixlalor.weathereffect.HostType
import com.ixlalor.weathereffect.WeatherEffect
import com.ixlalor.weathereffect.WeatherSurfaceView
import com.ixlalor.weathereffect.utils.CommonUtils
import com.valberen.gdxlite.graphics.glutils.ShaderProgram
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder
import com.valberen.gdxlite.graphics.texture.GLTexture
import com.valberen.gdxlite.graphics.texture.Texture
import com.valberen.gdxlite.graphics.texture.TextureBinder
import com.valberen.gdxlite.math.Matrix4
import com.valberen.gdxlite.math.Vector3
import com.valberen.gdxlite.objects.BackgroundVertices

/**
 * A type of 0 draws the star trail and, on the weather host, runs the emerge animation; any other
 * value skips both and picks a cloudy star center.
 */
class SunnyNightEffect(
    view: WeatherSurfaceView, width: Int, height: Int, val type: Int = 0
) : WeatherEffect(view, width, height) {

    companion object {
        const val SCALE_MIN_XY_SHELF = 1f
        const val SCALE_MIN_XY_QHD_SHELF = 1f
        const val SCALE_MIN_XY = 1f
        const val BACKGROUND_COLOR = "#080C12"
    }

    private var mTime = 0f

    private val mMatrix = Matrix4()

    // The alpha when start running the sunny night effect.
    private var mEffectAlpha = 1f

    // The scale whose inverse is passed to the star trail sprite.
    private var mScale = 1f

    private var mEmergeRetarder: MoonEmergeRetarder? = null
    private val mFullMoonProgram: ShaderProgram
    private val mBackground: BackgroundVertices
    private val mTextureBinder: TextureBinder
    private val mTextureFullMoon: Texture
    private val mStarTrailSprite: StarTrailSprite

    init {
        mEmergeRetarder =
            MoonEmergeRetarder(500L, MoonEmergeRetarder.EASE_OUT_QUINT_INTERPOLATOR)
        // On the shelf the effect shows directly, otherwise it starts transparent and emerges.
        if (getHostType() == HostType.SHELF) {
            mScale = if (CommonUtils.isQHD(view.context)) {
                SCALE_MIN_XY_QHD_SHELF
            } else {
                SCALE_MIN_XY_SHELF
            }
        } else {
            // Starting at 0 hides both layers until renderContent raises mEffectAlpha. On the
            // shelf it stays 1, so the view's own alpha is used.
            setEffectAlpha(0f)
        }

        if (getHostType() == HostType.SHELF) {
            mMatrix.translate(Vector3(0f, 0.275f, 0f))
        }

        mFullMoonProgram = ShaderProgram("base.vert", "sunny/full_moon.frag")
        mBackground = BackgroundVertices(true, true)
        mTextureBinder = DefaultTextureBinder(
            0, 6, 2
        )
        mTextureFullMoon = Texture(
            if (getHostType() == HostType.SHELF) {
                "sunny/clear_shelf.png"
            } else {
                "sunny/Clear.png"
            }, true
        )
        mTextureFullMoon.setFilter(
            Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear
        )
        // The y factor is (height / texture height) divided by (width / texture width). For a
        // 1080x2340 surface and a 1080x1920 texture that is 1.21875 / 1 = 1.21875.
        mMatrix.scale(
            1f,
            height.toFloat() / mTextureFullMoon.getHeight()
                .toFloat() / (width.toFloat() / mTextureFullMoon.getWidth().toFloat()),
            1f
        )
        mStarTrailSprite = StarTrailSprite(getTranslateVector(), mTextureBinder)
        mStarTrailSprite.mHostType = getHostType()
        // Every scale constant is 1, so the sprite receives 1f / 1 = 1 on any host.
        mStarTrailSprite.mScale = 1f / mScale
        mStarTrailSprite.create()
        mStarTrailSprite.resize(getWidth(), getHeight())
        setContinuousRendering(true)
    }

    private fun drawFullMoon(deltaTime: Float) {
        mFullMoonProgram.begin()
        mTime += deltaTime * 0.008f * 60.0f
        mFullMoonProgram.setUniformMatrix("u_mvpMatrix", mMatrix)
        mFullMoonProgram.setUniformi(
            "u_texMoon", mTextureBinder.bind(mTextureFullMoon as GLTexture)
        )
        // While the emerge value is below 1 it wins. From then on getAlpha() is used, and the star
        // trail follows the same rule.
        mFullMoonProgram.setUniformf(
            "u_alpha", if (mEffectAlpha < 1) mEffectAlpha else getAlpha()
        )
        mBackground.draw(mFullMoonProgram)
        mFullMoonProgram.end()
    }

    override fun renderContent(deltaTime: Float) {
        // If UI show the effect(type == 0), then run the emerge animation.
        if (type == 0 && getHostType() == HostType.WEATHER) {
            val retarder = mEmergeRetarder
            if (retarder != null) {
                // When interpolation reaches 1 the retarder is dropped, so later frames no longer
                // animate or overwrite mEffectAlpha.
                retarder.skipFrames(1) {
                    // The progress from 0 to 1.0.
                    val interpolation: Float = getInterpolation()
                    setEffectAlpha(interpolation)
                    if (interpolation >= 1f) {
                        mEmergeRetarder = null
                    }
                }
            }
        }

        // All binds in the frame, by the star trail and by the moon, happen between begin() and
        // end() of the shared binder.
        mTextureBinder.begin()

        if (type == 0) {
            mStarTrailSprite.setViewportY(getViewportY())
            mStarTrailSprite.setAlpha(if (mEffectAlpha < 1) mEffectAlpha else getAlpha())
            mStarTrailSprite.render(deltaTime, mTextureBinder)
        }

        GLES20.glEnable(GLES20.GL_BLEND)
        // A source factor of ONE expects premultiplied color for the moon. The usual source-alpha
        // function is set again right after.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        drawFullMoon(deltaTime)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        mTextureBinder.end()
    }

    override fun dispose() {
        mStarTrailSprite.dispose()
        mFullMoonProgram.dispose()
        mBackground.dispose()
        mTextureFullMoon.dispose()
        // Stop the continuous effect.
        setContinuousRendering(false)
    }

    /**
     * Any host other than WEATHER gets the shelf variant. For example, type 1 on the shelf yields
     * STAR_TRAIL_CENTER_CLOUDY_SHELF.
     */
    private fun getTranslateVector(): Vector3 {
        return if (type == 0) {
            if (getHostType() == HostType.WEATHER) {
                StarTrailSprite.STAR_TRAIL_CENTER
            } else {
                StarTrailSprite.STAR_TRAIL_CENTER_SHELF
            }
        } else if (getHostType() == HostType.WEATHER) {
            StarTrailSprite.STAR_TRAIL_CENTER_CLOUDY
        } else {
            StarTrailSprite.STAR_TRAIL_CENTER_CLOUDY_SHELF
        }
    }

    override fun setEffectAlpha(alpha: Float) {
        mEffectAlpha = alpha
    }

    override fun requiredFPS(): Int {
        return 30
    }
}
