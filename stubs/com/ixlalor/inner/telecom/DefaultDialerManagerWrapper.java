// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.telecom.DefaultDialerManagerWrapper
// (not in android-all): calls the host's hidden android.telecom.DefaultDialerManager.
package com.ixlalor.inner.telecom;

import android.content.Context;
import android.telecom.DefaultDialerManager;

public class DefaultDialerManagerWrapper {
    public static boolean setDefaultDialerApplication(Context context, String packageName) {
        return DefaultDialerManager.setDefaultDialerApplication(context, packageName);
    }
}
