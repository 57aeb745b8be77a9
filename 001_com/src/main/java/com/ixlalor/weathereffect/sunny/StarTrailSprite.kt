/*
 * Draws a star field that builds up into trails. For the first frames after a resize, each frame
 * renders the stars into an offscreen pass at the world rotation built up so far, then blends that
 * pass with the previous result in a dual buffer. After those frames, the last blended texture is
 * kept. Every render draws that texture on a full-screen quad through a transform that is moved to
 * the given center, scaled by aspect and host type, and turned a little further each frame. create
 * must run before resize, and resize before render, because the shaders, buffers and matrices are
 * made there.
 */
package com.ixlalor.weathereffect.sunny

import android.opengl.GLES20
import com.ixlalor.weathereffect.HostType
import com.ixlalor.weathereffect.Parasitism
import com.valberen.gdxlite.graphics.PixelFormat
import com.valberen.gdxlite.graphics.framebuffer.DualFrameBuffer
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer
import com.valberen.gdxlite.graphics.glutils.ShaderProgram
import com.valberen.gdxlite.graphics.sprite.Sprite
import com.valberen.gdxlite.graphics.texture.GLTexture
import com.valberen.gdxlite.graphics.texture.Texture
import com.valberen.gdxlite.graphics.texture.TextureBinder
import com.valberen.gdxlite.math.Matrix4
import com.valberen.gdxlite.math.Vector3
import com.valberen.gdxlite.objects.BackgroundVertices
import com.valberen.gdxlite.utils.Dispose

class StarTrailSprite(private val center: Vector3, private val textureBinder: TextureBinder) : Sprite(), Parasitism {
    private lateinit var mProgram: ShaderProgram
    private lateinit var mBlendProgram: ShaderProgram
    private lateinit var mFinalProgram: ShaderProgram

    private lateinit var mBackground: BackgroundVertices

    private var mRenderPass: FrameBuffer? = null

    private var mStarVerticesBase: StarVertices? = null

    private var mSwapRenderPassBase: DualFrameBuffer? = null

    private var mStarTrailTrans: Matrix4? = null

    private var mWorldTrans: Matrix4? = null

    private var mTextureBase: Texture? = null
    private var mViewportY: Int = 0
    /**
     * Counts the accumulation frames done since the buffers were last rebuilt. disposeFrameBuffer
     * sets it back to 0, so each resize starts building the trail again.
     */
    private var mRenderedCount: Int = 0
    private var mAlpha = 1f

    private var rotateVector = Vector3(0f, 0f, 1f)
    internal var mHostType: HostType = HostType.WEATHER
    internal var mScale = 1.0f

    override fun create() {
        mProgram = ShaderProgram("sunny/sun_night.vert", "sunny/sun_night.frag")
        mBlendProgram = ShaderProgram("base.vert", "sunny/sun_night_blend.frag")
        mFinalProgram = ShaderProgram("sunny/star_trail.vert", "sunny/sun_night_final.frag")
        mBackground = BackgroundVertices(true, true)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        disposeFrameBuffer()
        // A size of 0 is raised to 1, so the aspect division and the buffer sizes stay valid.
        val w: Int = width.coerceAtLeast(1)
        val h: Int = height.coerceAtLeast(1)
        val aspect: Float = w.toFloat() / h.toFloat()
        // The buffer is square, with a side equal to the larger dimension: 1080x1920 gives
        // 1920x1920.
        mRenderPass = FrameBuffer(PixelFormat.RG_B8, w.coerceAtLeast(h), w.coerceAtLeast(h), false)
        mWorldTrans = Matrix4().idt()
        mStarTrailTrans = Matrix4().idt().apply {
            translate(center)
            // For portrait 1080x1920 the aspect is 0.5625, so weather scales x by 2.66 and y by
            // about 1.50. For a landscape aspect of 2, x becomes 1.33 and y 2.66. The shorter axis
            // is always scaled down relative to the longer one.
            scale((1 / aspect.coerceAtLeast(1f)) * (if (mHostType == HostType.SHELF) TRAIL_ENLARGING_SCALE_SHELF else TRAIL_ENLARGING_SCALE),
                aspect.coerceAtMost(1f) * (if (mHostType == HostType.SHELF) TRAIL_ENLARGING_SCALE_SHELF else TRAIL_ENLARGING_SCALE), 1f)
        }
        prepareFrameBuffer(w, h)
    }

    private fun prepareFrameBuffer(w: Int, h: Int) {
        mSwapRenderPassBase = dualFrameBuffer(w, h)
        mStarVerticesBase = StarVertices(STARS_AMOUNT, mScale)
    }

    private fun dualFrameBuffer(w: Int, h: Int) =
            DualFrameBuffer(PixelFormat.RG_B8, w.coerceAtLeast(h), w.coerceAtLeast(h), false)

    fun setViewportY(y: Int) {
        mViewportY = y
    }

    private fun drawStaticStarTrail(frameBuffer: DualFrameBuffer, starVertices: StarVertices): Texture {
        // Blending is turned off so that the blend shader's output replaces the buffer contents
        // instead of mixing with them.
        GLES20.glDisable(GLES20.GL_BLEND)
        redrawStars(starVertices)
        frameBuffer.begin()
        mBlendProgram.begin()
        // The previous accumulated texture and the freshly drawn star pass are bound as the
        // shader's two inputs.
        mBlendProgram.setUniformi("u_tex0", textureBinder.bind(frameBuffer.read() as GLTexture))
        mBlendProgram.setUniformi("u_tex1", textureBinder.bind(mRenderPass!!.colorBufferTexture))
        mBackground.draw(mBlendProgram)
        mBlendProgram.end()
        frameBuffer.end(0, mViewportY, getWidth(), getHeight())
        return frameBuffer.read()
    }

    private fun renderStarTrailIfNeed() {
        // Because of the post-increment, counts 0 to 149 accumulate, which gives 150 passes. After
        // that, the texture from the last pass stays in mTextureBase.
        if (mRenderedCount++ < FRAME_SEGMENT) {
            mTextureBase = drawStaticStarTrail(mSwapRenderPassBase!!, mStarVerticesBase!!)
            // Rotate the star sky
            mWorldTrans!!.rotate(rotateVector, 0.29f)
        } else {
            Dispose.dispose(mStarVerticesBase)
        }
    }

    /**
     * This textureBinder parameter hides the constructor's field, so the final draw binds through
     * the one passed here.
     */
    override fun render(deltaTime: Float, textureBinder: TextureBinder) {
        renderStarTrailIfNeed()
        // Blend the star trail texture to the fb
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_BLEND)
        mFinalProgram.begin()
        // The rotation is a fixed angle per call, not scaled by deltaTime, so its speed follows
        // the frame rate.
        mStarTrailTrans!!.rotate(rotateVector, ROTATE_SPEED)
        mFinalProgram.setUniformi("u_texBase", textureBinder.bind(mTextureBase as GLTexture?))
        mFinalProgram.setUniformMatrix("u_worldTrans", mStarTrailTrans)
        mFinalProgram.setUniformf("u_alpha", mAlpha)
        // The weather host gets effect 0.8 and type 0. Every other host type gets 0.45 and type 1.
        mFinalProgram.setUniformf("u_effect", if (mHostType == HostType.WEATHER) 0.8f else 0.45f)
        mFinalProgram.setUniformi("u_type", if (mHostType == HostType.WEATHER) 0 else 1)
        mBackground.draw(mFinalProgram)
        mFinalProgram.end()
    }

    fun setAlpha(alpha: Float) {
        mAlpha = alpha
    }

    private fun redrawStars(starVertices: StarVertices) {
        mRenderPass!!.begin()
        // Clearing to opaque black leaves only this pass's stars in the offscreen buffer before it
        // is blended.
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        mProgram.begin()
        mProgram.setUniformMatrix("u_worldTrans", mWorldTrans)
        starVertices.draw(mProgram)
        mProgram.end()
        mRenderPass!!.end(0, mViewportY, getWidth(), getHeight())
    }

    override fun dispose() {
        Dispose.dispose(mProgram)
        Dispose.dispose(mBlendProgram)
        Dispose.dispose(mFinalProgram)
        Dispose.dispose(mBackground)
        disposeFrameBuffer()
    }

    /**
     * Called by both resize and dispose. Resetting the counter here makes the next prepared
     * buffers fill up from scratch.
     */
    private fun disposeFrameBuffer() {
        mRenderedCount = 0
        Dispose.dispose(mRenderPass)
        Dispose.dispose(mSwapRenderPassBase)
    }

    override fun getHostType(): HostType {
        return mHostType
    }

    companion object {
        val STAR_TRAIL_CENTER_CLOUDY = Vector3(0.88f, 0.186f, 0f)
        val STAR_TRAIL_CENTER_CLOUDY_SHELF = Vector3(0.45f, 0.59f, 0f)
        val STAR_TRAIL_CENTER = Vector3(0.8f, 0.05f, 0f)
        val STAR_TRAIL_CENTER_SHELF = Vector3(0.38f, 0.59f, 0f)
        private const val FRAME_SEGMENT = 150
        private const val ROTATE_SPEED = 0.23f
        private const val STARS_AMOUNT = 2900
        private const val TRAIL_ENLARGING_SCALE = 2.66f
        private const val TRAIL_ENLARGING_SCALE_SHELF = 2.96f
    }
}
