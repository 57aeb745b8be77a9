/*
 * Permission helpers for the current app. checkPermission tests a permission against this
 * process's pid and uid. requestPermissions forwards to the Activity API only on API 23 and later.
 * grantRuntimePermission tries to grant a permission to the app itself through a PackageManager
 * method found by reflection.
 */
package com.heytap.browser.tools.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.UserHandle;

import com.heytap.browser.tools.log.LogEx;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    
    static {
        checkPkg();
    }
    public static boolean checkPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result, such as -1 for denied,
        // returns false.
        return checkSelfPermission(context, permission) == 0;
    }

    private static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        // Uses this process's own pid and uid, so the answer is about this app and not about an
        // IPC caller.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing is requested, so no result callback is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Returns true at once if the permission is already granted. Otherwise it invokes
     * PackageManager.grantRuntimePermission(packageName, permission, userHandle) by reflection and
     * returns true if the call does not throw. On any Throwable it logs a warning and returns
     * false.
     */
    public static boolean grantRuntimePermission(Context context, String permission) {
        if (checkPermission(context, permission)) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Binder.getCallingUserHandle() gives the calling process's user, which outside an
            // incoming IPC is this process's own user.
            PackageManager.class.getMethod("grantRuntimePermission", new Class[]{String.class, String.class, UserHandle.class}).invoke(pm, new Object[]{context.getPackageName(), permission, Binder.getCallingUserHandle()});
            return true;
        } catch (Throwable e) {
            LogEx.w(TAG, "grantRuntimePermission: %s", e.getMessage());
            return false;
        }
    }
    // Exits the process when this class is not found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . P e r m i s s i o n U t i l s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
