/*
 * Routes the owner's lifecycle events to AllAppsContainerView. Destroy, resume and pause each go
 * to the matching onLauncher method, and other events are ignored. When a MethodCallsLogger is
 * given, each call runs only if the logger's approveCall agrees to it.
 */
package net.ixlalor.launcher.allapps;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AllAppsContainerView_LifecycleAdapter implements GeneratedAdapter {

    final AllAppsContainerView mReceiver;

    AllAppsContainerView_LifecycleAdapter(AllAppsContainerView receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing is dispatched during the catch-all pass, because the receiver handles only
        // specific events.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onLauncherDestroy", 1)) {
                mReceiver.onLauncherDestroy();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onLauncherResume", 1)) {
                mReceiver.onLauncherResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onLauncherPause", 1)) {
                mReceiver.onLauncherPause();
            }
        }
    }
}
