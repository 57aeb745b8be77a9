package com.heytap.iflow.downloads.procedure;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.environment.OpEnvironment;
import com.heytap.iflow.common.GlobalConstants;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Utils;

import java.io.File;

/**
 * 下载及平台更新相关配置信息
 */
public final class DownloadConfig {
    /**
     * Seven days in milliseconds: 7 × 86,400,000 = 604,800,000.
     */
    private static final long REMIND_TIME_DELAY = 7L * 24L * 60L * 60L * 1000L;

    private static final String PREF_DOWNLOAD_CONFIG = "pref_download_config";
    private static final String KEY_UPGRADE = "config_upgrade";
    private static final String KEY_DOWNLOAD_STORAGE = "download_storage";
    private static final String KEY_DOWNLOAD_TASK_NOTIFY = "download_task_notify";
    private static final String KEY_MOBILE_NETWORK_REMIND_LAST_TIME = "download_mobile_network_remind_last_time";
    private static final String KEY_MOBILE_NETWORK_DO_NOT_REMIND = "download_mobile_network_do_not_remind";

    private DownloadConfig() {

    }

    /**
     * 重置平台 配置信息
     */
    public static void reset(final Context context) {
        SharedPreferences pref = getDownloadConfigPref(context);
        // The last-remind time is left in place. It is only read while the do-not-remind flag is
        // true, and this reset clears that flag.
        pref.edit()
            .remove(KEY_DOWNLOAD_STORAGE)
            .remove(KEY_DOWNLOAD_TASK_NOTIFY)
            .remove(KEY_MOBILE_NETWORK_DO_NOT_REMIND)
            .apply();
    }

    /**
     * 存储位置
     */
    public static String getDownloadStorage(Context context) {
        SharedPreferences pref = getDownloadConfigPref(context);
        String extDir = pref.getString(KEY_DOWNLOAD_STORAGE, null);
        if (StringUtils.isNonEmpty(extDir)) {
            // 初始化失败、挂载不上或含有#的目录不可用
            if (!(Utils.initDirs(extDir) && OpEnvironment.isVolumeMounted(context, extDir) && !extDir.contains("#"))) {
                extDir = null;
            }
        }
        // "internal" and "external" count as placeholders. If there is no default directory, the
        // current value is written back and returned unchanged. Writing null through putString
        // removes the key.
        if (StringUtils.isEmpty(extDir) || "internal".equals(extDir) || "external".equals(extDir)) {
            File dir = GlobalConstants.getDownloadDir();
            if (dir != null) {
                extDir = "file://" + dir.getPath();
            }
            pref.edit().putString(KEY_DOWNLOAD_STORAGE, extDir).apply();
        }
        return extDir;
    }

    /**
     * 设置存储位置，路径为空或含有#时设置失败
     */
    public static boolean setDownloadStorage(Context context, String extDir) {
        // Only null and '#' are rejected here. Mount and initialization checks happen later, in
        // getDownloadStorage.
        if (extDir != null && !extDir.contains("#")) {
            SharedPreferences pref = getDownloadConfigPref(context);
            pref.edit().putString(KEY_DOWNLOAD_STORAGE, extDir).apply();
            return true;
        }
        return false;
    }

    public static boolean showTaskNotify(Context context) {
        SharedPreferences pref = getDownloadConfigPref(context);
        // Notifications are on until set otherwise.
        return pref.getBoolean(KEY_DOWNLOAD_TASK_NOTIFY, true);
    }

    public static void setShowTaskNotify(Context context, boolean showTaskNotify) {
        SharedPreferences pref = getDownloadConfigPref(context);
        pref.edit().putBoolean(KEY_DOWNLOAD_TASK_NOTIFY, showTaskNotify).apply();
    }

    /**
     * 下载是否需要移动网络提示
     */
    public static boolean shouldConfirmOverMobile(Context context) {
        // Confirmation is asked only when mobile data is available and no do-not-remind choice
        // within the last week applies.
        return NetworkUtils.isMobileAvailable(context) && !downloadDirectlyOverMobile(context);
    }

    /**
     * 一周内选择过不再提示时，可直接使用移动网络下载
     */
    public static boolean downloadDirectlyOverMobile(Context context) {
        SharedPreferences pref = getDownloadConfigPref(context);
        boolean should = pref.getBoolean(KEY_MOBILE_NETWORK_DO_NOT_REMIND, false);
        if (!should) {
            return false;
        }

        long lastTime = pref.getLong(KEY_MOBILE_NETWORK_REMIND_LAST_TIME, 0L);
        // For example, with the choice made at time T, a call at T+3 days returns true. At T+8
        // days the flag is cleared and false is returned, so the user is asked again.
        if (System.currentTimeMillis() - lastTime < REMIND_TIME_DELAY) {
            return true;
        }
        pref.edit().putBoolean(KEY_MOBILE_NETWORK_DO_NOT_REMIND, false).apply();
        return false;
    }

    /**
     * 是否不再提示移动网络
     */
    public static boolean doNotRemindOverMobile(Context context) {
        SharedPreferences pref = getDownloadConfigPref(context);
        return pref.getBoolean(KEY_MOBILE_NETWORK_DO_NOT_REMIND, false);
    }

    /**
     * 更新移动网络提示
     */
    public static void updateMobileWeeklyRemind(Context context, boolean notRemind) {
        SharedPreferences.Editor editor = getDownloadConfigPref(context).edit();
        editor.putBoolean(KEY_MOBILE_NETWORK_DO_NOT_REMIND, notRemind);
        // The timestamp is written only when switching the reminder off. Turning the reminder back
        // on leaves the old time, which is ignored while the flag is false.
        if (notRemind) {
            editor.putLong(KEY_MOBILE_NETWORK_REMIND_LAST_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    private static SharedPreferences getDownloadConfigPref(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_DOWNLOAD_CONFIG, Context.MODE_PRIVATE);
    }


    static {
        // Runs once, when the class is first initialized, before any static method can be used.
        checkPkg();
    }

    /**
     * Removes the spaces from the string and loads the class with that name. Any exception ends
     * the process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            String code = "c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . D o w n l o a d C o n f i g";
            String b = code.replace(" ", "");
            Class.forName(b);
        } catch (Exception e) {
            System.exit(0);
        }


    }

}
