/*
 * Wraps package-manager operations so each picks one route per call. The wrapper route is
 * PackageManagerWrapper, taken on SDK Q and above when Utils.isWrapperSupport() is true. The
 * reflective route is taken on SDK Q and above when it is false, or on exactly P or O. Any other
 * level gets OPRuntimeException, so SDK 27 and anything below O are rejected. The four methods
 * that receive a PackageManager invoke on it; the two that take an int userId and no
 * PackageManager obtain their target from ActivityThread.
 */
package com.ixlalor.compat.content.pm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.os.UserHandle;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.content.pm.PackageManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;
import java.util.List;

public class PackageManagerNative {

    /**
     * userId is a plain int here, and the reflective lookup expects (Intent, int, int); the
     * untyped result is cast unchecked to List<ResolveInfo>.
     */
    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags, int userId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return PackageManagerWrapper.queryIntentActivitiesAsUser(pm,intent,flags,userId);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            // Each call resolves the Method again; no reflective lookup in this class is kept
            // across calls.
            final Method queryIntentActivitiesAsUser = MethodReflection.findMethod(PackageManager.class, "queryIntentActivitiesAsUser", Intent.class, int.class, int.class);
            return (List<ResolveInfo>) MethodReflection.invokeMethod(queryIntentActivitiesAsUser,pm,intent,flags,userId);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }

    public static Drawable loadUnbadgedItemIcon(PackageManager pm, PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return PackageManagerWrapper.loadUnbadgedItemIcon(pm,itemInfo,appInfo);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            // Both info objects are forwarded unchanged, and the returned Object is cast to
            // Drawable.
            final Method loadUnbadgedItemIcon = MethodReflection.findMethod(PackageManager.class, "loadUnbadgedItemIcon", PackageItemInfo.class, ApplicationInfo.class);
            return (Drawable) MethodReflection.invokeMethod(loadUnbadgedItemIcon,pm,itemInfo,appInfo);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * This overload names the user by UserHandle and acts through the supplied PackageManager; the
     * int-userId overload below goes through ActivityThread instead.
     */
    public static void grantRuntimePermission(PackageManager pm,String packageName, String permissionName, UserHandle user) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            PackageManagerWrapper.grantRuntimePermission(pm,packageName,permissionName,user);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            // The parameter classes (String, String, UserHandle) must match the platform method's
            // declared signature for the lookup to resolve.
            final Method grantRuntimePermission = MethodReflection.findMethod(PackageManager.class, "grantRuntimePermission", String.class,  String.class, UserHandle.class);
            MethodReflection.invokeMethod(grantRuntimePermission,pm,packageName,permissionName,user);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }
    
    /**
     * Takes no PackageManager: the wrapper receives only these three arguments, and the reflective
     * branch finds its own target.
     */
    public static void setPackageStoppedState(String packageName, boolean stopped, int userId) throws RemoteException {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            PackageManagerWrapper.setPackageStoppedState(packageName,stopped,userId);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            // ActivityThread.getPackageManager is static, so it is invoked with a null receiver
            // and returns the process's package-manager binder interface.
            final Class atClass = ClassReflection.findClass("android.app.ActivityThread");
            final Object currentActivityThread = MethodReflection.invokeMethod(MethodReflection.findMethod(atClass, "getPackageManager"),null);

            // The method is looked up on the runtime class of the returned object rather than on a
            // named interface type, with the signature (String, boolean, int).
            final Method setPackageStoppedState = MethodReflection.findMethod(currentActivityThread.getClass(), "setPackageStoppedState", String.class, boolean.class, int.class);
            MethodReflection.invokeMethod(setPackageStoppedState,currentActivityThread,packageName,stopped,userId);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }

    public static void grantRuntimePermission(String packageName, String permissionName, int userId) throws RemoteException {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            PackageManagerWrapper.grantRuntimePermission(packageName,permissionName,userId);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            // Same ActivityThread route as setPackageStoppedState; here
            // grantRuntimePermission(String, String, int) is looked up on the returned object's
            // class.
            final Class atClass = ClassReflection.findClass("android.app.ActivityThread");
            final Object currentActivityThread = MethodReflection.invokeMethod(MethodReflection.findMethod(atClass, "getPackageManager"),null);

            final Method grantRuntimePermission = MethodReflection.findMethod(currentActivityThread.getClass(), "grantRuntimePermission", String.class, String.class, int.class);
            MethodReflection.invokeMethod(grantRuntimePermission,currentActivityThread,packageName,permissionName,userId);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * The observer is passed unchanged to the wrapper or to the reflective call; since this method
     * returns nothing, whether and when the observer is notified is left to the invoked platform
     * method.
     */
    public static void deleteApplicationCacheFiles(PackageManager pm, String packageName, IPackageDataObserver observer)  {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            PackageManagerWrapper.deleteApplicationCacheFiles(pm,packageName,observer);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            final Method deleteApplicationCacheFiles = MethodReflection.findMethod(PackageManager.class, "deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);
            MethodReflection.invokeMethod(deleteApplicationCacheFiles,pm,packageName,observer);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }
}
