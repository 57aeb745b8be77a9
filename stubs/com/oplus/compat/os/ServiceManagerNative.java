// Stand-in for the OS vendor's compat SDK class com.oplus.compat.os.ServiceManagerNative (not in
// android-all): looks the binder up in the host's android.os.ServiceManager.
package com.oplus.compat.os;

import android.os.IBinder;
import android.os.ServiceManager;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class ServiceManagerNative {
    public static IBinder getService(String name) throws UnSupportedApiVersionException {
        return ServiceManager.getService(name);
    }
}
