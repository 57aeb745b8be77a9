/*
 * Reads and caches details about this app and other installed apps through PackageManager and
 * ActivityManager: version name, version code, build flags, metadata, install and run state, and
 * launching by package or URL. The version-with-flag string comes from the assets file about.txt,
 * or else from the package version name. The commit id in sGitVersion is only filled as a side
 * effect of getVersionNameWithFlag, so getGitVersion routes through it. Version name and code use
 * double-checked caching on the class lock, while the flag and full-name strings share sLock. Each
 * class load first runs checkPkg.
 */
package com.heytap.browser.tools.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.browser.tools.log.LogEx;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    private static final String META_VERSION_COMMIT = "versionCommit";
    private static final String META_VERSION_DATE = "versionDate";
    /**
     * Second "_" segment of sVersionNameWithFlag, or "none"; written only inside
     * getVersionNameWithFlag.
     */
    private static String sGitVersion;
    private static String sVersionNameWithFlag;
    private static String sFullVersionName;
    static {
        checkPkg();
    }
    /**
     *  获取Commit ID;
     */
    public static String getGitVersion(Context context) {
        // A non-null value means getVersionNameWithFlag has already run, because it always leaves
        // "none" or a real id here.
        if (sGitVersion != null) {
            return sGitVersion;
        }
        // 走getVersionNameWithFlag函数来获取COMMOIT ID;
        getVersionNameWithFlag(context);

        return sGitVersion;
    }

    /**
     * Builds "versionName_commit_date" from the versionCommit and versionDate metadata entries,
     * e.g. "7.1.0_ab12cd_0101". A missing entry becomes an empty segment, e.g. "7.1.0__". Without
     * any metadata the plain version name is used. The result is cached after the first call.
     */
    public static String getFullVersionName(Context context) {
        if (sFullVersionName != null) {
            return sFullVersionName;
        }
        synchronized (sLock) {
            ApplicationInfo info = null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Read before the metadata check because both the fallback and the formatted result
            // need it.
            String versionName = getVersionName(context);
            if (info == null || info.metaData == null) {
                sFullVersionName = versionName;
                return sFullVersionName;
            }
            try {
                Bundle data = info.metaData;
                Object commit = data.get(META_VERSION_COMMIT);
                String commitId = commit != null ? commit.toString() : "";

                Object date = data.get(META_VERSION_DATE);
                String versionDate = date != null ? date.toString() : "";

                sFullVersionName = String.format(Locale.US,"%s_%s_%s",
                        versionName, commitId, versionDate);
            } catch (Throwable e) {
                sFullVersionName = versionName;
            }
        }
        return sFullVersionName;
    }

    /**
     * 返回带Commit ID的版本名, 优先读取assets下的about.txt;
     */
    public static String getVersionNameWithFlag(Context context) {
        if (sVersionNameWithFlag != null) {
            return sVersionNameWithFlag;
        }

        synchronized (sLock) {
            if (sVersionNameWithFlag == null) {
                // about.txt wins over the package version name when it is non-empty; its text is
                // expected to carry the "_"-separated flag.
                String aboutBRFile ="about.txt";
                String versionName = null;

                versionName = FileUtils.readAssetFileText(context, aboutBRFile);
                if (TextUtils.isEmpty(versionName)) {
                    versionName = getVersionName(context);
                }
                // Guards the replace below; the cached value is never null, so later calls take
                // the fast path.
                if (versionName == null) {
                    versionName = "";
                }

                sVersionNameWithFlag = versionName;

                // Only "\n" is removed; a trailing "\r" or spaces in about.txt stay in the result.
                sVersionNameWithFlag = sVersionNameWithFlag.replace("\n", "");
            }
            // 获取Commit ID;
            String gitVersion = null;
            if (!TextUtils.isEmpty(sVersionNameWithFlag)) {
                // Example: "7.1.0_ab12cd" splits to ["7.1.0", "ab12cd"], giving "ab12cd"; "7.1.0"
                // alone has one part, so the id is "none".
                String[] versions = sVersionNameWithFlag.split("_");
                if (versions.length >= 2) {
                    String temp = versions[1];
                    if (temp == null) {
                        temp = "";
                    }
                    gitVersion = temp;
                }
            }
            sGitVersion = TextUtils.isEmpty(gitVersion) ? "none" : gitVersion;
        }

        return sVersionNameWithFlag;
    }

    private static final String ALPHA = "alpha";
    private static final String BETA = "beta";
    private static final String TEST = "test";
    private static final String MONKEY = "monkey";
    private static final String PERF = "perf";//性能工程版标记

    /**
     * volatile so the unsynchronized first check in the double-checked getters sees a fully
     * written value.
     */
    private static volatile String sVersionName;
    private static volatile int sVersionCode;

    /**
     * 获取当前版本名;
     */
    public static String getVersionName(Context context) {
        // An empty name counts as not cached, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(sVersionName)) {
            synchronized (AppUtils.class) {
                if (TextUtils.isEmpty(sVersionName)) {
                    try {
                        PackageInfo packageInfo = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            sVersionName = packageInfo.versionName;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // The "1.0.0" fallback is returned but not stored, leaving sVersionName empty for a later
        // retry.
        if (TextUtils.isEmpty(sVersionName)) {
            return "1.0.0";
        }
        return sVersionName;
    }

    public static String getVersionName(Context context, int length) {
        String version = getVersionName(context);
        if (version == null || version.length() == 0) {
            version = "1.0.0";
        }
        return version.length() > length ? version.substring(0, length) : version;
    }


    /**
     * Case-sensitive substring tests on the version name; a name containing "test" also counts
     * here.
     */
    public static boolean isBetaOrAlphaVersion(Context context) {
        String s = AppUtils.getVersionName(context);
        return s.contains(BETA) || s.contains(ALPHA) || s.contains(TEST);
    }


    public static boolean isTestVersion(Context context) {
        String s = AppUtils.getVersionName(context);
        return s.contains(TEST);
    }

    public static boolean isMonkeyVersion(Context context) {
        String s = AppUtils.getVersionName(context);
        return s.contains(MONKEY);
    }

    public static boolean isPerfVersion(Context context) {
        String s = AppUtils.getVersionName(context);
        return s.contains(PERF);
    }

    /**
     * 获取版本号;
     */
    public static int getClientVersionCode(Context context) {
        // Only a positive code is cached; when the lookup fails this returns 0 and tries again on
        // the next call.
        if (sVersionCode <= 0) {
            synchronized (AppUtils.class) {
                if (sVersionCode <= 0) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            sVersionCode = packageInfo.versionCode;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        LogEx.e(TAG, e, "getApplicationVersionCode");
                    }
                }
            }
        }
        return sVersionCode;
    }

    /**
     * 检查某个Service是否在运行;
     */
    public static boolean isServiceRunning(Context context, String pkg, String ser) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        if (TextUtils.isEmpty(ser)) {
            return false;
        }

        // Checks up to 500 running services. A match needs both the package and the class name to
        // be equal exactly.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList;
        try {
            serviceList = activityManager.getRunningServices(500);
            if (serviceList == null) {
                return false;
            }
        } catch (SecurityException e) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (pkg.equals(info.service.getPackageName()) && ser.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查某个应用是否已安装;
     */
    public static boolean isApkInstalled(Context context, String pkg){
        // Only NameNotFoundException is caught; any other exception from PackageManager reaches
        // the caller.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkg,
                    PackageManager.GET_META_DATA);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return false;
    }

    /**
     * 获取目标apk的版本名;
     */
    public static String getExistAppVersionName(Context context,
                                                String pkgName) {
        // Returns null when the package is absent; the code variant below uses -1 for the same
        // case.
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pi = pm.getPackageInfo(pkgName,
                    PackageManager.GET_META_DATA);
            if (pi == null) {
                return null;
            }
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        return null;
    }

    /**
     * 获取目标apk的版本号;
     */
    public static int getExistAppVersionCode(Context context,
                                                String pkgName) {
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pi = pm.getPackageInfo(pkgName,
                    PackageManager.GET_META_DATA);
            if (pi == null) {
                return -1;
            }
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        return -1;
    }

    /**
     * 打开target apk;
     */
    public static boolean openApp(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(pkgName);
        if (i == null) {
            return false;
        }
        try {
            context.startActivity(i);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取meteDate属性;
     */
    public static String getMeteDataString(Context context, String name, String pkg) {
        // An empty pkg means this app's own metadata. Any failure, a missing bundle or an absent
        // key gives null.
        try {
            PackageManager packageManager = context.getPackageManager();
            Bundle data = null;
            if (TextUtils.isEmpty(pkg)) {
                data = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } else {
                data = packageManager.getApplicationInfo(pkg,
                        PackageManager.GET_META_DATA).metaData;
            }
            if (data != null) {
                return data.getString(name);
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 是否系统预装app被更新过;
     */
    public static boolean isUpdatedSystemApp(ApplicationInfo info) {
        // True only for a preinstalled system app that has been replaced by an update.
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * 自己是否被更新过;
     */
    public static boolean isSelfUpdated(Context context) {
        final PackageManager packManager = context.getPackageManager();
        final String pkgName = context.getPackageName();
        try {
            final ApplicationInfo info = packManager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            if (info != null) {
                return isUpdatedSystemApp(info);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * 跳转到App的系统设置页面;
     */
    public static void jumpToAppDetails(Context context, String pkgName) {
        // Opens the system details page through a "package:" URI; any failure to start it is
        // ignored.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", pkgName, null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 检查应用是否在前台运行;
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String processName = appProcess.processName;
                if (processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getSignaturesByPkg(Context context,String pkg) {
        return SignatureUtils.getSignaturesByPkg(context,pkg);
    }

    /**
     * Parses url with the intent: URI scheme and returns true only when some activity can resolve
     * the intent; a syntax error gives false.
     */
    public static boolean isAppInstalledForUrl(Context context,String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Intent intent = null;

        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ignore) {
            return false;
        }

        if (intent == null) {
            LogEx.i(TAG, "intent is null. url: %s", url);
            return false;
        }

        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            return true;
        }

        return false;
    }

    /**
     * 解析url并启动对应的应用;
     */
    public static boolean lunchAppByUrl(Context context,String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Intent intent = null;

        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ignore) {
            return false;
        }

        if (intent == null) {
            LogEx.d(TAG, "intent is null. url: %s", url);
            return false;
        }
        // 判断要启动的是否已安装
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ignore) {
            return false;
        }
    }

    /**
     * Tri-state cache: -1 not yet read, 1 debuggable, 0 not debuggable.
     */
    private static int sDebugable = -1;

    /**
     * 检查当前应用是否可调试;
     */
    public static boolean isAppDebuggable(Context context){
        if (sDebugable == -1) {
            ApplicationInfo info =  context.getApplicationInfo();
            sDebugable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        }
        return sDebugable == 0 ? false : true;
    }

    /**
     * Strips the spaces and loads the resulting class by name; any exception ends the process
     * through System.exit(0). Runs from the static initializer on class load.
     */
    public static void checkPkg(){
        String strCls = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . A p p U t i l s ";
        try{
            Class.forName(strCls.replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Guards the flag-string and full-name caches; it is separate from the class lock used by the
     * version name and code getters.
     */
    private static final Object sLock = new Object();
}
