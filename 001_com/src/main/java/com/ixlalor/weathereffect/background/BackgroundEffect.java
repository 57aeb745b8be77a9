/*
 * Draws a weather background with OpenGL ES in up to two offscreen passes, then puts the result on
 * screen through a sprite. Other threads pick textures with updateTextureSrc/updateTextureDst, set
 * offsets, colors and alpha. The render thread applies those changes in updateBackgroundTexture
 * and redraws the half-size buffer mRenderPass1 only when something changed. During a period
 * change, an animator sweeps mLocalMaskOffsetY. Each frame then first blends the old source
 * texture (mTexturePeriodSrc) with the new one into mRenderPass0, and feeds that buffer into the
 * second pass. mSync guards the type/period pairs, the object lock guards mGivenColor, and atomic
 * flags carry invalidate and period-switch requests across threads.
 */
package com.ixlalor.weathereffect.background;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherEffect;
import com.ixlalor.weathereffect.WeatherSurfaceView;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.BackgroundSprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundEffect extends WeatherEffect {
    private static final String TAG = BackgroundEffect.class.getSimpleName();
    /**
     * Length of the period-change sweep in milliseconds.
     */
    private static final int PERIOD_SWITCH_ANIMATION_TIME = 1500;
    /**
     * Maps the animator's 0..1 to a mask offset of -1..0.5, e.g. 1 gives 1 * 1.5 - 1 = 0.5.
     */
    public static final float OFFSET_Y_SCALE = 1.5f;

    private final BackgroundVertices mBackground;
    private final BackgroundVertices mBackgroundAnti;
    private BackgroundSprite mBackgroundSprite;
    private final ShaderProgram mProgram;
    private Texture mTextureSrc, mTextureDst, mTexturePeriodSrc, mTextureMask;

    /**
     * Pair that selects the source texture. The changed flag tells the render thread to reload it
     * from the cache.
     */
    private int mCurrentType = 0;
    private int mCurrentPeriod = 0;
    private boolean mCurrentChanged = true;

    /**
     * Pair that selects the destination texture. It is loaded only while the mask offset is above
     * -1.
     */
    private int mNextType = 0;
    private int mNextPeriod = 0;
    private boolean mNextChanged = true;

    private final Object mSync = new Object();

    /**
     * Mask offset used by the first pass during a period change, written by the animator's update
     * listener.
     */
    private float mLocalMaskOffsetY;

    private ValueAnimator mPeriodChangeAnim;
    private OnPeriodChangeListener mPeriodChangeListener;

    private final BackgroundTextureCache mTextureCache = new BackgroundTextureCache();

    private float mMaskOffsetY = 0f;
    private float mOffsetY = 0f;
    private FrameBuffer mRenderPass0, mRenderPass1;

    private boolean mPeriodSwitching = false;
    /**
     * Set before a period change so the next source reload keeps the outgoing texture as
     * mTexturePeriodSrc.
     */
    private AtomicBoolean mNeedPeriodSwitch = new AtomicBoolean(false);

    /**
     * Marks that the second pass must be redrawn. The render thread clears it with compareAndSet.
     */
    private AtomicBoolean mInvalidate = new AtomicBoolean(true);
    private TextureBinder mTextureBinder;

    /**
     * When non-null, shader colors replace the source texture. At most the first three entries are
     * used.
     */
    private float[][] mGivenColor = null;
    private boolean mForceUpdate = false;

    private float mAlpha = 1.0f;

    public interface OnPeriodChangeListener {
        void onPeriodChangeStart();
        void onPeriodChanging(float percent);
        void onPeriodChangeEnd();
    }

    public BackgroundEffect(WeatherSurfaceView sv, int count, int hostType) {
        super(sv, count, hostType);
        Debugger.d(TAG, "BackgroundEffect created!");

        mProgram = new ShaderProgram("base.vert", "bg/bg.frag");
        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mBackgroundSprite = new BackgroundSprite(true);
        mTextureBinder = new DefaultTextureBinder(0, 0, 6);
        mTextureMask = new Texture("bg/mask.png");
        // Edge clamping keeps the mask from repeating when it is shifted by the offset uniform.
        mTextureMask.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        mInvalidate.set(true);
    }

    public BackgroundEffect(WeatherSurfaceView sv, int count, int hostType, float[][] color) {
        this(sv, count, hostType);
        mGivenColor = color;
    }

    public void setOnPeriodChangeListener(OnPeriodChangeListener listener) {
        mPeriodChangeListener = listener;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Buffers are created only while null, at half the current size with integer division,
        // e.g. 1080x1920 gives 540x960.
        checkRenderPass();
        // The sprite is rebuilt and resized to match the new surface.
        Dispose.dispose(mBackgroundSprite);
        mBackgroundSprite.create();
        mBackgroundSprite.resize(getWidth(), getHeight());
        mInvalidate.set(true);
    }

    private void checkRenderPass() {
        if (mRenderPass0 == null) {
            Debugger.d(TAG, "mRenderPass0 created.");
            mRenderPass0 = new FrameBuffer(PixelFormat.RGBA_8888, getWidth() / 2, getHeight() / 2, false);
            Texture texture = (Texture) mRenderPass0.getColorBufferTexture();
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
        if (mRenderPass1 == null) {
            Debugger.d(TAG, "mRenderPass1 created.");
            mRenderPass1 = new FrameBuffer(PixelFormat.RGBA_8888, getWidth() / 2, getHeight() / 2, false);
            Texture texture = (Texture) mRenderPass1.getColorBufferTexture();
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
    }

    public void updateTextureSrc(int type, int period) {
        synchronized (mSync) {
            // Same values are ignored, so repeated calls do not trigger a reload or redraw.
            if (mCurrentType != type || mCurrentPeriod != period) {
                mCurrentChanged = true;
                mCurrentType = type;
                mCurrentPeriod = period;
                mInvalidate.set(true);
            }
        }
    }

    public void updateTextureDst(int type, int period) {
        synchronized (mSync) {
            if (mNextType != type || mNextPeriod != period) {
                mNextChanged = true;
                mNextType = type;
                mNextPeriod = period;
                mInvalidate.set(true);
            }
        }
    }
    
    /**
     * Only a real change marks the frame dirty. A value of -1 or below leaves the mask and
     * destination texture unbound.
     */
    public void setMaskOffsetY(float value) {
        if (mMaskOffsetY != value) {
            mInvalidate.set(true);
            mMaskOffsetY = value;
        }
    }

    public void setOffsetY(float value) {
        if (mOffsetY != value) {
            mInvalidate.set(true);
            mOffsetY = value;
        }
    }

    @Override
    public void render(float deltaTime) {
        // Pending texture changes are applied first, so this frame binds the current textures.
        updateBackgroundTexture();

        mTextureBinder.begin();

        // snapshot, the animator may change the flag during this frame
        boolean periodSwitching = mPeriodSwitching;
        // First pass: the old period texture goes to u_texSrc and the new source to u_texDst,
        // blended through the mask into mRenderPass0.
        if (periodSwitching) {
            checkRenderPass();
            mRenderPass0.begin();
            GLES20.glDisable(GLES20.GL_BLEND);
            mProgram.begin();
            // Before the first animator update the offset is still -1, so only the old texture is
            // bound.
            if (mLocalMaskOffsetY > -1f) {
                mProgram.setUniformi("u_texDst", mTextureBinder.bind(mTextureSrc));
                mProgram.setUniformi("u_texMask", mTextureBinder.bind(mTextureMask));
            }
            mProgram.setUniformf("u_maskOffsetY", mLocalMaskOffsetY);
            mProgram.setUniformf("u_offsetY", mOffsetY);
            synchronized (this) {
                if (mGivenColor == null) {
                    mProgram.setUniformi("u_texSrc", mTextureBinder.bind(mTexturePeriodSrc));
                }
                if (mGivenColor != null) {
                    mProgram.setUniformi("u_totalColors", mGivenColor.length);
                    for (int i = 0; i < mGivenColor.length && i < 3; i++) {
                        mProgram.setUniformf("u_color[" + i + "]", mGivenColor[i][0], mGivenColor[i][1], mGivenColor[i][2]);
                    }
                }
            }
            mBackgroundAnti.draw(mProgram);
            mProgram.end();
            mRenderPass0.end(0, 0, getWidth(), getHeight());
        } else if (mRenderPass0 != null) {
            Debugger.d(TAG, "mRenderPass0 destroyed.");
            mRenderPass0.dispose();
            mRenderPass0 = null;
        }

        // While mForceUpdate is true, compareAndSet is not reached, so mInvalidate stays set and
        // the next frame redraws again.
        if (mForceUpdate || (periodSwitching || mInvalidate.compareAndSet(true, false))) {
            // mRenderPass1 comes from checkRenderPass, so resize must run before the first render.
            mRenderPass1.begin();
            GLES20.glDisable(GLES20.GL_BLEND);
            mProgram.begin();
            if (periodSwitching) {
                // The first pass already applied mOffsetY, so the offset here is zero to avoid
                // shifting twice.
                mProgram.setUniformi("u_texSrc", mTextureBinder.bind(mRenderPass0.getColorBufferTexture()));
                mProgram.setUniformf("u_offsetY", 0f);
            } else {
                synchronized (this) {
                    if (mGivenColor == null) {
                        mProgram.setUniformi("u_texSrc", mTextureBinder.bind(mTextureSrc));
                    }
                }
                mProgram.setUniformf("u_offsetY", mOffsetY);
            }
            // Mask blending toward the destination texture happens only when the mask offset is
            // above -1.
            if (mMaskOffsetY > -1f) {
                mProgram.setUniformi("u_texDst", mTextureBinder.bind(mTextureDst));
                mProgram.setUniformi("u_texMask", mTextureBinder.bind(mTextureMask));
            }
            mProgram.setUniformf("u_maskOffsetY", mMaskOffsetY);
            synchronized (this) {
                if (mGivenColor != null) {
                    mProgram.setUniformi("u_totalColors", mGivenColor.length);
                    for (int i = 0; i < mGivenColor.length && i < 3; i++) {
                        mProgram.setUniformf("u_color[" + i + "]", mGivenColor[i][0], mGivenColor[i][1], mGivenColor[i][2]);
                    }
                }
            }
            // Alpha applies only in this pass, which is why setEffectAlpha forces a redraw.
            mProgram.setUniformf("u_alpha", mAlpha);
            mForceUpdate = false;
            mBackgroundAnti.draw(mProgram);
            mProgram.end();
            mRenderPass1.end(0, 0, getWidth(), getHeight());
        }

        // The screen is cleared, and mRenderPass1's texture is drawn through the sprite each
        // frame, even when no pass ran.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Hosts other than WEATHER composite with a subtractive blend equation.
        if (getHostType() != HostType.WEATHER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_SUBTRACT);
        }
        mBackgroundSprite.setTexture(mRenderPass1.getColorBufferTexture(), false);
        mBackgroundSprite.render(mTextureBinder);

        mTextureBinder.end();
    }

    @Override
    public void renderContent(float deltaTime) {
    }

    private void updateBackgroundTexture() {
        synchronized (mSync) {
            if (mCurrentChanged) {
                mCurrentChanged = false;
                // Runs only when the source key actually changed. The outgoing texture is taken
                // out of the cache before the new one loads, and any earlier taken-out texture is
                // disposed.
                if (mNeedPeriodSwitch.compareAndSet(true, false)) {
                    if (mTexturePeriodSrc != null) mTexturePeriodSrc.dispose();
                    mTexturePeriodSrc = mTextureCache.takeOutTextureSrc();
                }
                mTextureSrc = mTextureCache.getTextureSrc(mCurrentType, mCurrentPeriod);
                mInvalidate.set(true);
            }
            if (mNextChanged) {
                mNextChanged = false;
                // Cleared first, so the destination stays null while the mask is off.
                mTextureDst = null;
                if (mMaskOffsetY > -1f) {
                    mTextureDst = mTextureCache.getTextureDst(mNextType, mNextPeriod);
                    mInvalidate.set(true);
                }
            }
        }
    }

    public void startPeriodChangeAnim(int type, int period) {
        Debugger.d(TAG, "startPeriodChangeAnim, type: " + type + " period: " + period);
        // Must be set before updateTextureSrc so the reload in render keeps the old texture.
        mNeedPeriodSwitch.set(true);
        updateTextureSrc(type, period);
        // Reset so the first frame of the sweep shows only the old texture.
        mLocalMaskOffsetY = -1f;
        // The animator and its listeners are built once and reused by later calls.
        if (mPeriodChangeAnim == null) {
            mPeriodChangeAnim = ValueAnimator.ofFloat(0, 1f);
            mPeriodChangeAnim.setDuration(PERIOD_SWITCH_ANIMATION_TIME);
            mPeriodChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Example: an animated value of 0.5 gives 0.5 * 1.5 - 1 = -0.25. Each update
                    // also requests a render, so frames follow the sweep.
                    mLocalMaskOffsetY = (float) animation.getAnimatedValue() * OFFSET_Y_SCALE - 1f;
                    if (mWeatherSurfaceView != null) mWeatherSurfaceView.requestRender(true);
                    if (mPeriodChangeListener != null) {
                        mPeriodChangeListener.onPeriodChanging((float) animation.getAnimatedValue());
                    }
                }
            });
            mPeriodChangeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // render reads this flag once per frame to decide whether the first pass runs.
                    mPeriodSwitching = true;
                    if (mPeriodChangeListener != null) {
                        mPeriodChangeListener.onPeriodChangeStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPeriodSwitching = false;
                    if (mPeriodChangeListener != null) {
                        mPeriodChangeListener.onPeriodChangeEnd();
                    }
                }
            });
        }
        mPeriodChangeAnim.start();
    }

    public void stopPeriodChangeAnim() {
        // Android's cancel also fires onAnimationEnd, which clears mPeriodSwitching and notifies
        // the listener.
        if (mPeriodChangeAnim != null) mPeriodChangeAnim.cancel();
        // Drops a pending switch, so the next source reload does not take out the old texture.
        mNeedPeriodSwitch.set(false);
    }

    public boolean isPeriodChanging() {
        // True only while the sweep animator is running.
        return mPeriodChangeAnim != null && mPeriodChangeAnim.isRunning();
    }

    @Override
    public int requiredFPS() {
        return 1;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "BackgroundEffect disposed!");
        // Releases the shader, vertices, sprite, texture cache, both offscreen buffers and all
        // held textures.
        Dispose.dispose(mProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mBackgroundSprite);
        Dispose.dispose(mTextureCache);
        Dispose.dispose(mRenderPass0);
        Dispose.dispose(mRenderPass1);
        Dispose.dispose(mTextureSrc);
        Dispose.dispose(mTextureDst);
        Dispose.dispose(mTextureMask);
        Dispose.dispose(mTexturePeriodSrc);
    }

    public void updateBackground(float[][] color) {
        // Written under the same lock that render holds while reading the colors.
        synchronized (this) {
            mGivenColor = color;
        }
        // Forces the second pass to redraw with the new colors on the next frame.
        mForceUpdate = true;
    }

    @Override
    public void setEffectAlpha(float alpha) {
        // Redraw is forced because the alpha is only applied in the second pass.
        mForceUpdate = true;
        mAlpha = alpha;
    }
}
