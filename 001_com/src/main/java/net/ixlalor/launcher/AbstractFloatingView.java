package net.ixlalor.launcher;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.ixlalor.launcher.util.TouchController;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * A view that floats over the launcher in its drag layer (a folder, the hidden space, a slide-in
 * panel) until it is closed. Each kind is told apart by a type bit that {@link #isOfType} tests.
 */
public abstract class AbstractFloatingView extends LinearLayout implements TouchController {

    /**
     * Each type is one bit, so several can be or-ed into the type passed to getOpenView.
     */
    public static final int TYPE_FOLDER = 1 << 0;
    /** The long-press popup of an app icon. */
    public static final int TYPE_ACTION_POPUP = 1 << 1;
    /** The hidden space drawer over the all-apps panel. */
    public static final int TYPE_HIDDEN_SPACE = 0x8000;

    /** Matches every kind of floating view. */
    public static final int TYPE_ALL = ~0;

    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Touches on the view never reach what lies under it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        // Controller touches are not taken unless a subclass overrides this.
        return false;
    }

    public final void close(boolean animate) {
        // close is final: subclasses change handleClose. mIsOpen is cleared only after handleClose
        // has run.
        handleClose(animate);
        mIsOpen = false;
    }

    /** Closes the view; {@link #mIsOpen} still tells whether it was open. */
    protected abstract void handleClose(boolean animate);

    public abstract void logActionCommand(int command);

    protected abstract boolean isOfType(int type);

    public final boolean isOpen() {
        return mIsOpen;
    }

    /** Back closes the view. */
    public boolean onBackPressed() {
        // The action is logged before the view closes.
        logActionCommand(1);
        close(true);
        return true;
    }

    /** The container type statistics log the view as; 0 for none. */
    public int getLogContainerType() {
        return 0;
    }

    /** An animation hinting that a gesture will close the view; null when the view has none. */
    public Animator createHintCloseAnim(float distanceToMove) {
        return null;
    }

    /** The open floating view of one of the types, the one added last first. */
    public static AbstractFloatingView getOpenView(BaseDraggingActivity activity, int type) {
        BaseDragLayer dragLayer = activity.getDragLayer();
        if (dragLayer == null) {
            return null;
        }
        // Walks from the last child, the one drawn on top. Without a drag layer there is no open
        // view.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (view.isOfType(type) && view.isOpen()) {
                    return view;
                }
            }
        }
        return null;
    }

    public static AbstractFloatingView getTopOpenView(BaseDraggingActivity activity) {
        return getTopOpenViewWithType(activity, TYPE_ALL);
    }

    public static AbstractFloatingView getTopOpenViewWithType(BaseDraggingActivity activity, int type) {
        // Same as getOpenView; with TYPE_ALL every floating view matches.
        return getOpenView(activity, type);
    }

    /** Closes every open floating view, animated. */
    public static void closeAllOpenViews(BaseDraggingActivity activity) {
        // Unlike getOpenView, the drag layer must be present here.
        BaseDragLayer dragLayer = activity.getDragLayer();
        // Walking backward means a view that removes itself in handleClose does not make the loop
        // skip a child.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOpen()) {
                ((AbstractFloatingView) child).close(true);
            }
        }
    }
}
