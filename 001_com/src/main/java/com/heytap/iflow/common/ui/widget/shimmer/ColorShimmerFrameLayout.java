package com.heytap.iflow.common.ui.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws its children in the shimmer's base colour with the highlight band sweeping across them.
 */
public class ColorShimmerFrameLayout extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shimmer mShimmer;
    private ValueAnimator mAnimator;
    private float mProgress;

    public ColorShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setShimmer(Shimmer shimmer) {
        stopShimmer();
        mShimmer = shimmer;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(shimmer.duration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(a -> {
            mProgress = (Float) a.getAnimatedValue();
            invalidate();
        });
        if (shimmer.autoStart) {
            startShimmer();
        }
    }

    public void startShimmer() {
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopShimmer() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mShimmer == null || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        float width = getWidth();
        float center = -width / 2 + mProgress * width * 2;
        mPaint.setShader(new LinearGradient(center - width / 2, 0, center + width / 2, 0,
                new int[]{mShimmer.baseColor, mShimmer.highlightColor, mShimmer.baseColor},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShimmer != null && mShimmer.autoStart) {
            startShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmer();
        super.onDetachedFromWindow();
    }
}
