// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.app.role.RoleManagerWrapper (not in
// android-all): calls the host's RoleManager.
package com.ixlalor.inner.app.role;

import android.app.role.RoleManager;
import android.os.UserHandle;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class RoleManagerWrapper {
    public static void addRoleHolderAsUser(RoleManager roleManager, String roleName, String packageName, int flags,
            UserHandle user, Executor executor, Consumer<Boolean> callback) {
        roleManager.addRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
    }

    public static void removeRoleHolderAsUser(RoleManager roleManager, String roleName, String packageName, int flags,
            UserHandle user, Executor executor, Consumer<Boolean> callback) {
        roleManager.removeRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
    }
}
