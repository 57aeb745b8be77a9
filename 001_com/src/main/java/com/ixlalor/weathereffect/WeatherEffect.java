/*
 * Base class for a weather animation drawn with OpenGL ES inside a WeatherSurfaceView. Each render
 * call advances an effect clock by deltaTime times a time scale and checks the fade-out deadline.
 * It then recomputes alpha from the slide and period factors, runs runnables queued by
 * postRunnable, and finally calls the subclass's renderContent. Width and height are kept clamped
 * to 1..5000 with a derived aspect ratio. The long-touch, pause, resume and alpha hooks are empty
 * defaults for subclasses to override.
 */
package com.ixlalor.weathereffect;

import android.opengl.GLES20;
import android.os.Looper;

import com.ixlalor.weathereffect.controller.LongTouchListener;
import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;

import java.util.ArrayList;

public abstract class WeatherEffect implements LongTouchListener, Disposable, Parasitism {
    protected static final int BACKGROUND_TEXTURE_COUNT = 6;
    private static final float EFFECT_FADE_OUT_DELAY = 6000.0f;
    private static final float EFFECT_FADE_OUT_DURATION = 3.0f;
    private static final String TAG = "WeatherEffect";
    protected static final float TIME_SCALE_RELEASE = 1.0f;
    protected static final float TIME_SCALE_TOUCHING = 0.1666667f;
    protected final WeatherSurfaceView mWeatherSurfaceView;
    /**
     * Holds the product of the slide and period alphas, refreshed on every render call.
     */
    private float mAlpha = 1.0f;
    private float mAlphaWhenPeriodChange = 1.0f;
    /**
     * When false, setAlphaWhenPeriodChange calls are ignored and the last period alpha is kept.
     */
    private boolean mAlphaChangeFollowPeriod = true;
    private float mAlphaWhenSlide = 1.0f;
    private OnWeatherEffectDisappearListener mListener;
    /**
     * Guarded by its own monitor. postRunnable fills it from any thread, and render drains it once
     * per call.
     */
    private final ArrayList<Runnable> mRunnablePool = new ArrayList<>();
    /**
     * Used only inside executeAllRunnable, so queued runnables run after the lock is released. Any
     * runnable they post waits for the next render.
     */
    private final ArrayList<Runnable> mExecutedRunnablePool = new ArrayList<>();
    private float mTime;
    private float mTimeScale = 1.0f;
    private int mViewportY = 0;
    private int mWidth;
    private int mHeight;
    private float mAspect;

    public interface OnWeatherEffectDisappearListener {
        void onWeatherEffectDisappear();
    }

    public abstract void renderContent(float deltaTime);

    public abstract int requiredFPS();

    public boolean isOpaque() {
        return false;
    }

    public void onLongTouchDown() {
    }

    public void onLongTouchMove(float x, float y, float deltaX, float deltaY) {
    }

    public void onLongTouchUp() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setEffectAlpha(float alpha) {
    }

    public void setMaskY(float maskY) {
    }

    public void switchDayNight(int period) {
    }

    /**
     * Out-of-range sizes are logged and then clamped rather than rejected, so a width of 0 becomes
     * 1. The aspect ratio uses the clamped values, so its divisor is never zero.
     */
    public WeatherEffect(WeatherSurfaceView weatherSurfaceView, int width, int height) {
        if (width < 1 || width > 5000) {
            Debugger.e(TAG, "constructor: width = " + width + ", out of range(1, 5000).");
        }
        if (height < 1 || height > 5000) {
            Debugger.e(TAG, "constructor: height = " + height + ", out of range(1, 5000).");
        }
        this.mWeatherSurfaceView = weatherSurfaceView;
        this.mWidth = MathUtils.clamp(width, 1, 5000);
        this.mHeight = MathUtils.clamp(height, 1, 5000);
        this.mAspect = ((float) this.mWidth) / ((float) this.mHeight);
        this.mTime = 0.0f;
    }

    void setOnWeatherEffectDisappearListener(OnWeatherEffectDisappearListener listener) {
        this.mListener = listener;
    }

    public void resize(int width, int height) {
        if (width < 1 || width > 5000) {
            Debugger.e(TAG, "resize: width = " + width + ", out of range(1, 5000).");
        }
        if (height < 1 || height > 5000) {
            Debugger.e(TAG, "resize: height = " + height + ", out of range(1, 5000).");
        }
        this.mWidth = MathUtils.clamp(width, 1, 5000);
        this.mHeight = MathUtils.clamp(height, 1, 5000);
        this.mAspect = ((float) this.mWidth) / ((float) this.mHeight);
    }

    protected int getWidth() {
        return this.mWidth;
    }

    protected int getHeight() {
        return this.mHeight;
    }

    protected float getAspect() {
        return this.mAspect;
    }

    /**
     * Restarts both the 0.8-unit fade-in and the fade-out deadline measured from zero.
     */
    void resetTime() {
        this.mTime = 0.0f;
    }

    protected float getTime() {
        return this.mTime;
    }

    protected void setTimeScale(float timeScale) {
        this.mTimeScale = timeScale;
    }

    protected float getTimeScale() {
        return this.mTimeScale;
    }

    void setViewportY(int y) {
        this.mViewportY = y;
    }

    protected int getViewportY() {
        return this.mViewportY;
    }

    public void render(float deltaTime) {
        // The effect clock runs at the time scale's rate. At 0.1666667, a 0.06 delta advances it
        // by about 0.01.
        this.mTime = this.mTime + (this.mTimeScale * deltaTime);
        // Ramps from 0 to 1 over the first 0.8 units of effect time; at t = 0.4 it is 0.5.
        float fadeInAlpha = Math.max(0.0f, Math.min(1.0f, this.mTime / 0.8f));
        // Stays at or above 1 until the time passes 6000 and turns negative once it exceeds 6003.
        // At t = 6001.5 it is 0.5.
        float effectOpacity = (EFFECT_FADE_OUT_DURATION - (this.mTime - EFFECT_FADE_OUT_DELAY)) / EFFECT_FADE_OUT_DURATION;
        // Fully faded out: notify the listener and skip drawing this frame
        if (effectOpacity < 0.0f && this.mListener != null) {
            this.mListener.onWeatherEffectDisappear();
            // Returning also skips the queued runnables. As long as the time scale keeps the clock
            // growing, every later render call notifies the listener again.
            return;
        }
        effectOpacity = Math.max(0.0f, Math.min(1.0f, effectOpacity));
        // Recomputed each frame, so new slide or period alphas take effect on the next render; for
        // example, 0.5 × 0.8 gives 0.4.
        this.mAlpha = this.mAlphaWhenSlide * this.mAlphaWhenPeriodChange;
        // Queued runnables run before renderContent, on the thread that calls render, so work
        // posted from elsewhere applies before this frame is drawn.
        executeAllRunnable();
        renderContent(deltaTime);
    }

    public float getAlpha() {
        return this.mAlpha;
    }

    /**
     * Forwards to the host view and does nothing when the effect was constructed with a null view.
     */
    protected void setContinuousRendering(boolean continuousRendering) {
        if (this.mWeatherSurfaceView != null) {
            this.mWeatherSurfaceView.onContinuousRenderingChange(continuousRendering);
        }
    }

    void setAlphaWhenSlide(float alpha) {
        this.mAlphaWhenSlide = alpha;
    }

    void setAlphaWhenPeriodChange(float alpha) {
        if (this.mAlphaChangeFollowPeriod) {
            this.mAlphaWhenPeriodChange = alpha;
        }
    }

    protected void setAlphaChangeFollowPeriodEnable(boolean enable) {
        this.mAlphaChangeFollowPeriod = enable;
    }

    public void postRunnable(Runnable runnable) {
        synchronized (this.mRunnablePool) {
            this.mRunnablePool.add(runnable);
        }
    }

    protected void removeRunnable(Runnable runnable) {
        synchronized (this.mRunnablePool) {
            this.mRunnablePool.remove(runnable);
        }
    }

    protected void removeAllRunnable() {
        synchronized (this.mRunnablePool) {
            this.mRunnablePool.clear();
        }
    }

    private void executeAllRunnable() {
        // The size is read without the lock as a quick check. A runnable added concurrently stays
        // queued and runs on a later frame.
        if (this.mRunnablePool.size() != 0) {
            synchronized (this.mRunnablePool) {
                this.mExecutedRunnablePool.clear();
                this.mExecutedRunnablePool.addAll(this.mRunnablePool);
                this.mRunnablePool.clear();
            }
            for (int i = 0; i < this.mExecutedRunnablePool.size(); i = i + 1) {
                this.mExecutedRunnablePool.get(i).run();
            }
        }
    }

    protected void glClearColor() {
        // Issues a single glClear and sets no clear color, so the color last set on the current GL
        // context is used.
        GLES20.glClear(16384);
    }

    protected boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Unlike setContinuousRendering, this does not check the view for null.
     */
    public HostType getHostType() {
        return this.mWeatherSurfaceView.getHostType();
    }
}
