// Stand-in for the OS vendor's compat SDK class com.oplus.compat.app.role.RoleManagerNative (not in
// android-all): calls the host's RoleManager.
package com.oplus.compat.app.role;

import android.app.role.RoleManager;
import android.content.Context;
import android.os.UserHandle;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class RoleManagerNative {
    public static void addRoleHolderAsUser(Context context, String roleName, String packageName, int flags,
            UserHandle user, Executor executor, Consumer<Boolean> callback) throws UnSupportedApiVersionException {
        context.getSystemService(RoleManager.class)
                .addRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
    }

    public static void removeRoleHolderAsUser(Context context, String roleName, String packageName, int flags,
            UserHandle user, Executor executor, Consumer<Boolean> callback) throws UnSupportedApiVersionException {
        context.getSystemService(RoleManager.class)
                .removeRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
    }
}
