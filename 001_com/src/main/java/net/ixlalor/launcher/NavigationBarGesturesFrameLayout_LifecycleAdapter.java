/*
 * Routes Launcher lifecycle events to the layout: ON_DESTROY calls free() and ON_PAUSE calls
 * ignoreTouchEvent(). When a logger is given, each call runs only if the logger approves it. Calls
 * flagged onAny, and all other events, do nothing.
 */
package net.ixlalor.launcher;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class NavigationBarGesturesFrameLayout_LifecycleAdapter implements GeneratedAdapter {
    final NavigationBarGesturesFrameLayout owner;

    NavigationBarGesturesFrameLayout_LifecycleAdapter(NavigationBarGesturesFrameLayout owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (!hasLogger || logger.approveCall("free", 1)) {
                    this.owner.free();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.approveCall("ignoreTouchEvent", 1))) {
                this.owner.ignoreTouchEvent();
            }
        }
    }
}
