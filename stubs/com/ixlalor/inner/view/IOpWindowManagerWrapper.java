// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.IOpWindowManagerWrapper (not in
// android-all): window-state observers of the vendor's window manager service. The host's window
// manager sends no such window-state bundles, so an observer is never called.
package com.ixlalor.inner.view;

import android.os.Bundle;
import android.os.RemoteException;

public class IOpWindowManagerWrapper {
    public static void registerOpWindowStateObserver(IOpWindowStateObserverWrapper observer) throws RemoteException {
    }

    public static void unregisterOpWindowStateObserver(IOpWindowStateObserverWrapper observer) throws RemoteException {
    }

    public abstract static class IOpWindowStateObserverWrapper {
        public abstract void onWindowStateChange(Bundle info);
    }
}
