/*
 * A single tap while the launcher is in OPTIONS state returns it to NORMAL and consumes the tap;
 * in any other state the tap passes through unhandled.
 */
package net.ixlalor.launcher

import android.view.GestureDetector
import android.view.MotionEvent

class AppWidgetGestureDetectorListener(private val launcher: Launcher) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return if (launcher.isInState(LauncherState.OPTIONS)) {
            launcher.stateManager.goToState(LauncherState.NORMAL)
            true
        } else {
            false
        }
    }
}
