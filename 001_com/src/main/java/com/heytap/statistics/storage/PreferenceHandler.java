package com.heytap.statistics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.statistics.storage.SharePreConstants.DefaultValue;
import com.heytap.statistics.storage.SharePreConstants.Key;

import java.util.Set;

/**
 * The statistics SDK's own preference file: server configs, ids, environment and upload time.
 */
public class PreferenceHandler {
    private static final String PREF_NAME = "nearme_statistics";
    private static final String KEY_SSOID = "ssoid";
    private static final String KEY_CONFIG_MD5 = "config_md5";

    /**
     * Every accessor opens this one private file, so the Key constants and the local keys share a
     * single namespace.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a read right after in this process already
        // sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The returned set must not be changed by the caller; copy it before editing.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return prefs(context).getStringSet(key, defValue);
    }

    public static void setStringSet(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }

    public static String getConfigMd5(Context context) {
        return getString(context, KEY_CONFIG_MD5, DefaultValue.CONFIG_MD5_DEFAULT);
    }

    public static int getEnv(Context context) {
        // 0 when no environment was ever stored.
        return getInt(context, Key.KEY_ENV, 0);
    }

    public static void setEnv(Context context, int env) {
        setInt(context, Key.KEY_ENV, env);
    }

    public static String getOpenId(Context context) {
        // Empty until an open id is set.
        return getString(context, Key.KEY_OPEN_ID, "");
    }

    public static void setOpenId(Context context, String openId) {
        setString(context, Key.KEY_OPEN_ID, openId);
    }

    public static String getSsoID(Context context) {
        // "0" rather than empty until an account id is set.
        return getString(context, KEY_SSOID, "0");
    }

    public static void setSsoID(Context context, String ssoId) {
        setString(context, KEY_SSOID, ssoId);
    }

    public static long getUploadTime(Context context) {
        return getLong(context, Key.KEY_DATA_UPLOAD_TIME, 0L);
    }

    /**
     * Stores the current epoch milliseconds, not a given time; getUploadTime returning 0 means it
     * was never set.
     */
    public static void setUploadTime(Context context) {
        setLong(context, Key.KEY_DATA_UPLOAD_TIME, System.currentTimeMillis());
    }
}
