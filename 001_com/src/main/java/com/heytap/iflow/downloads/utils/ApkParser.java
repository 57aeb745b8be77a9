/*
 * Reads an app's label, package name, version and, optionally, its icon through PackageManager.
 * The app can be an APK file on disk or an installed app found by package name, by intent or by
 * intent URI. Results come back as immutable AppInfo objects, or as ApkInfo when they were read
 * from a file. Most failures give null instead of an exception. Each class calls checkPkg from a
 * static initializer, so loading any of them first confirms that a class of the given name can be
 * loaded, and ends the process otherwise.
 */
package com.heytap.iflow.downloads.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.heytap.iflow.common.util.StringUtils;

public class ApkParser {

    static {
        checkPkg();
    }

    /**
     * Holds the values read from PackageManager; icon is null when it was not requested or its
     * resource could not be found.
     */
    public static class AppInfo {
        public final String apkName;
        public final String packageName;
        public final int versionCode;
        public final String versionName;

        public final Drawable icon;

        static {
            checkPkg();
        }

        public AppInfo(String apkName, String packageName, int versionCode,
                       String versionName, Drawable icon) {
            this.apkName = apkName;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.icon = icon;
        }

        /**
         * Removes the spaces from the literal and loads the class of that name; any Exception from
         * the lookup calls System.exit(0), which stops the process before this class finishes
         * initializing.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . u t i l s . A p k P a r s e r $ A p p I n f o "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Adds the path of the APK file the values were read from.
     */
    public static class ApkInfo extends AppInfo {
        public final String fileName;

        static {
            checkPkg();
        }

        public ApkInfo(String fileName, String apkName, String packageName, int versionCode,
                String versionName, Drawable icon) {
            super(apkName, packageName, versionCode, versionName, icon);
            this.fileName = fileName;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . u t i l s . A p k P a r s e r $ A p k I n f o "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Reads the APK at filePath without installing it; returns null for a null context or when
     * PackageManager cannot parse the file.
     */
    public static ApkParser.ApkInfo getApkInfo(Context context, String filePath, boolean needIcon) {
        if (null == context) {
            return null;
        }
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source directories at the file lets the label and icon calls below
            // load resources from the archive itself.
            appInfo.sourceDir = filePath;
            appInfo.publicSourceDir = filePath;
            String apkName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            if (needIcon) {
                try {
                    icon = pm.getApplicationIcon(appInfo);
                } catch (Resources.NotFoundException e) {
                    icon = null;
                }
            }
            return new ApkParser.ApkInfo(filePath, apkName, packageName, info.versionCode, info.versionName, icon);
        }
        return null;
    }

    /**
     * Parses url with the intent: scheme; a malformed URI or any error during the lookup returns
     * null.
     */
    public static AppInfo queryAppInfoByUrl(Context context, String url, boolean needIcon) {
        try {
            return queryAppInfoByIntent(context, Intent.parseUri(url, Intent.URI_INTENT_SCHEME), needIcon);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Resolves the intent to its default activity, then reads the installed package that owns that
     * activity; returns null when nothing resolves or any call throws.
     */
    public static AppInfo queryAppInfoByIntent(Context context, Intent intent, boolean needIcon) {
        if (intent == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
                // Version fields come from the installed package, and getPackageInfo throws if it
                // is absent; the outer catch turns that into null.
                PackageInfo info = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES);
                Drawable icon = null;
                if (needIcon) {
                    try {
                        icon = packageManager.getApplicationIcon(appInfo);
                    } catch (Resources.NotFoundException e) {
                        icon = null;
                    }
                }
                // The application label is stored as apkName.
                AppInfo appEntity = new AppInfo(
                        packageManager.getApplicationLabel(appInfo).toString(),
                        info.packageName, info.versionCode, info.versionName, icon);
                return appEntity;
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * Looks up an installed package directly; a null context, a null or empty name, or a package
     * that is not installed gives null.
     */
    public static AppInfo queryAppInfo(Context context, String packageName, boolean needIcon) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Drawable icon = null;
            if (needIcon) {
                try {
                    icon = packageManager.getApplicationIcon(appInfo);
                } catch (Resources.NotFoundException e) {
                    icon = null;
                }
            }
            AppInfo appEntity = new AppInfo(
                    packageManager.getApplicationLabel(appInfo).toString(),
                    info.packageName, info.versionCode, info.versionName, icon);
            return appEntity;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same load-or-exit check as in the nested classes, here for ApkParser itself.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . u t i l s . A p k P a r s e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
