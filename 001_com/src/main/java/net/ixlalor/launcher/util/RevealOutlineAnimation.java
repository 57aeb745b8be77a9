package net.ixlalor.launcher.util;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An outline that a reveal animation grows: at each progress the subclass sets the rounded rect
 * mOutline with corners of mOutlineRadius, which the view is clipped to.
 */
public abstract class RevealOutlineAnimation extends ViewOutlineProvider {

    protected final Rect mOutline = new Rect();
    protected float mOutlineRadius;

    /** Whether the view loses its elevation (and shadow) while the outline grows. */
    public abstract boolean shouldRemoveElevationDuringAnimation();

    /** Sets mOutline and mOutlineRadius for progress (0..1) of the reveal. */
    public abstract void setProgress(float progress);

    @Override
    public void getOutline(View view, Outline outline) {
        // The view asks for the outline only when it is invalidated, so a new progress shows after
        // invalidateOutline on the view; clipping also needs clip-to-outline set on it.
        outline.setRoundRect(mOutline, mOutlineRadius);
    }
}
