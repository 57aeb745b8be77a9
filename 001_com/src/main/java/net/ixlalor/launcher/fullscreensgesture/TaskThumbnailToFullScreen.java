/*
 * A View that grows a rounded task thumbnail from a source rectangle to a rectangle the size of
 * the drag layer, then launches that task. Callers must call setSourceThumbnail before
 * startTransformAnimation, or it throws IllegalStateException; setSourceRect must also be set, and
 * setDraggingTaskView is needed before the animation ends, because the end handler uses that view
 * without a null check. When the animation starts, the view adds itself to the drag layer and
 * reads the recents view's current scale and translation. Each frame then moves the thumbnail
 * rectangle and the recents view transform together, and onDraw paints the thumbnail into the
 * current rectangle.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.function.Consumer;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.util.RoundedBitmapDrawable;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.quickstep.views.RecentsView;
import net.ixlalor.quickstep.views.TaskView;

public class TaskThumbnailToFullScreen<T extends BaseDraggingActivity> extends View {

    private static final String TAG = TaskThumbnailToFullScreen.class.getSimpleName();

    private static final float HIDE_SOURCE_THUMBNAIL_THRESHOLD = 0.85F;
    private static final float SHOW_TARGET_THUMBNAIL_THRESHOLD = 0.65F;

    private T mActivity;

    private BaseDragLayer mDragLayer;

    private RecentsView mRecentsView = null;

    private TaskView mDraggingTaskView = null;

    private RoundedBitmapDrawable mSourceThumbnailDrawable;

    private RectEvaluator mRectEvaluator;

    private Rect mTargetRect;
    private Rect mSourceRect;

    private float mFraction;
    private Rect mCurrentRect;

    private float mCornerRadius;

    private float mCurrentTranslationX = 0f;
    private float mCurrentTranslationY = 0f;

    private float mFinalTranslationX = 0f;
    private float mFinalTranslationY = 0f;

    private float mRecentsViewScale = 0f;
    /**
     * Scale that the recents view reaches at fraction 1.
     */
    private float mFinalScale = 1.4285715f;

    private float[] mVelocities = null;

    public TaskThumbnailToFullScreen(Context context) {
        this(context, null);
    }

    public TaskThumbnailToFullScreen(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskThumbnailToFullScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * Resolves the hosting activity, drag layer, recents panel and corner radius once, at
     * construction. The target rectangle uses the drag layer's size at this moment.
     */
    private void setupView() {
        mActivity = (T) BaseDraggingActivity.fromContext(getContext());
        mDragLayer = mActivity.getDragLayer();
        mRecentsView = (RecentsView) mActivity.getOverviewPanel();
        mRectEvaluator = new RectEvaluator();
        mCornerRadius = Utilities.getRecentTaskViewCornerRadius(getResources());

        int[] loc = new int[2];
        mDragLayer.getLocationOnScreen(loc);
        mTargetRect = new Rect(0, 0, mDragLayer.getWidth(), mDragLayer.getHeight());
        // Moves the target up by the status bar height. For example, a 1080x2340 layer with an
        // 80px status bar gives (0,-80,1080,2260).
        mTargetRect.offset(0, -Utilities.getStatusBarHeight(mActivity));
    }

    public void setDraggingTaskView(TaskView taskView) {
        mDraggingTaskView = taskView;
    }

    public void setVelocities(float[] velocities) {
        mVelocities = velocities;
    }

    public void setSourceRect(Rect sourceRect) {
        mSourceRect = sourceRect;
    }

    /**
     * Wraps the bitmap in an anti-aliased drawable with the recent-task corner radius.
     * startTransformAnimation uses this drawable to check that a thumbnail was set.
     */
    public void setSourceThumbnail(Bitmap thumbnail) {
        mSourceThumbnailDrawable = new RoundedBitmapDrawable(getResources(), thumbnail);
        mSourceThumbnailDrawable.setAntiAlias(true);
        mSourceThumbnailDrawable.setCornerRadius(mCornerRadius);
    }

    public void startTransformAnimation() {
        if (mSourceThumbnailDrawable == null) {
            throw new IllegalStateException("Had you ever set the thumbnail ?");
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(Interpolators.ACCEL);
        animator.setDuration(375L);
        // The start values are captured in onAnimationStart rather than here, so the interpolation
        // begins from the recents view's state at the moment the animator actually starts.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                handleAnimationStart();
                mRecentsViewScale = mRecentsView.getScaleX();
                mCurrentTranslationX = mRecentsView.getTranslationX();
                mCurrentTranslationY = mRecentsView.getTranslationY();
                mFinalTranslationX = 0;
                mFinalTranslationY = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handleAnimationEnd();
            }
        });
        animator.addUpdateListener(animation -> updateFraction(
                (Float) animation.getAnimatedValue(), mSourceRect, mTargetRect));
        animator.start();
    }

    /**
     * Hides the real task view so only the animated copy is visible, and drops any recents overlay
     * drawable. It then attaches this view to the drag layer so it can draw above the recents
     * view.
     */
    private void handleAnimationStart() {
        if (mDraggingTaskView != null) {
            mDraggingTaskView.setVisibility(View.INVISIBLE);
        }

        if (mRecentsView.getOverlayDrawable() != null) {
            mRecentsView.getOverlay().remove(mRecentsView.getOverlayDrawable());
        }

        mDragLayer.addView(this);
    }

    private void handleAnimationEnd() {
        // On both success and failure, the recents view is told the launch result and the dragged
        // task view is made visible again.
        Consumer<Boolean> consumer = success -> {
            mRecentsView.onTaskLaunched(success);
            mDraggingTaskView.setVisibility(View.VISIBLE);
        };
        Consumer<Boolean> action = success -> {
            consumer.accept(success);
            if (!success) {
                mDraggingTaskView.notifyTaskLaunchFailed(TAG);
            }
        };

        // Launches the task and passes the callback, along with the recents view's handler, to
        // launchTask.
        mDraggingTaskView.launchTask(false, action, mRecentsView.getHandler());

        // Remove this view shortly after the launch has been requested
        mRecentsView.getHandler().postDelayed(() -> mDragLayer.removeView(this), 50);
    }

    /**
     * Uses the same fraction for the rectangle and for the recents view transform, so both reach
     * their end values together.
     */
    private void updateFraction(float fraction, Rect start, Rect end) {
        mFraction = fraction;
        mCurrentRect = mRectEvaluator.evaluate(mFraction, start, end);

        // move and scale the recentsView toward its final state
        mRecentsView.setTranslationX(mCurrentTranslationX + (mFinalTranslationX - mCurrentTranslationX) * fraction);
        mRecentsView.setTranslationY(mCurrentTranslationY + (mFinalTranslationY - mCurrentTranslationY) * fraction);
        // A captured scale of 0 skips scaling. Otherwise scale runs linearly, so 0.7 at fraction
        // 0.5 gives about 1.064.
        if (mRecentsViewScale != 0) {
            mRecentsView.setScaleX(mRecentsViewScale + (mFinalScale - mRecentsViewScale) * fraction);
            mRecentsView.setScaleY(mRecentsViewScale + (mFinalScale - mRecentsViewScale) * fraction);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        drawThumbnail(canvas, mSourceThumbnailDrawable, mCurrentRect);
        canvas.restore();
    }

    /**
     * Does nothing when no thumbnail has been set. Otherwise it stretches the drawable to the
     * given rectangle.
     */
    private void drawThumbnail(Canvas canvas, Drawable drawable, Rect rect) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
        drawable.draw(canvas);
    }
}
