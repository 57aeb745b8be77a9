// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.content.pm.PackageManagerWrapper (not
// in android-all): calls the host's hidden PackageManager / IPackageManager members.
package com.ixlalor.inner.content.pm;

import android.app.AppGlobals;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.os.UserHandle;

import java.util.List;

public class PackageManagerWrapper {
    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags, int userId) {
        return pm.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    public static Drawable loadUnbadgedItemIcon(PackageManager pm, PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return pm.loadUnbadgedItemIcon(itemInfo, appInfo);
    }

    public static void grantRuntimePermission(PackageManager pm, String packageName, String permissionName, UserHandle user) {
        pm.grantRuntimePermission(packageName, permissionName, user);
    }

    public static void setPackageStoppedState(String packageName, boolean stopped, int userId) throws RemoteException {
        AppGlobals.getPackageManager().setPackageStoppedState(packageName, stopped, userId);
    }

    public static void grantRuntimePermission(String packageName, String permissionName, int userId) throws RemoteException {
        AppGlobals.getPackageManager().grantRuntimePermission(packageName, permissionName, userId);
    }

    public static void deleteApplicationCacheFiles(PackageManager pm, String packageName, IPackageDataObserver observer) {
        pm.deleteApplicationCacheFiles(packageName, observer);
    }
}
