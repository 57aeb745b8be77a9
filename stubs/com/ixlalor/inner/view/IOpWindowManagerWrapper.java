// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.IOpWindowManagerWrapper (not in
// android-all): window-state observers of the vendor's window manager service. The host's window
// manager sends no such window-state bundles, so registered observers are kept and never called.
package com.ixlalor.inner.view;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class IOpWindowManagerWrapper {
    private static final List<IOpWindowStateObserverWrapper> sObservers = new ArrayList<>();

    public static void registerOpWindowStateObserver(IOpWindowStateObserverWrapper observer) throws RemoteException {
        sObservers.add(observer);
    }

    public static void unregisterOpWindowStateObserver(IOpWindowStateObserverWrapper observer) throws RemoteException {
        sObservers.remove(observer);
    }

    public abstract static class IOpWindowStateObserverWrapper {
        public abstract void onWindowStateChange(Bundle info);
    }
}
