// Stand-in for the OS vendor's compat SDK class com.oplus.compat.telecom.DefaultDialerManagerNative
// (not in android-all): calls the host's android.telecom.DefaultDialerManager.
package com.oplus.compat.telecom;

import android.content.Context;
import android.telecom.DefaultDialerManager;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class DefaultDialerManagerNative {
    public static boolean setDefaultDialerApplication(Context context, String packageName)
            throws UnSupportedApiVersionException {
        return DefaultDialerManager.setDefaultDialerApplication(context, packageName);
    }
}
