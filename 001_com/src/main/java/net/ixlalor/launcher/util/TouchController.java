package net.ixlalor.launcher.util;

import android.view.MotionEvent;

import java.io.PrintWriter;

/**
 * A handler of touches on the launcher's drag layer that can take over a gesture.
 */
public interface TouchController {

    /** Handles a touch of a gesture this controller took over. */
    boolean onControllerTouchEvent(MotionEvent ev);

    /** Whether this controller takes over the gesture the event belongs to. */
    boolean onControllerInterceptTouchEvent(MotionEvent ev);

    /** Writes the controller's state for a dump of the launcher. */
    default void dump(String prefix, PrintWriter writer) {
    }
}
