/*
 * A spinner of twelve dots drawn in one color on a ring, where a bright dot moves clockwise and
 * leaves a fading tail. The constructor reads the type, size and color attributes and fixes the
 * stroke, dot radius, alpha range and center. While the view is attached and visible, a repeating
 * ValueAnimator passes its 0 to 1 fraction to setPointsAlpha, which fills mPointsAlpha, and then
 * calls invalidate so onDraw paints each dot with its alpha. mIsAnimationCreated and
 * mIsAnimationStarted stop the attach and visibility callbacks from creating or starting the
 * animator twice.
 */
package com.heytap.iflow.common.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.heytap.iflow.common.R;

/**
 * 自定义可设置颜色的loading view.
 */

public class CustomColorLoadingView extends View {
    public static final int SMALL_TYPE = 0;
    public static final int MEDIUM_TYPE = 1;
    public static final int LARGE_TYPE = 2;

    /**
     * 进度条点数.
     */
    private static final int PROGRESS_POINT_COUNT = 12;
    /**
     * 每转动一圈的时长，转动一圈为一个周期
     */
    private static final int ONE_CYCLE_DURATION = 960;
    /**
     * 默认颜色.
     */
    private static final int DEFAULT_COLOR = 0xff007aff;
    /**
     * 默认尺寸(dp).
     */
    private static final int DEFAULT_SIZE = 18;
    private static final int DEFAULT_SIZE_LARGE = 24;
    private static final int DEFAULT_TYPE = MEDIUM_TYPE;
    /**
     * 整个圆圈的度数
     */
    private static final int ONE_CIRCLE_DEGREE = 360;
    /**
     * 最大的透明度.
     */
    private static final float LARGE_POINT_END_ALPHA = 1f;
    /**
     * 最小的透明度.
     */
    private static final float LARGE_POINT_START_ALPHA = 0.215f;
    /**
     * 最大的透明度.
     */
    private static final float MEDIUM_POINT_END_ALPHA = 0.4f;
    /**
     * 最小的透明度.
     */
    private static final float MEDIUM_POINT_START_ALPHA = 0.1f;

    /**
     * Per-dot alpha from 0 to 1, indexed like the drawing order in onDraw. It starts all zero, so
     * the dots are invisible until the first animator update.
     */
    private float[] mPointsAlpha = new float[PROGRESS_POINT_COUNT];
    private ValueAnimator mProgressAnimator;
    private Paint mProgressPaint;
    private int mLoadingViewColor;

    /**
     * 当前角度.
     */
    private float mCurrentDegree;
    /**
     * 默认宽度.
     */
    private int mWidth = 0;
    /**
     * 默认高度.
     */
    private int mHeight = 0;

    /**
     * View类型.
     */
    private int mLoadingType = DEFAULT_TYPE;
    /**
     * 线条默认所用的宽度.
     */
    private int mStrokeDefaultWidth;
    /**
     * 中等View线条宽度.
     */
    private int mStrokeMediumWidth;
    /**
     * 大View线条宽度.
     */
    private int mStrokeLargeWidth;
    /**
     * 线条最终所用的宽度.
     */
    private int mStrokeWidth = 0;
    /**
     * 点的半径.
     */
    private int mPointRadius = 0;

    /**
     * 相邻点的间隔角度.
     */
    private float mStepDegree = ONE_CIRCLE_DEGREE / PROGRESS_POINT_COUNT;
    /**
     * 最小可见度.
     */
    private float mStartAlpha = MEDIUM_POINT_START_ALPHA;
    /**
     * 最大可见度.
     */
    private float mEndAlpha = MEDIUM_POINT_END_ALPHA;
    /**
     * 是否已创建动画.
     */
    private boolean mIsAnimationCreated = false;
    /**
     * 动画是否已经开始.
     */
    private boolean mIsAnimationStarted = false;
    /**
     * 中点X坐标.
     */
    private float mCenterX;
    /**
     * 中点Y坐标.
     */
    private float mCenterY;

    public CustomColorLoadingView(Context context) {
        this(context, null);
    }

    public CustomColorLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // SMALL_TYPE, or any value other than MEDIUM_TYPE or LARGE_TYPE, keeps the default stroke
        // and the MEDIUM alpha range set in the field initializers.
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomColorLoadingView, defStyleAttr, 0);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int size;
        if (LARGE_TYPE == (mLoadingType = typeArray.getInteger(
                R.styleable.CustomColorLoadingView_cclv_colorLoadingViewType, DEFAULT_TYPE))) {
            // The dp default becomes pixels for the current density, for example 24dp at density 3
            // gives 72px. It is used only when the width or height attribute is missing.
            size = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_LARGE, dm)).intValue();
        } else {
            size = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE, dm)).intValue();
        }
        mWidth = typeArray.getDimensionPixelSize(
                R.styleable.CustomColorLoadingView_cclv_colorLoadingViewWidth, size);
        mHeight = typeArray.getDimensionPixelSize(
                R.styleable.CustomColorLoadingView_cclv_colorLoadingViewHeight, size);
        mLoadingViewColor = typeArray.getColor(
                R.styleable.CustomColorLoadingView_cclv_colorLoadingViewColor, DEFAULT_COLOR);
        typeArray.recycle();

        // 线条宽度(dp)
        mStrokeDefaultWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, dm));
        mStrokeMediumWidth = mStrokeDefaultWidth;
        mStrokeLargeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.33f, dm));

        mStrokeWidth = mStrokeDefaultWidth;

        if (mLoadingType == MEDIUM_TYPE) {
            mStrokeWidth = mStrokeMediumWidth;
            mStartAlpha = MEDIUM_POINT_START_ALPHA;
            mEndAlpha = MEDIUM_POINT_END_ALPHA;
        } else if (mLoadingType == LARGE_TYPE) {
            mStrokeWidth = mStrokeLargeWidth;
            mStartAlpha = LARGE_POINT_START_ALPHA;
            mEndAlpha = LARGE_POINT_END_ALPHA;
        }
        // The dot radius is half the stroke, so a 8px stroke gives dots of radius 4.
        mPointRadius = mStrokeWidth >> 1;

        // The center is fixed here from the attribute sizes, which onMeasure always reports as
        // well, so layout constraints never move the center.
        mCenterX = mWidth >> 1;
        mCenterY = mHeight >> 1;
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mProgressPaint.setColor(mLoadingViewColor);
    }

    private void createAnimator() {
        // One cycle runs the fraction linearly from 0 to 1 in 960ms and restarts forever. Each
        // update recomputes every alpha from the fraction alone.
        mProgressAnimator = ValueAnimator.ofFloat(0f, 1f);
        mProgressAnimator.setDuration(ONE_CYCLE_DURATION);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                setPointsAlpha(progress);
                invalidate();
            }
        });
        mProgressAnimator.setRepeatMode(ValueAnimator.RESTART);

        mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
    }

    private void setPointsAlpha(float progress) {
        // Each dot owns a 1/12 slot of the cycle. Within its slot its alpha rises linearly from
        // start to end. Over the next four slots (1/3) it falls back to start. For MEDIUM (0.1 to
        // 0.4), dot 2 at progress 3/12 is at 0.4 and at 7/12 it is back to 0.1.
        float variationOfAlpha = mEndAlpha - mStartAlpha;
        // 每个点所占的进度比例
        float stepPercent = 1 / 12f;
        // 透明度渐隐所占的进度比例
        float fadePercent = 1 / 3f;
        // Truncation gives 6, so count is 7.
        int count = (int) 6.9999995f + 1;

        for (int pos = 0; pos < PROGRESS_POINT_COUNT; pos++) {
            // This handles dots whose fade began near the end of the previous cycle. At progress 0
            // the condition selects dots 8 to 11. For MEDIUM, dot 11 gets -0.9*(0-3/12)+0.075+0.1
            // = 0.4 and dot 8 gets 0.175, which matches the tail of the prior lap.
            if (pos > (count + progress / stepPercent)) {
                mPointsAlpha[pos] = -variationOfAlpha / fadePercent
                        * (progress - (pos - count - 1) * stepPercent) + variationOfAlpha
                        / 4 + mStartAlpha;
            } else {
                float rotateStartPercent = pos * stepPercent;
                if (rotateStartPercent <= progress
                        && progress < (1 + pos) * stepPercent) {
                    mPointsAlpha[pos] = variationOfAlpha / stepPercent
                            * (progress - rotateStartPercent) + mStartAlpha;
                } else if ((1 + pos) * stepPercent <= progress
                        && progress <= stepPercent * (pos + 5)) {
                    mPointsAlpha[pos] = -variationOfAlpha
                            / fadePercent
                            * (progress - rotateStartPercent) + variationOfAlpha
                            / 4 + mEndAlpha;
                }
            }
        }
    }

    private void destroyAnimator() {
        // Listeners are removed and the field is nulled, so a later attach must build a new
        // animator. The flags reset in onDetachedFromWindow make that happen.
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator.removeAllListeners();
            mProgressAnimator.removeAllUpdateListeners();
            mProgressAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flags mean that a visibility change that has already started the animator is not
        // restarted on attach.
        if (!mIsAnimationCreated) {
            createAnimator();
            mIsAnimationCreated = true;
        }
        if (!mIsAnimationStarted) {
            startAnimations();

            mIsAnimationStarted = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyAnimator();
        mIsAnimationCreated = false;
        mIsAnimationStarted = false;
    }

    /**
     * 开启动画.
     */
    private void startAnimations() {
        if (mProgressAnimator != null) {
            // Cancelling first means start always begins again from fraction 0, not from
            // mid-cycle.
            if (mProgressAnimator.isRunning()) {
                mProgressAnimator.cancel();
            }
            mProgressAnimator.start();
        }
    }

    /**
     * 取消动画.
     */
    private void cancelAnimations() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The callback acts only when the view that changed is itself of this type. A hidden
        // ancestor of another type therefore does not stop the animator.
        if (changedView instanceof CustomColorLoadingView) {
            if (visibility == VISIBLE) {
                if (!mIsAnimationCreated) {
                    createAnimator();
                    mIsAnimationCreated = true;
                }
                if (!mIsAnimationStarted) {
                    startAnimations();
                    mIsAnimationStarted = true;
                }
            } else {
                // Only the animator is cancelled, not destroyed, so becoming visible again
                // restarts the same instance.
                cancelAnimations();
                mIsAnimationStarted = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always takes the attribute or default size,
        // even under match_parent.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        int alpha;
        for (int i = 0; i < PROGRESS_POINT_COUNT; i++) {
            // The rotation is applied before each dot and accumulates, so dot i lands (i+1)*30
            // degrees clockwise from the top. mStepDegree is 360/12 computed in integer
            // arithmetic. The final dot sits at 360, the top.
            canvas.rotate(mStepDegree, mCenterX, mCenterY);
            alpha = (int) (mPointsAlpha[i] * 255);
            mProgressPaint.setAlpha(alpha);
            // Each dot is drawn at the top center, inset by its radius so it touches the top edge.
            // The rotation of the canvas places it around the ring.
            canvas.drawCircle(mCenterX, mPointRadius, mPointRadius, mProgressPaint);
        }
        canvas.restore();
    }
}
