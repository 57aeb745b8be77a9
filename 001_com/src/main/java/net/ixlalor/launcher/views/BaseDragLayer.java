package net.ixlalor.launcher.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import net.ixlalor.launcher.InsettableFrameLayout;

import net.ixlalor.launcher.util.TouchController;

/**
 * The top view of an activity {@code T}: views are dragged and float above the rest in it, and
 * positions of the views below are mapped into its coordinates.
 */
public class BaseDragLayer<T extends Context> extends InsettableFrameLayout {

    private final Rect mHitRect = new Rect();

    /** The handlers of gestures on this layer (swipes between the launcher's states...). */
    protected TouchController[] mControllers = new TouchController[0];
    /**
     * The controller that owns the current gesture; null between gestures and while none has taken
     * it.
     */
    private TouchController mActiveController;

    public BaseDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order counts: the first controller that intercepts an event gets the gesture.
     */
    public void setTouchControllers(TouchController... controllers) {
        mControllers = controllers;
    }

    /** A controller that takes over the gesture gets all its touches from then on. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A new gesture drops the owner of the previous one, so no controller keeps a gesture past
        // its end.
        if (action == MotionEvent.ACTION_DOWN) {
            mActiveController = null;
        } else if (mActiveController != null) {
            // Once a controller owns the gesture, every later event comes to onTouchEvent and goes
            // to it.
            return true;
        }
        // Controllers are asked first; the frame layout's own interception only when none takes
        // the event.
        return findActiveController(ev) || super.onInterceptTouchEvent(ev);
    }

    private boolean findActiveController(MotionEvent ev) {
        // Asked in array order; the first that returns true wins and the rest are not asked about
        // that event.
        for (TouchController controller : mControllers) {
            if (controller.onControllerInterceptTouchEvent(ev)) {
                mActiveController = controller;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mActiveController != null) {
            boolean handled = mActiveController.onControllerTouchEvent(ev);
            int action = ev.getActionMasked();
            // The owner is cleared at the end of the gesture, so the next one starts with none.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveController = null;
            }
            return handled;
        }
        // A gesture no child takes stays with the layer, for a controller to take over later.
        return findActiveController(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN
                || super.onTouchEvent(ev);
    }

    /** Whether the touch {@code ev} (in this layer's coordinates) falls on {@code view}. */
    public boolean isEventOverView(View view, MotionEvent ev) {
        getDescendantRectRelativeToSelf(view, mHitRect);
        // Touch coordinates are truncated to whole pixels before the test.
        return mHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Sets {@code r} to the bounds of {@code descendant} in this layer's coordinates, with the
     * translations, scales and scrolls of the views between; returns the scale it is drawn at.
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        // Walks up from descendant: maps the point through each view's matrix, adds the view's
        // position, then subtracts the parent's scroll.
        float[] pt = {0, 0};
        float scale = 1f;
        View v = descendant;
        // Stops at this layer, or at the top of the tree when descendant is not inside it.
        while (v != this && v != null) {
            v.getMatrix().mapPoints(pt);
            // Only the horizontal scale is used, for both width and height.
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
        // Example: a 100x50 view at scale 0.5 whose origin maps to (40, 60) gives (40, 60, 90,
        // 85).
        r.set(Math.round(pt[0]), Math.round(pt[1]),
                Math.round(pt[0] + scale * descendant.getMeasuredWidth()),
                Math.round(pt[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }
}
