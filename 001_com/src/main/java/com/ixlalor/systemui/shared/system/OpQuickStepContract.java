/*
 * Returns the gesture assistant size in pixels, choosing between two dimension resources by the
 * display rotation.
 */
package com.ixlalor.systemui.shared.system;

import android.content.res.Resources;
import android.view.Surface;

public class OpQuickStepContract {
    public static int getGestureAssistantSize(Resources resources, int rotation) {
        // Rotations 90 and 270 use the first dimension resource, all others the second.
        final int gestureAssistantSize = resources.getDimensionPixelSize(
                ((rotation == Surface.ROTATION_90)
                        || (rotation == Surface.ROTATION_270))
                        ? 84279736
                        : 84279737);
        return gestureAssistantSize;
    }
}
