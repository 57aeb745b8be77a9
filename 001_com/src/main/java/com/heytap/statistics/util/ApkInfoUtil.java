package com.heytap.statistics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.heytap.statistics.storage.SharePreConstants.DefaultValue;

/** The app's statistics code and channel (manifest meta-data "AppCode"/"channel"), version and name. */
public class ApkInfoUtil {

    /**
     * Null when the package lookup fails or the app declares no meta-data; callers then use their
     * defaults.
     */
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            LogUtil.e("ApkInfoUtil", e);
            return null;
        }
    }

    public static int getAppCode(Context context) {
        Bundle data = metaData(context);
        if (data == null || data.get("AppCode") == null) {
            return 0;
        }
        try {
            // String.valueOf accepts a meta-data value stored as Integer or as String; a
            // non-numeric value gives 0.
            return Integer.parseInt(String.valueOf(data.get("AppCode")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getChannel(Context context) {
        Bundle data = metaData(context);
        Object channel = data == null ? null : data.get("channel");
        // Missing meta-data or a missing "channel" entry both give the default channel.
        return channel == null ? DefaultValue.CHANNEL_DEFAULT : String.valueOf(channel);
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // "0" when the package has no version name or the lookup fails.
            return name == null ? "0" : name;
        } catch (Exception e) {
            LogUtil.e("ApkInfoUtil", e);
            return "0";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
