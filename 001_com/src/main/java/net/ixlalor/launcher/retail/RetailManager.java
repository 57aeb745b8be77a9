/*
 * Finds launchable activities that declare a retail intent category, and answers whether a
 * workspace item or app belongs to one of their packages. getRetailItems queries the package
 * manager and stores the result in a static list that both isRetailApp overloads read. It must run
 * before either check can return true; until then both return false. The retail mode UI package is
 * also treated as retail.
 */
package net.ixlalor.launcher.retail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.WorkspaceItemInfo;

public class RetailManager {
    private static final String PACKAGE_RETAIL_MODE_UI = "com.ixlalor.retailmodeui";

    /**
     * Null until getRetailItems first runs, and replaced on each later call.
     */
    private static List<ResolveInfo> mRetails;

    public static boolean isRetailApp(WorkspaceItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.getComponent() == null || mRetails == null) return false;

        for (ResolveInfo ri : mRetails) {
            if (ri == null || ri.activityInfo == null) continue;
            // Matching is by package name only, so any activity of a listed package counts. The
            // fixed retail mode UI package check sits inside the loop, so it only applies while
            // the list holds at least one entry with activity info.
            if (itemInfo.getComponent().getPackageName().equals(ri.activityInfo.packageName)
                    || PACKAGE_RETAIL_MODE_UI.equals(itemInfo.getComponent().getPackageName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isRetailApp(AppInfo appInfo) {
        if (appInfo == null || appInfo.toComponentKey() == null
                || appInfo.toComponentKey().componentName == null || mRetails == null) return false;

        for (ResolveInfo ri : mRetails) {
            if (ri == null || ri.activityInfo == null) continue;
            if (appInfo.toComponentKey().componentName.getPackageName().equals(ri.activityInfo.packageName)
                    || PACKAGE_RETAIL_MODE_UI.equals(appInfo.toComponentKey().componentName.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    public static List<ResolveInfo> getRetailItems(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory("com.ixlalor.intent.category.RETAIL");
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            mRetails = pm.queryIntentActivities(intent, 0);
        } else {
            mRetails = new ArrayList<>();
        }

        return mRetails;
    }
}
