package net.ixlalor.launcher;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * A view floating over the launcher's drag layer (folders, panels, pop-ups); its type bit tells
 * it apart from the other floating views.
 */
public abstract class AbstractFloatingView extends LinearLayout {

    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void close(boolean animate) {
        handleClose(animate);
        mIsOpen = false;
    }

    protected abstract void handleClose(boolean animate);

    public abstract void logActionCommand(int command);

    public final boolean isOpen() {
        return mIsOpen;
    }

    protected abstract boolean isOfType(int type);

    /** Back closes the view. */
    public boolean onBackPressed() {
        logActionCommand(1);
        close(true);
        return true;
    }

    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /** The animation hinting the close while the navigation bar is swiped; none by default. */
    public Animator createHintCloseAnim(float distanceToMove) {
        return null;
    }

    /** The open view of one of the types on the activity's drag layer, null when none. */
    protected static AbstractFloatingView getOpenView(BaseDraggingActivity activity, int type) {
        BaseDragLayer dragLayer = activity.getDragLayer();
        if (dragLayer == null) {
            return null;
        }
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
}
