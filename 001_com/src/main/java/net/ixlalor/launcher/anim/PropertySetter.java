package net.ixlalor.launcher.anim;

import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Sets view properties for a state change; this one sets them at once, without animation.
 */
public class PropertySetter {

    /**
     * Shared by all callers; it holds no state.
     */
    public static final PropertySetter NO_ANIM_PROPERTY_SETTER = new PropertySetter();

    /** Sets the alpha and hides the view (INVISIBLE) while it is 0. */
    public void setViewAlpha(View view, float alpha, TimeInterpolator interpolator) {
        // A null view is skipped. The interpolator is not used here, since the value is set at
        // once.
        if (view != null) {
            view.setAlpha(alpha);
            AlphaUpdateListener.updateVisibility(view);
        }
    }
}
