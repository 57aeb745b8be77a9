// Stand-in for the OS vendor's framework adapter com.ixlalor.inner.apiadapter.ApiAdapterWrapper (not in
// android-all): each call goes to the host's AppOpsManager / WifiManager of the running application.
// testApi/testApi2 are the adapter's self-check: they run in-process and hand the value back.
package com.ixlalor.inner.apiadapter;

import android.app.ActivityThread;
import android.app.AppOpsManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class ApiAdapterWrapper {
    private static AppOpsManager appOps() {
        return ActivityThread.currentApplication().getSystemService(AppOpsManager.class);
    }

    private static WifiManager wifi() {
        return ActivityThread.currentApplication().getSystemService(WifiManager.class);
    }

    public static void testApi() {
    }

    public static String testApi2(String val) {
        return val;
    }

    public static List<AppOpsManager.PackageOps> getPackagesForOps(int[] ops) {
        return appOps().getPackagesForOps(ops);
    }

    public static void setMode(int code, int uid, String packageName, int mode) {
        appOps().setMode(code, uid, packageName, mode);
    }

    public static SoftApConfiguration getSoftApConfiguration() {
        return wifi().getSoftApConfiguration();
    }

    public static boolean setSoftApConfiguration(SoftApConfiguration config) {
        return wifi().setSoftApConfiguration(config);
    }

    public static void registerSoftApCallback(ISoftApCallbackNative callback) {
        wifi().registerSoftApCallback(ActivityThread.currentApplication().getMainExecutor(), callback);
    }

    public static void unregisterSoftApCallback(ISoftApCallbackNative callback) {
        wifi().unregisterSoftApCallback(callback);
    }
}
