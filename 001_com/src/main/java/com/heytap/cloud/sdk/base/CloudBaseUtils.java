/*
 * Static PackageManager helpers for locating the cloud app and its components. They resolve an
 * implicit service intent to an explicit one and check whether a receiver or activity matches.
 * They also check whether a package is installed. getCloudPackageName tries HT_CLOUD_PACKAGE_NAME
 * first, then a name assembled by getOldPkg, and returns "" when neither is installed.
 */
package com.heytap.cloud.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class CloudBaseUtils {
    private static final String TAG = "CloudBaseUtils";
    /**
     * Lazily filled cache for getOldPkg; empty means not built yet.
     */
    private static String OLD_PACKAGE = "";

    public CloudBaseUtils() {
    }
    static {
        checkPkg();
    }
    /**
     * Returns a copy of the intent with its component set only when exactly one service matches.
     * Zero matches, several matches or null input all yield null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        if (implicitIntent != null && context != null) {
            PackageManager pm = context.getPackageManager();
            int flags = 0;
            List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, flags);
            if (resolveInfoList != null && resolveInfoList.size() == 1) {
                ResolveInfo serviceInfo = resolveInfoList.get(0);
                String packageName = serviceInfo.serviceInfo.packageName;
                String className = serviceInfo.serviceInfo.name;
                ComponentName component = new ComponentName(packageName, className);
                Intent explicitIntent = new Intent(implicitIntent);
                explicitIntent.setComponent(component);
                return explicitIntent;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static boolean isIntentExistingBroadcastReceiver(Context context, Intent intent) {
        if (intent != null && context != null) {
            // Mutates the caller's intent, pinning its package to the same literal as
            // HT_CLOUD_PACKAGE_NAME before querying.
            intent.setPackage("com.heytap.cloud");
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return receivers.size() > 0;
        } else {
            return false;
        }
    }

    public static boolean isIntentExistingActivity(Context context, Intent intent) {
        if (intent != null && context != null) {
            PackageManager manager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits matches to activities that declare the default category,
            // as an implicit startActivity would.
            List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * context must be non-null. NameNotFoundException is the only signal for "not installed";
     * GET_ACTIVITIES just selects what info is loaded.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed =  true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static String getCloudPackageName(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "getCloudPackageName. context == null");
            return null;
        }

        String packageName = CloudSdkConstants.HT_CLOUD_PACKAGE_NAME;
        // Falls back in order: primary name, then the assembled name, then "" if neither is
        // installed.
        if (!isPackageInstalled(context, packageName)) {
            packageName = getOldPkg();
            if (!isPackageInstalled(context, packageName)) {
                packageName = "";
            }
        }

        return packageName;
    }

    private static String getOldPkg() {

        if (!TextUtils.isEmpty(OLD_PACKAGE)) {
            return OLD_PACKAGE;
        }

        StringBuilder sb = new StringBuilder();
        // Appends SO then RO and reverses the whole buffer, then joins DOMAIN, that result and
        // FUNCTION with SEPARATOR; the result is cached in OLD_PACKAGE.
        OLD_PACKAGE = sb.append(CloudSdkConstants.SO).append(CloudSdkConstants.RO).reverse().toString();
        OLD_PACKAGE = CloudSdkConstants.DOMAIN + CloudSdkConstants.SEPARATOR + OLD_PACKAGE + CloudSdkConstants.SEPARATOR + CloudSdkConstants.FUNCTION;

        return OLD_PACKAGE;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . b a s e . C l o u d B a s e U t i l s ".replace(" ", ""));
        } catch ( Exception ignored ) {
            System.exit(0);
        }
    }
}
