/*
 * Reads the Settings.Secure ANDROID_ID for a given Context and returns "" when the context is
 * null, the lookup throws, or the platform returns null. Failures are logged as warnings through
 * LogTool under the tag OSSettingsTool. Loading the class runs checkPkg first.
 */
package com.ixtavio.cmn.an.dvcinfo;

import android.content.Context;
import android.provider.Settings;

import com.ixtavio.cmn.an.log.LogTool;

/**
 * 描述:Settings工具类<br>
 */
public final class OSSettingsTool {
    private static final String TAG = "OSSettingsTool";

    static {
        checkPkg();
    }

    /**
     * 获取设备AnID
     *
     * @param context Context
     * @return 设备AnID
     */
    public static String getAnId(Context context) {
        String androidID = "";
        try {
            if (null != context) {
                androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "getAnId", e);
        }
        // Settings.Secure.getString may return null, so this check covers that case as well as the
        // untouched default.
        return null == androidID ? "" : androidID;
    }

    /**
     *  检查这个类名对应的类是否存在
     *  如果找不到会 System.exit(0);
     */
    public static void checkPkg(){
        try {
            String ss = "c o m . o p o s . c m n . a n . d v c i n f o . O S S e t t i n g s T o o l ".replace(" ", "");
            Class.forName(ss);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
