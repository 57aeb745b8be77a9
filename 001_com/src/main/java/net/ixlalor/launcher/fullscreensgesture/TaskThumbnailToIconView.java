/*
 * A full-screen overlay that flies a dragged task thumbnail from its source rectangle into the
 * launched app's drop bounds. Along the way it fades the source thumbnail out and an optional
 * target thumbnail in, and afterwards it goes home. Callers set the source rectangle, the
 * thumbnail (setDraggingTaskView or setSourceThumbnail) and the launched-app info, then start the
 * AnimatorSet returned by createAnimation. When the animation starts, it builds a
 * ThumbnailToIconRectEvaluator from the fling velocities, hides the real task view, and moves
 * itself into the drag layer. Each frame stores the animated fraction, which onDraw turns into a
 * rectangle and alpha values. At the end it restores and resets the recents view and, when
 * triggerGoingHome allows it, starts home.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.InsettableFrameLayout;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.VibrationHelper;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.util.RoundedBitmapDrawable;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.quickstep.RecentsActivity;
import net.ixlalor.quickstep.TaskUtils;
import net.ixlalor.quickstep.util.ClipAnimationHelper;
import net.ixlalor.quickstep.views.RecentsView;
import net.ixlalor.quickstep.views.TaskThumbnailView;
import net.ixlalor.quickstep.views.TaskView;

public class TaskThumbnailToIconView<T extends BaseDraggingActivity> extends InsettableFrameLayout {
    private static final String TAG = TaskThumbnailToIconView.class.getSimpleName();

    public static final boolean DEBUG = false;
    public static final boolean BEZIER_CURVE_DEBUG = false;

    /**
     * Pixel offsets by which the recents view drifts, scaled by the fraction, when it leaves
     * together with the flung task.
     */
    private static final int ADJACENT_PAGE_LEAVE_TRANS_X = -350;
    private static final int ADJACENT_PAGE_LEAVE_TRANS_Y = 200;

    /**
     * Fade window starts, used only when the evaluator has overshooting disabled; otherwise both
     * fades start at the evaluator's minimal-scale fraction.
     */
    public static final float START_SHOWING_TARGET_THUMBNAIL_THRESHOLD = 0.75F;
    public static final float START_HIDING_SOURCE_THUMBNAIL_THRESHOLD = 0.83F;

    public static final float END_SHOWING_TARGET_THUMBNAIL_THRESHOLD = 1.0F;
    public static final float END_HIDING_SOURCE_THUMBNAIL_THRESHOLD = 1.0F;

    /**
     * Set on the AnimatorSet, which applies it to the value animator it plays.
     */
    public static final long FLING_UP_TRANSITION_DURATION = 375;

    protected T mActivity;

    protected BaseDragLayer mDragLayer;

    private RecentsView mRecentsView;

    protected ThumbnailToIconRectEvaluator mRectEvaluator;

    protected RoundedBitmapDrawable mSourceThumbnailDrawable;

    protected RoundedBitmapDrawable mTargetThumbnailDrawable;

    protected float mCornerRadius;

    @Nullable
    protected TaskView mCurrentTaskView;

    /**
     * Supplies dropView to the evaluator and dropBounds as the target rectangle.
     */
    protected FullScreenSwipeUpAnimationProvider.LaunchedAppInfo mLaunchedAppInfo;

    /**
     * Kept as a field so that updateContents can cancel the animation partway through.
     */
    protected ValueAnimator mValueAnimator;

    protected Rect mTargetRect;
    private Rect mSourceRect;

    private float mFraction;

    /**
     * Reused on every draw of the square target, so onDraw allocates no rectangle for it.
     */
    private Rect mTmpRect;

    private Paint mDrawFractionPaint;
    private Paint mBezierCurveControlPointsPaint;
    private Paint mBezierCurvePointsPaint;

    private float mStartTranslationX = 0f;
    private float mStartTranslationY = 0f;

    public TaskThumbnailToIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    protected void setupView() {
        mActivity = (T) BaseDraggingActivity.fromContext(getContext());
        mDragLayer = mActivity.getDragLayer();
        mRecentsView = (RecentsView) mActivity.getOverviewPanel();
        mCurrentTaskView = mRecentsView.findTaskBeingDragged();
        mTmpRect = new Rect();
    }

    public void setSourceRect(Rect sourceRect) {
        mSourceRect = sourceRect;
    }

    /**
     * Picks the thumbnail bitmap. An app-lock image is used when the task is locked, the live
     * thumbnail when it exists and is not recycled, and an empty thumbnail otherwise.
     */
    public void setDraggingTaskView(TaskView taskView, ClipAnimationHelper helper) {
        Bitmap thumbnail;
        TaskThumbnailView.ThumbnailDataWrapper wrapper = taskView.getThumbnail().getThumbnailData();
        if (taskView.getTask().key.isTopAppLocked) {
            thumbnail = Utilities.getAppLockThumbnail(mActivity);
        } else {
            thumbnail = wrapper != null && !wrapper.thumbnail.isRecycled() ? wrapper.thumbnail : TaskUtils.getEmptyThumbnail(mActivity);
        }

        // Corner radius is scaled by the recents view's scale. For example, 40 at scale 0.7 gives
        // 28, which matches the on-screen size of the thumbnail.
        mCornerRadius = helper.getCurrentCornerRadius() * mRecentsView.getScaleX();
        mSourceThumbnailDrawable = new RoundedBitmapDrawable(getResources(), thumbnail);
        mSourceThumbnailDrawable.setAntiAlias(true);
        mSourceThumbnailDrawable.setCornerRadius(mCornerRadius);
    }

    /**
     * Uses whatever mCornerRadius holds, which stays 0f unless setDraggingTaskView ran first.
     */
    public void setSourceThumbnail(Bitmap thumbnail) {
        mSourceThumbnailDrawable = new RoundedBitmapDrawable(getResources(), thumbnail);
        mSourceThumbnailDrawable.setAntiAlias(true);
        mSourceThumbnailDrawable.setCornerRadius(mCornerRadius);
    }

    public void setAppBeingLaunched(FullScreenSwipeUpAnimationProvider.LaunchedAppInfo launchedAppInfo) {
        mLaunchedAppInfo = launchedAppInfo;
        // Keeps the same Rect reference as the launched app's drop bounds.
        mTargetRect = launchedAppInfo.dropBounds;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing both drawables makes the draw helpers skip them. A later createAnimation call
        // throws until a thumbnail is set again.
        mTargetThumbnailDrawable = null;
        mSourceThumbnailDrawable = null;
    }

    /**
     * Velocities needs at least two entries (x and y).
     */
    public Animator createAnimation(float[] velocities) {
        if (mSourceThumbnailDrawable == null) {
            throw new IllegalStateException("Had you ever set the thumbnail ?");
        }
        float v = (float) Math.sqrt(Math.pow(velocities[0], 2) + Math.pow(velocities[1], 2));
        // A faster fling starts further along the path. For example, speed 50000 starts at 0.2,
        // while speed 5000 gives 0.02, which is raised to the 0.08 floor.
        float startedProgress = Math.max(v / 250000f, 0.08f);
        mValueAnimator = ValueAnimator.ofFloat(startedProgress, 1f);
        mValueAnimator.setInterpolator(Interpolators.PATH_0_0_3_1);
        mValueAnimator.addUpdateListener(this::updateFraction);
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                TaskThumbnailToIconView.this.handleAnimationStart(animation, velocities);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TaskThumbnailToIconView.this.handleAnimationEnd(animation);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(mValueAnimator);
        animatorSet.setDuration(FLING_UP_TRANSITION_DURATION);
        Log.d(TAG, "createAnimation# v: " + v + " startedProgress: " + startedProgress);
        return animatorSet;
    }

    protected void handleAnimationStart(Animator animation, float[] velocities) {
        Log.d(TAG, "handleAnimationStart ++ ");

        // reinitialize the evaluator
        mRectEvaluator = new ThumbnailToIconRectEvaluator(mActivity, mLaunchedAppInfo.dropView, velocities, mSourceRect, mTargetRect);

        setVisibility(View.VISIBLE);
        if (mCurrentTaskView != null) {
            mCurrentTaskView.setVisibility(View.INVISIBLE);
        }
        FullScreenSwipeUpAnimationProvider animationProvider =
                mActivity.getFullScreenSwipeUpHelper().getAnimationProvider();
        // The recents view travels along only when a fling-up animation exists and the drag state
        // is COUPLE; otherwise it is hidden for the duration.
        mRecentsView.setRunRecentsViewLeavingForFlingUp(
                (animationProvider.getFlingUpAnimation() != null) &&
                mRecentsView.getDraggingViewState() == RecentsView.DraggingViewState.COUPLE);
        if (!mRecentsView.isRunRecentsViewLeavingForFlingUp()) {
            mRecentsView.setVisibility(View.INVISIBLE);
        }

        // A View can have only one parent, so the overlay is detached before it is re-added to the
        // drag layer at full size.
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
        mDragLayer.addView(this, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mActivity instanceof RecentsActivity) {
            mActivity.getOverviewPanel().setVisibility(View.GONE);
        }

        // Vibrate at the beginning of the animation on older devices
        if (!VibrationHelper.Companion_2.isDeviceAtLeast18821()) {
            mActivity.getFullScreenSwipeUpHelper().vibrate();
        }
        // Record the recentsView translation to move it from there during the fling-up
        mStartTranslationX = mRecentsView.getTranslationX();
        mStartTranslationY = mRecentsView.getTranslationY();

        Log.d(TAG, "handleAnimationStart -- ");
    }

    protected void handleAnimationEnd(Animator animation) {
        Log.d(TAG, "handleAnimationEnd ++ ");
        if (mCurrentTaskView != null) {
            mCurrentTaskView.setVisibility(View.VISIBLE);
        }
        // Restore the recentsView and remove this view after a short delay
        if (mRecentsView.getHandler() != null) {
            mRecentsView.getHandler().postDelayed(() -> {
                Log.d(TAG, "handleAnimationEnd postDelayed ++ " +  mRecentsView);

                mRecentsView.setVisibility(View.VISIBLE);
                mRecentsView.resetRecentsViewState();
                mRecentsView.setAllTasksIconAndName(0);
                mDragLayer.removeView(this);

                Log.d(TAG, "handleAnimationEnd postDelayed -- ");
            }, 300);
        } else {
            mRecentsView.setVisibility(View.VISIBLE);
            mDragLayer.removeView(this);
        }

        setVisibility(View.INVISIBLE);

        // Reset the visual properties of the TaskViews adjacent to the launching TaskView.
        for (TaskView taskView : (List<TaskView>) mRecentsView.getAdjacentPages(mCurrentTaskView)) {
            taskView.setTranslationX(0f);
            taskView.setTranslationY(0f);
            taskView.setZoomScale(1f);
        }
        mRecentsView.resetRecentsViewStateAndTaskVisuals();
        mRecentsView.setRunRecentsViewLeavingForFlingUp(false);

        if (triggerGoingHome()) {
            // A paused RecentsActivity hides its root view before home is started.
            if (mActivity instanceof RecentsActivity && mActivity.isPause()) {
                Log.d(TAG, "handleAnimationEnd: Hide the recents activity when onPause.");
                ((RecentsActivity) mActivity).showRecentsRootView(false);
            }
            mActivity.startHome();
        }

        Log.d(TAG, "handleAnimationEnd -- ");
    }

    /**
     * Stores the fraction for onDraw and shifts the recents view, so at fraction 0.5 it sits 175px
     * left of and 100px below its start.
     */
    private void updateFraction(ValueAnimator v) {
        mFraction = (Float) v.getAnimatedValue();
        if (mRecentsView.isRunRecentsViewLeavingForFlingUp()) {
            mRecentsView.setTranslationX(
                    mStartTranslationX + ADJACENT_PAGE_LEAVE_TRANS_X * mFraction);
            mRecentsView.setTranslationY(
                    mStartTranslationY + ADJACENT_PAGE_LEAVE_TRANS_Y * mFraction);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangle is derived at draw time, so it always matches the latest fraction.
        Rect rect = mRectEvaluator.evaluate(mFraction, mSourceRect, mTargetRect);

        canvas.save();
        updateContents(mFraction);
        // The target is drawn first, so the fading source thumbnail lies over it.
        drawThumbnailAsSquare(canvas, mTargetThumbnailDrawable, rect);
        drawThumbnail(canvas, mSourceThumbnailDrawable, rect);

        canvas.restore();
    }

    protected void updateContents(float fraction) {
        // fade out the source thumbnail
        float start;
        if (mRectEvaluator.isOvershootingEnabled()) {
            start = mRectEvaluator.determineMinimalScaleFraction();
        } else {
            start = START_HIDING_SOURCE_THUMBNAIL_THRESHOLD;
        }
        float end = END_HIDING_SOURCE_THUMBNAIL_THRESHOLD;

        // the alpha changes from 1 to 0
        float rawFraction;
        // Alpha falls linearly across the window before easing. With start 0.83 and end 1.0, a
        // fraction of 0.915 gives a raw value of 0.5.
        if (fraction > end) {
            rawFraction = 0;
        } else if (fraction > start) {
            rawFraction = 1 - (fraction - start) / (end - start);
        } else {
            rawFraction = 1;
        }
        float alphaFraction = Interpolators.PATH_4_0_6_1.getInterpolation(rawFraction);
        if (mSourceThumbnailDrawable != null) {
            mSourceThumbnailDrawable.setAlpha((int) (alphaFraction * 255));
        }

        // When going home, the animation is cancelled once the source alpha drops below 51 (0.2 of
        // 255). Cancelling still fires onAnimationEnd, so the end handling runs early.
        if (triggerGoingHome() && mSourceThumbnailDrawable != null
                && mSourceThumbnailDrawable.getAlpha() < Math.round(0.2F * 255)) {
            mValueAnimator.cancel();
        }

        // fade in the target thumbnail
        if (mTargetThumbnailDrawable != null) {
            float newStart;
            if (mRectEvaluator.isOvershootingEnabled()) {
                newStart = mRectEvaluator.determineMinimalScaleFraction();
            } else {
                newStart = START_SHOWING_TARGET_THUMBNAIL_THRESHOLD;
            }
            float newEnd = END_SHOWING_TARGET_THUMBNAIL_THRESHOLD;

            float targetRawFraction;
            // Mirror of the source fade. With start 0.75, a fraction of 0.875 gives a raw value of
            // 0.5.
            if (fraction > newEnd) {
                targetRawFraction = 1;
            } else if (fraction > newStart) {
                targetRawFraction = (fraction - newStart) / (newEnd - newStart);
            } else {
                targetRawFraction = 0;
            }
            float targetAlphaFraction = Interpolators.PATH_4_0_6_1.getInterpolation(targetRawFraction);
            mTargetThumbnailDrawable.setAlpha((int) (targetAlphaFraction * 255));
        }
    }

    protected void drawThumbnail(Canvas canvas, RoundedBitmapDrawable drawable, Rect rect) {
        if (drawable == null) {
            return;
        }
        // The radius grows with the overshoot scale, so 28 at 1.1 gives 30.8.
        float radius = mCornerRadius;
        if (mRectEvaluator.isOvershootingEnabled()) {
            radius *= mRectEvaluator.getOvershootingScale();
        }
        drawable.setCornerRadius(radius);
        drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
        drawable.draw(canvas);
    }

    /**
     * Uses the shorter side, anchored at the top-left. For example, (100,200,400,600) becomes
     * (100,200,400,500).
     */
    protected void drawThumbnailAsSquare(Canvas canvas, Drawable drawable, Rect rect) {
        if (drawable == null) {
            return;
        }
        int min = Math.min(rect.width(), rect.height());
        mTmpRect.set(0, 0, min, min);
        mTmpRect.offset(rect.left, rect.top);
        drawable.setBounds(mTmpRect.left, mTmpRect.top, mTmpRect.right, mTmpRect.bottom);
        drawable.draw(canvas);
    }

    @SuppressLint("DefaultLocale")
    private void drawFraction(Canvas canvas, Rect rect) {
        canvas.drawText(String.format("%.3f", mFraction), rect.centerX(), rect.centerY(), mDrawFractionPaint);
    }

    /**
     * Plots each Bezier control point that the evaluator reports.
     */
    private void drawBezierCurveControlPoints(Canvas canvas) {
        for (Point point : mRectEvaluator.getBezierCurveControlPoints()) {
            canvas.drawPoint(point.x, point.y, mBezierCurveControlPointsPaint);
        }
    }

    /**
     * Plots each sampled point along the evaluator's curve.
     */
    private void drawBezierCurvePoints(Canvas canvas) {
        for (Point point : mRectEvaluator.getBezierCurvePoints()) {
            canvas.drawPoint(point.x, point.y, mBezierCurvePointsPaint);
        }
    }

    /**
     * Always true here. It enables the early cancel in updateContents and the startHome call at
     * the end of the animation.
     */
    protected boolean triggerGoingHome() {
        return true;
    }
}
