/*
 * Decelerating interpolation that, once its output passes 0.9, reads the curve 0.1 further ahead
 * and snaps anything above 0.999 to 1, so the animation settles sooner.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.view.animation.DecelerateInterpolator;

import net.ixlalor.launcher.Utilities;

public class CustomizeDecelerateInterpolator extends DecelerateInterpolator {
    private final String TAG = "CustomizeDecelerateInterpolator";

    public CustomizeDecelerateInterpolator(float factor) {
        super(factor);
    }

    @Override // android.view.animation.DecelerateInterpolator, android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        float interpolation = super.getInterpolation(input);
        if (interpolation > 0.9f) {
            // The clamp keeps input+0.1 inside the 0..1 domain near the end of the animation.
            interpolation = super.getInterpolation(Utilities.boundToRange(0.1f + input, 0.0f, 1.0f));
        }
        return interpolation > 0.999f ? 1.0f : interpolation;
    }
}
