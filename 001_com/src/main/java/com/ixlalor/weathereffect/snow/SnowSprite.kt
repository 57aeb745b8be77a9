/*
 * Sprite that emits and draws snow particles using a perspective camera and a point shader. create
 * loads the shader (a separate vertex shader for SLEET), a particle system sized by the config,
 * and three textures. resize then builds the camera, which render dereferences. Each render spawns
 * a batch of particles whose size ramps up over the first half second, then draws the whole system
 * with additive blending. Callers set time and alpha through updateUniforms and setEffectAlpha.
 */
package com.ixlalor.weathereffect.snow

import android.opengl.GLES20
import android.view.animation.AccelerateDecelerateInterpolator
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera
import com.valberen.gdxlite.graphics.glutils.ShaderProgram
import com.valberen.gdxlite.graphics.sprite.Sprite
import com.valberen.gdxlite.graphics.texture.Texture
import com.valberen.gdxlite.graphics.texture.TextureBinder
import com.valberen.gdxlite.math.Vector3
import com.valberen.gdxlite.utils.Dispose

class SnowSprite(
    private val mConfig: SnowConfig
) : Sprite() {

    companion object {
        private const val SNOW_VERT = "snow/snow.vert"
        private const val SLEET_SNOW_VERT = "snow/sleet_snow.vert"
        private const val SNOW_FRAG = "snow/snow.frag"

        private val CAMERA_POS = Vector3(0f, 0f, 0.8f)
        /**
         * Emitter sits at y 1.05; particles spawn within 0.4 of it in x, with a 0.69 depth spread
         * in z.
         */
        private val PARTICLE_EMITTER_POS = Vector3(0f, 1.05f, 0f)

        private const val ACCELERATION_DURATION = 0.5f

        private const val SHIFT_X = 0.4f
        private const val SHIFT_Z = 0.69f

        private val SNOW_DENSITY_INTERPOLATOR = AccelerateDecelerateInterpolator()
    }

    private lateinit var mSnowProgram: ShaderProgram
    /**
     * Null until resize runs; render uses it with !!, so resize must come first.
     */
    private var mCamera: PerspectiveCamera? = null

    private lateinit var mParticlesSystem: SnowParticlesSystem
    private lateinit var mSnowTextures: Texture
    private lateinit var mTextureDof: Texture
    private lateinit var mTextureNoise: Texture
    /**
     * Created lazily on the first render.
     */
    private var mParticleEmitter: SnowParticleShooter? = null

    private var mTime = 0.0f
    private var mAlpha = 1.0f
    private var mTimeScale = 1.0f
    private var mEffectAlpha = 1.0f
    private var mMaskY = 0f

    override fun create() {
        mSnowProgram = if (mConfig == SnowConfig.SLEET) {
            ShaderProgram(SLEET_SNOW_VERT, SNOW_FRAG)
        } else {
            ShaderProgram(SNOW_VERT, SNOW_FRAG)
        }
        mParticlesSystem = SnowParticlesSystem(mConfig.mParticleCount)
        mSnowTextures = Texture("snow/snowflake.png")
        mTextureDof = Texture("particle_dof_blur.png")

        mTextureNoise = Texture("snow/simplex_noise_2d.png")
        mTextureNoise.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat)
    }

    override fun resize(w: Int, h: Int) {
        super.resize(w, h)

        // The camera sits 0.8 in front of the origin looking at it, with clip planes at 0.1 and
        // 2.0.
        mCamera = PerspectiveCamera(90.0f, width.toFloat(), height.toFloat()).apply {
            near = 0.1f
            far = 2.0f
            position.set(CAMERA_POS)
            lookAt(0.0f, 0.0f, 0.0f)
            update()
        }
    }

    fun updateUniforms(time: Float, alpha: Float, timeScale: Float) {
        mTime = time
        mAlpha = alpha
        mTimeScale = timeScale
    }

    /**
     * Eases density from 0 up to config.mDensity over ACCELERATION_DURATION, and progress stays at
     * 1 afterwards. At time 0.25 the progress is 0.5, which interpolates to 0.5, so HEAVY gives
     * 2.0.
     */
    private fun getSnowDensityByTime(config: SnowConfig, time: Float): Float {
        val progress = 1f.takeIf { time > ACCELERATION_DURATION } ?: (time / ACCELERATION_DURATION)
        return SNOW_DENSITY_INTERPOLATOR.getInterpolation(progress) * config.mDensity
    }

    override fun render(deltaTime: Float, binder: TextureBinder) {
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending: each flake adds its alpha-weighted color to whatever lies behind it.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        mParticleEmitter = mParticleEmitter ?: SnowParticleShooter(
            PARTICLE_EMITTER_POS, SHIFT_X, SHIFT_Z)

        binder.begin()
        mSnowProgram.begin()
        mSnowProgram.setUniformMatrix("u_projViewTrans", mCamera!!.combined)
        mSnowProgram.setUniformMatrix("u_viewTrans", mCamera!!.view)
        mSnowProgram.setUniformf("u_time", mTime)
        mSnowProgram.setUniformf("u_farClip", mCamera!!.far)
        mSnowProgram.setUniformf("u_maskY", mMaskY)
        // An effect alpha below 1 overrides the alpha set through updateUniforms.
        mSnowProgram.setUniformf("u_finalAlpha", if (mEffectAlpha < 1.0) mEffectAlpha else mAlpha )
        mSnowProgram.setUniformi("u_tex0", binder.bind(mTextureDof))
        mSnowProgram.setUniformi("u_snowTex", binder.bind(mSnowTextures))
        // The noise texture only feeds the sleet shader.
        if (mConfig == SnowConfig.SLEET) {
            mSnowProgram.setUniformi("u_tex1", binder.bind(mTextureNoise))
        }
        mParticleEmitter?.run {
            addParticles(
                mParticlesSystem, mTime, (getSnowDensityByTime(mConfig, mTime) + 0.5).toInt()
            )
        }
        mParticlesSystem.draw(mSnowProgram)
        mSnowProgram.end()
        binder.end()
    }

    override fun dispose() {
        Dispose.dispose(mSnowProgram)
        Dispose.dispose(mParticlesSystem)
        Dispose.dispose(mSnowTextures)
        Dispose.dispose(mTextureDof)
        Dispose.dispose(mTextureNoise)
    }

    fun setEffectAlpha(alpha: Float) {
        mEffectAlpha = alpha
    }

    fun setMaskY(ratio: Float) {
        mMaskY = ratio
    }
}
