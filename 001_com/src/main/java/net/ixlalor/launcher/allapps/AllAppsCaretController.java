/*
 * Drives the all-apps caret drawable from the progress and velocity of the all-apps drag. While
 * the panel is mid-way, updateCaret sets the caret directly from the velocity. Once scrolling
 * stops near an end, it animates the caret to a resting shape through a single reused
 * ObjectAnimator. caretProgress mirrors the last target so that repeated calls don't restart the
 * animation. onDragStart resets caretVisible, so the threshold is zero again for the next drag.
 */
package net.ixlalor.launcher.allapps;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.pageindicators.CaretDrawable;

public class AllAppsCaretController {

    private static final float CARET_LAG_VELOCITY_THRESHOLD = 0.7f;

    private Launcher launcher;
    private CaretDrawable caretDrawable;

    private ObjectAnimator caretAnimator;
    private float caretProgress;
    private boolean caretVisible;

    public AllAppsCaretController(CaretDrawable caretDrawable, Launcher launcher) {
        this.launcher = launcher;
        this.caretDrawable = caretDrawable;

        Resources r = launcher.getResources();
        long allAppsCaretAnimationDuration = r.getInteger(
                R.integer.config_allAppsCaretAnimationDuration);
        Interpolator allAppsCaretAnimationInterpolator = AnimationUtils.loadInterpolator(
                launcher, android.R.interpolator.fast_out_slow_in);
        caretAnimator = ObjectAnimator.ofFloat(caretDrawable, "caretProgress", 0);
        caretAnimator.setDuration(allAppsCaretAnimationDuration);
        caretAnimator.setInterpolator(allAppsCaretAnimationInterpolator);
    }

    public void updateCaret(float progress, float velocity, boolean isScrolling) {
        if (getThreshold() < progress && progress < (1f - getThreshold())
                && !launcher.useVerticalBarLayout()) {
            caretVisible = true;

            // Velocity is scaled so that ±0.7 maps to full caret tilt, then clamped to [-1, 1].
            // For example, a velocity of 0.35 gives 0.5 and a velocity of 2 gives 1.
            float newCaretProgress = Math.max(-1f, Math.min(velocity / CARET_LAG_VELOCITY_THRESHOLD, 1f));
            caretDrawable.setCaretProgress(newCaretProgress);
            caretProgress = newCaretProgress;
            // After the direct value is set, the animator eases the caret back toward flat (0).
            animateTo(0f);
        } else if (!isScrolling) {
            // The caret settles only once the drag has stopped. At or below the threshold it goes
            // to 1, at or above 1 minus the threshold it goes to -1, and otherwise nothing
            // changes.
            if (progress <= getThreshold()) {
                animateTo(1f);
            } else if (progress >= (1f - getThreshold())) {
                animateTo(-1f);
            }
        }
    }

    private void animateTo(float finalProgress) {
        // Skips when the target equals the last requested value, so a caret already at or heading
        // to that value is not restarted.
        if (Float.compare(caretProgress, finalProgress) == 0) return;
        if (caretAnimator.isRunning()) caretAnimator.cancel();

        caretProgress = finalProgress;
        caretAnimator.setFloatValues(finalProgress);
        caretAnimator.start();
    }

    private float getThreshold() {
        // With the vertical bar layout the threshold is 0.5, so the mid-range test 0.5 < progress
        // < 0.5 can't hold and the caret only snaps to its ends. Otherwise the threshold is 0.015
        // once the caret has been shown during this drag, and 0 before that.
        return launcher.useVerticalBarLayout() ? 0.5f
                : (caretVisible ? 0.015f : 0f);
    }

    public void onDragStart() {
        caretVisible = false;
    }

}
