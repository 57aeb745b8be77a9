package net.ixlalor.launcher.dragndrop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.graphics.WorkspaceAndHotseatScrim;
import net.ixlalor.launcher.util.TouchController;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * The top view of the Launcher: it holds the workspace and the hotseat, and the views dragged
 * above them.
 */
public class DragLayer extends BaseDragLayer<Launcher> {

    private final WorkspaceAndHotseatScrim mScrim;
    /** The controller that took over the gesture going on, null when none did. */
    private TouchController mActiveController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrim = new WorkspaceAndHotseatScrim(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The scrim lies over the wallpaper, behind the home screen's views.
        mScrim.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public WorkspaceAndHotseatScrim getScrim() {
        return mScrim;
    }

    /** The all-folders transition may take over a gesture from the views below. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture starts with no controller, so the one that took the last gesture gets none
        // of this one.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActiveController = null;
        }
        // Asked on every event until it claims the gesture; after that the events come to
        // onTouchEvent.
        TouchController controller = Launcher.getLauncher(getContext()).getFoldersController();
        if (controller != null && controller.onControllerInterceptTouchEvent(ev)) {
            mActiveController = controller;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mActiveController != null) {
            // Only the controller that took the gesture gets its events; the views below no longer
            // do.
            return mActiveController.onControllerTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
