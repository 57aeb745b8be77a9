/*
 * Checks whether the running app holds a permission and, if it does not, tries to grant it to the
 * app itself by calling PackageManager.grantRuntimePermission through reflection. The check uses
 * the current process's pid and uid. The grant path runs that check first, so an already-held
 * permission returns true without any reflection.
 */
package com.heytap.iflow.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.UserHandle;

import com.heytap.iflow.common.log.Log;

import java.lang.reflect.Method;

public class PermissionCompat {

    private static final String TAG = "PermissionCompat";

    static {
        checkPkg();
    }

    public static boolean checkPermission(final Context context, final String permission) {
        return  checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查当前应用是否被授予某个权限
     * @param context Context
     * @param permission String
     * @return int
     */
    private static int checkSelfPermission(final Context context, final String permission) {
        // A null permission throws IllegalArgumentException rather than returning a denial, so
        // checkPermission and grantRuntimePermission throw for null as well.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * 授予权限
     *
     * @param context Context
     * @param permission 权限
     * @return boolean
     */
    public static boolean grantRuntimePermission(Context context, String permission) {
        if (checkPermission(context, permission)) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // The method is looked up by name with (String, String, UserHandle) parameters. If it
            // is absent, or invoke fails with the cause wrapped in InvocationTargetException, the
            // Throwable is logged and false is returned.
            Method method = PackageManager.class.getMethod("grantRuntimePermission", String.class, String.class,
                    UserHandle.class);
            method.invoke(pm, context.getPackageName(), permission, Binder.getCallingUserHandle());
            // Returns true as soon as invoke completes, without checking again that the permission
            // is now held.
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "grantRuntimePermission: %s", e.getMessage());
        }

        return false;
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . P e r m i s s i o n C o m p a t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
