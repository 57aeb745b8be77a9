package net.ixlalor.launcher.anim;

import android.view.View;

/**
 * Keeps a view's visibility in step with its alpha while it fades.
 */
public class AlphaUpdateListener {

    private static final float ALPHA_CUTOFF_THRESHOLD = 0.01f;

    /**
     * A view faded (almost) out becomes INVISIBLE, so it takes no touches; a view with alpha
     * becomes VISIBLE again.
     */
    public static void updateVisibility(View view) {
        // Exactly 0.01 changes nothing, so the visibility does not flip back and forth right at
        // the threshold.
        if (view.getAlpha() < ALPHA_CUTOFF_THRESHOLD && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else if (view.getAlpha() > ALPHA_CUTOFF_THRESHOLD
                && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
