package com.ixlalor.common;

import android.content.Context;
import android.content.pm.PackageManager;

/** Name, version and icon of the calling app, as its package manager knows them. */
public class PackageUtils {

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Null only when the label is null.
        return label == null ? null : label.toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null, not an exception, when the package lookup fails.
            return null;
        }
    }

    public static int getAppIcon(Context context) {
        // A resource id; 0 when the app declares no icon.
        return context.getApplicationInfo().icon;
    }
}
