package net.ixlalor.launcher.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import net.ixlalor.launcher.InsettableFrameLayout;

/**
 * The top view of an activity {@code T}: views are dragged and float above the rest in it, and
 * positions of the views below are mapped into its coordinates.
 */
public class BaseDragLayer<T extends Context> extends InsettableFrameLayout {

    private final Rect mHitRect = new Rect();

    public BaseDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the touch {@code ev} (in this layer's coordinates) falls on {@code view}. */
    public boolean isEventOverView(View view, MotionEvent ev) {
        getDescendantRectRelativeToSelf(view, mHitRect);
        return mHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Sets {@code r} to the bounds of {@code descendant} in this layer's coordinates, with the
     * translations, scales and scrolls of the views between; returns the scale it is drawn at.
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        float[] pt = {0, 0};
        float scale = 1f;
        View v = descendant;
        while (v != this && v != null) {
            v.getMatrix().mapPoints(pt);
            scale *= v.getScaleX();
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
            if (v != null) {
                pt[0] -= v.getScrollX();
                pt[1] -= v.getScrollY();
            }
        }
        r.set(Math.round(pt[0]), Math.round(pt[1]),
                Math.round(pt[0] + scale * descendant.getMeasuredWidth()),
                Math.round(pt[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }
}
