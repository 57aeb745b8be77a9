/*
 * Provides package-manager and system helpers. They check whether a package is installed, has a
 * launcher entry, or answers a given action. They also read meta-data, uids and version codes,
 * open a store page, place phone calls and style an Activity's status bar. The lookup helpers
 * swallow failures and return false, null or 0 instead of throwing, so a caller cannot tell a
 * missing package from a failed query.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.util.PackageManagerHelper;

public class Utils {
    private static final String ORIGIN = "";
    private static final String ORIGIN_FOR_APPLETS = "";
    private static String SECRET = "";
    private static final String SKEY = "";
    private static final String TAG = "Utils";

    /**
     * Any Throwable, including one caused by a null Context, is reported as not installed.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True only when the package has a launch intent and also at least one activity that answers
     * MAIN with the LAUNCHER category; any exception gives false.
     */
    public static boolean isPackageHasLauncherIcon(String packageName, Context ctx) {
        try {
            PackageManager pkgManager = ctx.getPackageManager();
            Intent intent = pkgManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                Intent queryIntent = new Intent("android.intent.action.MAIN", null);
                queryIntent.addCategory("android.intent.category.LAUNCHER");
                queryIntent.setPackage(packageName);
                List<ResolveInfo> resolveInfoList = pkgManager.queryIntentActivities(queryIntent, 0);
                if (!(resolveInfoList == null || resolveInfoList.size() == 0)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void setSystemUiState(Activity activity) {
        // A null or finishing Activity is left alone.
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            // Light status bar icons need API 23, so API 20–22 only gets the bar background. API 19
            // and below is left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // ORs the light-status-bar flag into the current visibility bits, so flags already
                // set are kept.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility());
            }
        }
    }

    /**
     * The app-list action is tried first and wins if it resolves; the scheme action is checked
     * only as a fallback. A null Context or any exception gives false.
     */
    public static boolean isStartIntentValid(Context context, String applistIntent, String schemeIntent) {
        boolean valid = false;
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (isActionValid(applistIntent, packageManager)) {
                return true;
            }
            if (isActionValid(schemeIntent, packageManager)) {
                valid = true;
            }
            return valid;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The string is used as an intent action. It is valid if any activity, service or broadcast
     * receiver matches it, and null or empty strings are invalid without any query.
     */
    private static boolean isActionValid(String action, PackageManager packageManager) {
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
            List<ResolveInfo> serviceResolveInfo = packageManager.queryIntentServices(intent, 0);
            List<ResolveInfo> broadcastReceiverResolveInfo = packageManager.queryBroadcastReceivers(intent, 0);
            if ((resolveInfo == null || resolveInfo.size() == 0) && ((serviceResolveInfo == null || serviceResolveInfo.size() == 0) && (broadcastReceiverResolveInfo == null || broadcastReceiverResolveInfo.size() == 0))) {
                DebugLog.i(TAG, "intent is invalid! " + action);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up this app's own package. Returns null when that package cannot be found, when it has
     * no meta-data, or when metaName is absent.
     */
    public static String getMetaInfo(Context context, String metaName) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            // Without GET_META_DATA, metaData would not be filled in.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(TAG, "getMetaInfo NameNotFoundException:" + e.getMessage());
        }
        if (!(applicationInfo == null || applicationInfo.metaData == null)) {
            return applicationInfo.metaData.getString(metaName);
        }
        return null;
    }

    /**
     * Maps null to 0 so callers can unbox without a NullPointerException; checkLongNull below does
     * the same for Long.
     */
    public static Integer checkIntegerNull(Integer value) {
        if (value == null) {
            return Integer.valueOf(0);
        }
        return value;
    }

    public static Long checkLongNull(Long value) {
        if (value == null) {
            return Long.valueOf(0);
        }
        return value;
    }

    /**
     * Returns the package's uid, or 0 when the package is not installed.
     */
    public static int getUidFromPkg(Context context, String pkg) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(TAG, "getUidFromPkg nameNotFoundException = " + pkg);
        }
        return 0;
    }

    /**
     * When a store is available, the store intent comes from PackageManagerHelper. On China SKUs
     * it is pinned to the first store package if that package is enabled for the current user, and
     * to the second otherwise. Without a store, a generic market details VIEW intent is started
     * instead.
     */
    public static void jumpDetail(Context context, String pkg) {
        if (new PackageManagerHelper(context).hasMarket(context)) {
            Intent queryIntent = PackageManagerHelper.getMarketIntent(context, pkg);
            // FLAG_ACTIVITY_NEW_TASK is needed because the Context may not be an Activity.
            queryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SkuHelper.isChinaSku() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                if (LauncherAppsCompat.getInstance(context).isPackageEnabledForProfile("com.heytap.market", android.os.Process.myUserHandle())) {
                    queryIntent.setPackage("com.heytap.market");
                } else {
                    queryIntent.setPackage("com.oppo.market");
                }
            }
            Utilities.startActivitySafely(context, queryIntent);
            return;
        }
        try {
            Utilities.startActivitySafely(context, new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkg)));
        } catch (Exception e) {
            Log.i(TAG, "jumpDetail, e=" + e);
        }
    }

    /**
     * A null Context only logs. Otherwise the number is put into a tel: URI as given, and a direct
     * call, not a dialer screen, is attempted.
     */
    public static void addNewOutgoingCall(Context context, String number, String name) {
        if (context == null) {
            DebugLog.e(TAG, "addNewOutgoingCall context == null");
            return;
        }
        boolean success = false;
        // From API 25 the call goes through TelecomManager. If placing it throws, for example
        // because the permission is missing, success stays false and the intent path below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Uri data = Uri.parse("tel:" + number);
            Intent intent = new Intent("android.intent.action.CALL", data).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
                telecomManager.placeCall(data, intent.getExtras());
                success = true;
            } catch (Exception e) {
                DebugLog.e(TAG, "addNewOutgoingCall by telecomManager exception = " + e.getMessage());
            }
        }
        if (!success) {
            Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The implicit CALL intent is turned into an explicit one. When no target is found,
            // nothing is started and no error is reported.
            Intent explicitIntent = AssistantSuggestionUtil.getInstance(context).getExplicitActivityIntent(callIntent);
            if (explicitIntent != null) {
                context.startActivity(explicitIntent);
            }
        }
    }

    /**
     * Returns 0 for a null Context, an empty package name, or a package that is not installed.
     */
    public static int getApplicationVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            return info.versionCode;
        }
        return 0;
    }
}
