// Stand-in for the OS vendor's compat SDK class com.oplus.compat.app.StatusBarManagerNative (not in
// android-all): calls the host's StatusBarManager of the running application.
package com.oplus.compat.app;

import android.app.ActivityThread;
import android.app.StatusBarManager;
import android.content.Context;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class StatusBarManagerNative {
    private static StatusBarManager manager() {
        return (StatusBarManager) ActivityThread.currentApplication().getSystemService(Context.STATUS_BAR_SERVICE);
    }

    public static void disable(int what) throws UnSupportedApiVersionException {
        manager().disable(what);
    }

    public static void disable2(int what) throws UnSupportedApiVersionException {
        manager().disable2(what);
    }
}
