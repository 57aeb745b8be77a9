/*
 * Routes lifecycle events to BlurWallpaperEventHandler: ON_CREATE calls onLauncherCreate and
 * ON_START calls onLauncherStart, and every other event is ignored.
 */
package net.ixlalor.launcher.wallpaper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BlurWallpaperEventHandler_LifecycleAdapter implements GeneratedAdapter {

    final BlurWallpaperEventHandler mReceiver;

    BlurWallpaperEventHandler_LifecycleAdapter(BlurWallpaperEventHandler receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // This receiver has no any-event methods, so the any-event pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With no logger each call is made directly. With a logger present, the call is made
            // only when the logger approves it for this method name and call type.
            if (!hasLogger || logger.approveCall("onLauncherCreate", 1)) {
                mReceiver.onLauncherCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onLauncherStart", 1)) {
                mReceiver.onLauncherStart();
            }
            return;
        }
    }
}
