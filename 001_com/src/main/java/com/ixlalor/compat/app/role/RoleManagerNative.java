/*
 * Adds or removes a package as holder of a named role for a user, choosing one of three routes on
 * each call. If VersionUtils.appPlatformExists() is true, the request goes to the identically
 * named RoleManagerNative in the com.oplus.compat package and no SDK check runs. Otherwise, on SDK
 * Q and above, it goes through RoleManagerWrapper when Utils.isWrapperSupport() is true, or
 * through reflection on the platform RoleManager when it is false. Below Q both methods throw
 * OPRuntimeException. The outcome reaches the caller through the callback on the given executor,
 * not as a return value.
 */
package com.ixlalor.compat.app.role;

import android.content.Context;
import android.os.UserHandle;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.role.RoleManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class RoleManagerNative {

    /**
     * context is passed only on the first route and roleManager only on the other two, so a caller
     * that may reach either route must supply both.
     */
    public static void addRoleHolderAsUser(Context context,android.app.role.RoleManager roleManager,
                                           String roleName, String packageName, int flags,
                                           UserHandle user, Executor executor,
                                           Consumer<Boolean> callback) throws UnSupportedApiVersionException  {

        if (VersionUtils.appPlatformExists()){

            // The early return keeps this route from also falling into the SDK branches below.
            com.oplus.compat.app.role.RoleManagerNative.addRoleHolderAsUser(context,roleName,packageName,flags,user,executor,callback);
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {

            RoleManagerWrapper.addRoleHolderAsUser(roleManager,roleName,packageName,flags,user,executor,callback);

        }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) {

            // The parameter classes must match the platform method's signature exactly; the raw
            // Consumer class is used because generic type arguments are erased at runtime.
            final Method method = MethodReflection.findMethod(android.app.role.RoleManager.class, "addRoleHolderAsUser",
                    String.class, String.class, int.class, UserHandle.class, Executor.class, Consumer.class);
            MethodReflection.invokeMethod(method, roleManager, roleName, packageName,flags,user,executor,callback);

        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Same three-route dispatch as addRoleHolderAsUser, with the same split of which argument each
     * route uses.
     */
    public static void removeRoleHolderAsUser(Context context,android.app.role.RoleManager roleManager, String roleName, String packageName, int flags, UserHandle user, Executor executor, Consumer<Boolean> callback) throws UnSupportedApiVersionException {

        if (VersionUtils.appPlatformExists()){
            com.oplus.compat.app.role.RoleManagerNative.removeRoleHolderAsUser(context,roleName,packageName,flags,user,executor,callback);
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {

            RoleManagerWrapper.removeRoleHolderAsUser(roleManager,roleName,packageName,flags,user,executor,callback);

        }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) {

            final Method method = MethodReflection.findMethod(android.app.role.RoleManager.class, "removeRoleHolderAsUser", String.class, String.class, int.class,  UserHandle.class, Executor.class, Consumer.class);
            MethodReflection.invokeMethod(method, roleManager, roleName, packageName,flags,user,executor,callback);

        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
