// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.ServiceManagerWrapper (not in
// android-all): looks the binder up in the host's android.os.ServiceManager.
package com.ixlalor.inner.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerWrapper {
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
