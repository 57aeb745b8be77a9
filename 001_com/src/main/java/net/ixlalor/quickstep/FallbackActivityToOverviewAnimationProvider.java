/*
 * Builds the window animation that runs when an app switches into overview inside the fallback
 * recents activity. The running task icon is scaled down before anything else and scaled back up
 * from the set's success callback. If the activity is not ready yet, or the target task is not
 * among the closing targets, a 250 ms placeholder animation is returned. In three-button mode the
 * first task view is hidden and drawn through an overlay drawable whose progress runs to 1. In
 * other modes the recents view slides back to zero translation while its content fades in over 375
 * ms.
 */
package net.ixlalor.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.util.Log;
import android.view.View;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.anim.AnimationSuccessListener;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.uioverrides.UiFactory;
import net.ixlalor.quickstep.util.FallbackActivityHelper;
import net.ixlalor.quickstep.util.RemoteAnimationTargetSet;
import net.ixlalor.quickstep.util.TaskViewDrawable;
import net.ixlalor.quickstep.views.RecentsView;
import net.ixlalor.quickstep.views.TaskView;

class FallbackActivityToOverviewAnimationProvider extends AppToOverviewAnimationProvider {
    private static final String TAG = "FallbackActivityToOverviewAnimationProvider";

    /**
     * Kept so FallbackActivityHelper can tell whether the fallback home is showing, which sets
     * where the fade starts.
     */
    private ActivityManager.RunningTaskInfo mRunningTask;

    FallbackActivityToOverviewAnimationProvider(ActivityControlHelper helper,
            ActivityManager.RunningTaskInfo runningTask) {
        super(helper, runningTask);
        mRunningTask = runningTask;
    }

    @Override
    public AnimatorSet createWindowAnimation(RemoteAnimationTargetCompat[] appTargets,
            RemoteAnimationTargetCompat[] wallpaperTargets) {
        if (mRecentsView != null) {
            mRecentsView.setRunningTaskIconScaledDown(true);
        }

        AnimatorSet anim = new AnimatorSet();
        // Pairs with the scale-down above, so the icon grows back once the set reports success.
        anim.addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationSuccess(Animator animator) {
                if (mRecentsView != null) {
                    mRecentsView.animateUpRunningTaskIconScale();
                }
            }
        });

        // A 250 ms dummy animator still gives the caller a set with a real duration to play.
        if (mActivity == null) {
            Log.e(TAG, "Animation created, before activity");
            anim.play(ValueAnimator.ofInt(0, 1).setDuration(250L));
            return anim;
        }

        // Mode 1: closing targets
        RemoteAnimationTargetSet targetSet =
                new RemoteAnimationTargetSet(appTargets, wallpaperTargets,
                        1);
        // findTask returns null when mTargetTaskId is not among the closing targets, and the same
        // placeholder is then used.
        if (targetSet.findTask(mTargetTaskId) == null) {
            // No closing app
            Log.e(TAG, "No closing app");
            anim.play(ValueAnimator.ofInt(0, 1).setDuration(250L));
            return anim;
        }

        if (SysUINavigationMode.isThreeButtonsMode(mActivity)) {
            // Child 0 is cast to TaskView, so that slot must hold a TaskView or nothing.
            final TaskView tv = (TaskView) mRecentsView.getChildAt(0);
            final TaskViewDrawable tvDrawable = tv != null ? new TaskViewDrawable(tv, mRecentsView)
                    : null;
            if (tv != null) {
                // The real view is hidden while its drawable sits in the overlay, so the task is
                // not drawn twice; onAnimationEnd undoes both steps.
                tv.setVisibility(View.GONE);
                mRecentsView.getOverlay().add(tvDrawable);
            }

            // On the fallback home progress starts at 0.8, so only the last fifth of the
            // transition plays; elsewhere it runs from 0 to 1.
            ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(
                    FallbackActivityHelper.isOnFallbackHome(mActivity, mRunningTask) ?
                            0.8f : 0, 1f);
            fadeOutAnim.setDuration(250L);
            fadeOutAnim.setInterpolator(Interpolators.TOUCH_RESPONSE_INTERPOLATOR);
            final TaskViewDrawable finalDrawable = tvDrawable;
            fadeOutAnim.addUpdateListener(animation -> {
                if (finalDrawable != null) {
                    TaskViewDrawable.PROGRESS.set(finalDrawable,
                            (Float) animation.getAnimatedValue());
                }
            });
            // onAnimationEnd also runs after a cancel, so the view is made visible again and the
            // overlay is cleared in either case.
            fadeOutAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (tv != null) {
                        tv.setVisibility(View.VISIBLE);
                    }
                    if (finalDrawable != null) {
                        mRecentsView.getOverlay().remove(finalDrawable);
                    }
                }
            });
            anim.play(fadeOutAnim);
        } else {
            LauncherState.ScaleAndTranslation scaleAndTranslation =
                    UiFactory.getOverviewScaleAndTranslationForNormalState(mActivity);

            float taskViewTransX = scaleAndTranslation.translationX;
            // In right-to-left layouts the normal-state offset is mirrored, so the slide comes
            // from the opposite side.
            if (mRecentsView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                taskViewTransX = -taskViewTransX;
            }

            Animator iconAnimator = ObjectAnimator
                    .ofFloat(mRecentsView, View.TRANSLATION_X, taskViewTransX, 0f)
                    .setDuration(375L);
            iconAnimator.setInterpolator(Interpolators.PATH_3_0_2_1);
            anim.play(iconAnimator);

            Animator alphaAnimator = ObjectAnimator
                    .ofFloat(mRecentsView, RecentsView.CONTENT_ALPHA, 0f, 1f)
                    .setDuration(375L);
            alphaAnimator.setInterpolator(Interpolators.OVERSHOOT_1_2);
            anim.play(alphaAnimator);
        }

        // Runs for both branches, but the early placeholder returns above skip it.
        mRecentsView.playControlPanelAnimation(true);
        return anim;
    }
}
