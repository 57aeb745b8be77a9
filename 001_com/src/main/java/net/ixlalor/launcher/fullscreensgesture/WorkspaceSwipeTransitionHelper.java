/*
 * Drives the visuals of a swipe between a recents view and the launcher home screen: the task
 * overlay drawable's alpha, the recents content alpha, the activity scrim, and the alpha,
 * visibility and vertical offset of the workspace, hotseat and page indicator. The overlay
 * drawable is optional and set after construction, and drawable calls do nothing until it is set.
 * Home-screen methods work only when the activity is a Launcher; otherwise, or when any of the
 * three views is missing, they log a warning and change nothing. resetToOverviewState and
 * resetToNormalState combine the setters into the two end states.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.Hotseat;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.Workspace;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.quickstep.util.FullScreenTaskViewDrawable;
import net.ixlalor.quickstep.views.RecentsView;

public class WorkspaceSwipeTransitionHelper {

    private static final String TAG = "WorkspaceSwipeTransitionHelper";
    /**
     * Offset in pixels at full progress; negative moves the views up, so progress 0.5 gives -100.
     */
    private static int ANIMATION_TRANSLATION_DISTANCE = -200;

    private FullScreenTaskViewDrawable mOverlayDrawable;
    private BaseDraggingActivity mActivity;
    private RecentsView mRecentsView;

    public WorkspaceSwipeTransitionHelper(BaseDraggingActivity activity, RecentsView recentsView) {
        mActivity = activity;
        mRecentsView = recentsView;
    }

    public void setOverlayDrawable(FullScreenTaskViewDrawable taskMask) {
        mOverlayDrawable = taskMask;
    }

    /** update with alpha value from 0 - 255 */
    public void setContentAlpha(int alpha) {
        updateOverlayDrawable(alpha);
        updateRecentsView(alpha / 255.0f);
    }

    /**
     * Clamped to 0–255; nothing happens until an overlay drawable has been set.
     */
    public void updateOverlayDrawable(int alpha) {
        if (mOverlayDrawable != null) {
            alpha = Utilities.boundToRange(alpha, 0, 255);
            mOverlayDrawable.setAlpha(alpha);
        }
    }

    /**
     * Reports 0 when no drawable is set.
     */
    public float getDrawableAlpha() {
        return mOverlayDrawable == null ? 0.0f : mOverlayDrawable.getAlpha();
    }

    /**
     * Capped at 0.6, so even the 1.0 passed by resetToOverviewState yields 0.6.
     */
    public void updateScrim(float progress) {
        progress = Utilities.boundToRange(progress, 0, 0.6f);
        mActivity.updateScrim(progress);
    }

    public void updateRecentsView(float alpha) {
        mRecentsView.setContentAlpha(alpha);
    }

    /**
     * Null when the activity is not a Launcher, which every home-screen method checks first.
     */
    private Launcher getLauncher() {
        if (mActivity instanceof Launcher) {
            return Launcher.getLauncher(mActivity);
        }
        return null;
    }

    /** update with alpha value from 0 - 1 */
    public void updateWorkspaceAlpha(float progress) {
        // Runs on the UI thread, so this can be called from any thread. All lookups happen before
        // any change, so a missing view leaves everything untouched.
        mActivity.runOnUiThread(() -> {
            Launcher launcher = getLauncher();
            if (launcher == null) {
                Log.w(TAG,"updateWorkspaceAlpha: launcher is null.");
                return;
            }

            final Workspace workspace = launcher.getWorkspace();
            if (workspace == null) {
                Log.w(TAG,"updateWorkspaceAlpha: workspace is null.");
                return;
            }

            final Hotseat hotseat = launcher.getHotseat();
            if (hotseat == null) {
                Log.w(TAG,"updateWorkspaceAlpha: hotseat is null.");
                return;
            }

            final View pageIndicator = workspace.getPageIndicator();
            if (pageIndicator == null) {
                Log.w(TAG,"updateWorkspaceAlpha: PageIndicator is null.");
                return;
            }

            final float alpha = Utilities.boundToRange(progress, 0, 1.0f);
            // Exactly 0 hides the views with GONE; any larger value makes them visible again
            // before the alpha is set.
            final int visibility = (alpha == 0) ? View.GONE : View.VISIBLE;
            workspace.setVisibility(visibility);
            hotseat.setVisibility(visibility);
            pageIndicator.setVisibility(visibility);
            workspace.setAlpha(alpha);
            hotseat.setAlpha(alpha);
            pageIndicator.setAlpha(alpha);
        });
    }

    /**
     * Unlike updateWorkspaceAlpha, this runs on the calling thread. Progress is clamped to 0–1 and
     * scaled by the fixed distance.
     */
    public void updateWorkspaceTranslateY(float progress) {

        Launcher launcher = getLauncher();
        if (launcher == null) {
            Log.w(TAG,"updateWorkspaceTranslateY: launcher is null.");
            return;
        }

        final Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Log.w(TAG,"updateWorkspaceTranslateY: workspace is null.");
            return;
        }

        final Hotseat hotseat = launcher.getHotseat();
        if (hotseat == null) {
            Log.w(TAG,"updateWorkspaceTranslateY: hotseat is null.");
            return;
        }

        final View pageIndicator = workspace.getPageIndicator();
        if (pageIndicator == null) {
            Log.w(TAG,"updateWorkspaceTranslateY: PageIndicator is null.");
            return;
        }


        progress = Utilities.boundToRange(progress, 0, 1.0f);
        float animation_distance = progress * ANIMATION_TRANSLATION_DISTANCE;
        workspace.setTranslationY(animation_distance);
        hotseat.setTranslationY(animation_distance);
        pageIndicator.setTranslationY(animation_distance);
    }

    public void animateWorkspaceToHome() {
        Launcher launcher = getLauncher();
        if (launcher == null) {
            Log.w(TAG,"animateWorkspaceToHome: launcher is null.");
            return;
        }

        final Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Log.w(TAG,"animateWorkspaceToHome: workspace is null.");
            return;
        }

        final Hotseat hotseat = launcher.getHotseat();
        if (hotseat == null) {
            Log.w(TAG,"animateWorkspaceToHome: hotseat is null.");
            return;
        }

        final View pageIndicator = workspace.getPageIndicator();
        if (pageIndicator == null) {
            Log.w(TAG,"animateWorkspaceToHome: PageIndicator is null.");
            return;
        }

        // Only the workspace's current offset is read, and it is applied to all three views. The
        // animated value multiplies it down from 1 to 0: curY -120 at 0.5 gives -60.
        float curY = workspace.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces an exact zero on every view when the animation ends.
                workspace.setTranslationY(0f);
                hotseat.setTranslationY(0f);
                pageIndicator.setTranslationY(0f);
            }
        });
        animator.addUpdateListener((animation)-> {
            float value = curY * ((float) animation.getAnimatedValue());
            workspace.setTranslationY(value);
            hotseat.setTranslationY(value);
            pageIndicator.setTranslationY(value);
        });
        animator.setInterpolator(Interpolators.ZOOM_OUT);
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Full content alpha, the capped scrim and a hidden home screen.
     */
    public void resetToOverviewState() {
        setContentAlpha(0xFF);
        updateScrim(1.0f);
        updateWorkspaceAlpha(0);
    }

    public void resetToNormalState() {
        // Fades from the recents view's current 0–1 alpha to 0, rescaling each frame to 0–255 so
        // the drawable and the recents view fade together.
        ValueAnimator animator = ValueAnimator.ofFloat(mRecentsView.getContentAlpha(), 0.0f);
        animator.addUpdateListener(animation ->
                setContentAlpha((int) ((float) animation.getAnimatedValue() * 255)));
        animator.start();
        Launcher launcher = getLauncher();
        // The scrim is cleared only when a Launcher is present and not on the minus-one screen.
        if (launcher != null && !launcher.getWorkspace().isOnMinusOneScreen()) {
            updateScrim(0);
        }
        // Shown immediately while the content fade is still running.
        updateWorkspaceAlpha(1.0f);
    }

}
