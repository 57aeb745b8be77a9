// Stand-in for the OS vendor's compat SDK class com.oplus.compat.utils.util.VersionUtils (not in
// android-all). The API-level checks read Build.VERSION.SDK_INT; the vendor platform counts as present
// only when the host has the vendor's app platform package installed.
package com.oplus.compat.utils.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtils {
    private static final String APP_PLATFORM_PACKAGE = "app_platform_package";

    public static boolean isL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean appPlatformExists() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return false;
        }
        try {
            app.getPackageManager().getPackageInfo(APP_PLATFORM_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isOsVersion11_3() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && appPlatformExists();
    }
}
