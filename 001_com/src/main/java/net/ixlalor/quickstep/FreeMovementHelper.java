/*
 * Drives the recents view's scale and vertical translation while a swipe gesture moves a task into
 * overview. onGestureInit clears the end state and onGestureEnd records the end target, the view's
 * current pose and the end value. The animator built by createRecentsViewAnim reads these fields
 * on every frame, so its behaviour changes once onGestureEnd is called. Its starting pose comes
 * from fromScaleAndTranslation, which either fits the current task thumbnail or uses fixed
 * constants. When the animator ends it sets the end value to -1, and any later frame then pins
 * scale 1 and translation 0.
 */
package net.ixlalor.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.LauncherAnimUtils;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.quickstep.util.ClipAnimationHelper;
import net.ixlalor.quickstep.views.RecentsView;
import net.ixlalor.quickstep.views.TaskView;

public class FreeMovementHelper {
    /**
     * Scale a task shrinks toward for non-recents end targets; also used to size the longest
     * upward movement.
     */
    static final float TASK_TRANSITION_MIN_SCALE = 0.35f;

    private ClipAnimationHelper.TransformParams mTransformParams;
    private Rect mTaskRect = new Rect();

    private WindowTransformSwipeHandler.GestureEndTarget
            mGestureEndTarget;
    private float mGestureEndRvScale;
    private float mGestureEndRvTransY;
    private float mGestureEndValue;

    FreeMovementHelper(ClipAnimationHelper.TransformParams transformParams) {
        mTransformParams = transformParams;
    }

    /**
     * Returns a negative offset. Example: a rect with top 100 and bottom 1100 scaled about its
     * centre to 0.35 has top 425; with a top inset of 50 the result is -375.
     */
    int getLongestUpwardMovement(DeviceProfile dp, Rect targetRect) {
        // Scales the passed rect in place
        Utilities.scaleRectAboutCenter(targetRect, TASK_TRANSITION_MIN_SCALE);
        return -Math.round(targetRect.top - dp.getInsets().top);
    }

    /**
     * A zero end value selects the finger-tracking branch in the update listener until the gesture
     * ends.
     */
    void onGestureInit() {
        mGestureEndValue = 0;
        mGestureEndTarget = null;
    }

    /**
     * The RECENTS branch later animates from this recorded scale and translation, not from the
     * start pose.
     */
    void onGestureEnd(BaseDraggingActivity activity, WindowTransformSwipeHandler.GestureEndTarget target, float endValue) {
        mGestureEndTarget = target;
        mGestureEndRvScale = activity.getOverviewPanel().getScaleX();
        mGestureEndRvTransY = activity.getOverviewPanel().getTranslationY();
        mGestureEndValue = endValue;
    }

    Animator createRecentsViewAnim(BaseDraggingActivity activity, float targetScale, float targetTransY) {
        LauncherState.ScaleAndTranslation start = fromScaleAndTranslation(activity, targetScale);

        final RecentsView rv = activity.getOverviewPanel();
        // Fills mTaskRect, which calculateRecentsViewScale needs, so frames must not run before
        // this call.
        rv.getTaskSize(mTaskRect);

        // The start pose is applied at once, so the first frame does not jump.
        LauncherAnimUtils.SCALE_PROPERTY.set(rv, start.scale);
        View.TRANSLATION_Y.set(rv, start.translationY);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener((a) -> {
            float progress = a.getAnimatedFraction();
            float finalScale;
            float finalTransY;
            // Positive means the gesture has ended, zero means it is still running, and negative
            // means this animator has already finished.
            if (mGestureEndValue > 0) {
                if (mGestureEndTarget == WindowTransformSwipeHandler.GestureEndTarget.RECENTS) {
                    // Rescales the rest of the animation. With an end value of 0.6, a fraction of
                    // 0.8 maps to 0.5, so the scale is halfway from the recorded value to 1 and
                    // the translation is half gone.
                    progress = Utilities.mapToRange(progress, mGestureEndValue, 1, 0, 1,
                            Interpolators.LINEAR);
                    finalScale = mGestureEndRvScale + (1 - mGestureEndRvScale) * progress;
                    finalTransY = mGestureEndRvTransY * (1 - progress);
                } else {
                    // For any other target, the scale decelerates toward TASK_TRANSITION_MIN_SCALE
                    // while the translation moves linearly to the target.
                    finalScale = start.scale
                            + (TASK_TRANSITION_MIN_SCALE - start.scale)
                            * Interpolators.DEACCEL.getInterpolation(progress);
                    finalTransY = start.translationY
                            + progress * (targetTransY - start.translationY);
                }
            } else if (mGestureEndValue == 0) {
                // During the gesture the scale follows the window rect's width relative to the
                // task size.
                finalScale = calculateRecentsViewScale();
                finalTransY = start.translationY
                        + progress * (targetTransY - start.translationY);
            } else {
                finalScale = 1;
                finalTransY = 0;
            }

            LauncherAnimUtils.SCALE_PROPERTY.set(rv, finalScale);
            View.TRANSLATION_Y.set(rv, finalTransY);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the animator as finished, so any later frame resets to scale 1 and
                // translation 0.
                mGestureEndValue = -1;
            }
        });

        animator.setInterpolator(Interpolators.LINEAR);
        return animator;
    }

    private float calculateRecentsViewScale() {
        if (mTransformParams.currentRect != null) {
            return mTransformParams.currentRect.width() / mTaskRect.width();
        }
        // Fallback ratio used when no current window rect is known.
        return 1.66667f;
    }

    /**
     * Falls back to fixed portrait or landscape constants when there is no task view or it is
     * unmeasured, its orientation differs from the display, or, outside multi-window, its aspect
     * ratio differs from the recents view's by 0.2 or more.
     */
    private LauncherState.ScaleAndTranslation fromScaleAndTranslation(BaseDraggingActivity activity, float recentsScale) {
        BaseDragLayer dragLayer = activity.getDragLayer();
        RecentsView rv = activity.getOverviewPanel();
        TaskView tv = rv.getTaskViewAt(rv.getCurrentPage());

        LauncherState.ScaleAndTranslation portraitFullscreenParams = Utilities.isDisplayPortrait() ? new LauncherState.ScaleAndTranslation(1.493776f, 0f, -38.618164f) : new LauncherState.ScaleAndTranslation(1.6403786f, 0f, 119.265015f);

        if (tv == null) {
            return portraitFullscreenParams;
        }

        // Landscape with a zero top thumbnail inset uses the landscape scale with a fixed
        // translation of 64.
        if (!Utilities.isDisplayPortrait() && tv.getThumbnail().getInsets(dragLayer.getInsets()).top == 0) {
            return new LauncherState.ScaleAndTranslation(1.6403786f, 0f, 64f);
        }

        if (tv.getMeasuredWidth() == 0 || tv.getMeasuredHeight() == 0) {
            return portraitFullscreenParams;
        }

        boolean isDisplayVertical = Utilities.isDisplayPortrait() ? tv.getMeasuredHeight() > tv.getMeasuredWidth() : tv.getMeasuredHeight() < tv.getMeasuredWidth();
        if (!isDisplayVertical) {
            return portraitFullscreenParams;
        }

        float rvRatio = ((float) rv.getMeasuredHeight()) / rv.getMeasuredWidth();
        float tvRatio = ((float) tv.getMeasuredHeight()) / tv.getMeasuredWidth();
        // Example: a recents ratio of 2.0 and a task ratio of 1.7 differ by 0.3, so the constants
        // are returned.
        if (!activity.isInMultiWindowMode() && Math.abs(rvRatio - tvRatio) >= 0.2f) {
            return portraitFullscreenParams;
        }

        // Aliases the object created on this call, so changing it affects no shared state.
        final LauncherState.ScaleAndTranslation result = portraitFullscreenParams;

        // The target scale and zero translation are applied briefly so the helper measures the
        // thumbnail in its final layout; only the scale is restored afterwards.
        final float prevScale = rv.getScaleX();
        LauncherAnimUtils.SCALE_PROPERTY.set(rv, recentsScale);
        rv.setTranslationY(0);
        final ClipAnimationHelper helper = new ClipAnimationHelper(activity);
        helper.fromTaskThumbnailView(tv.getThumbnail(), (RecentsView) tv.getParent(), null);
        LauncherAnimUtils.SCALE_PROPERTY.set(rv, prevScale);

        if (!helper.getSourceRect().isEmpty() && !helper.getTargetRect().isEmpty()) {
            // Scale is the source width over the target width, and translation is the difference
            // between their centres.
            result.scale = helper.getSourceRect().width() / ((float) helper.getTargetRect().width());
            result.translationY = helper.getSourceRect().centerY() - helper.getTargetRect().centerY();
        }
        // Leaves the view at the computed translation, replacing the zero set above.
        rv.setTranslationY(result.translationY);
        return result;
    }
}
