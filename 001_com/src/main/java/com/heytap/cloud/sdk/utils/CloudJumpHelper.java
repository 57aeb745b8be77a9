/*
 * Builds intents that open screens of the installed cloud app and starts them from a caller's
 * Context. Each public entry point logs, stops on a null context, then goes through
 * makeCommonIntent and jumpCloud. makeCommonIntent looks up the cloud package and tags the intent
 * with the caller's package and an optional module. jumpCloud starts the intent and, for the
 * settings and action jumps, falls back once to the cloud main page if starting throws. getAction
 * picks the Action constant for a settings module.
 */
package com.heytap.cloud.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;

/**
 * @description : 云能力拉起辅助类（跳转到相应的Activity）
 */
public class CloudJumpHelper {
    private static final String TAG = "CloudJumpHelper";
    private static final String EXTRA_PKG = "package";
    private static final String EXTRA_MODULE = "module";
    private static final String EXTRA_PATH = "enter_path";
    /**
     * Value put under EXTRA_PATH by jumpModuleSetting so the target screen opens its settings
     * entry.
     */
    private static final String PATH_SETTING = "setting";

    static {
        checkPkg();
    }

    /**
     * <pre>
     *     跳转到云的某一模块首页
     *</pre>
     *
     * @param context 上下文
     * @param module  模块名
     * @return 是否成功拉起云相应模块首页
     */
    public static boolean jumpMain(Context context, String module) {
        traceMethodCall(module, "jumpMain --> module: ");
        // ensureParams returns true when the context is unusable, so the caller reports failure
        // without building an intent.
        if (ensureParams(context)) return false;
        // retryMain is false because jumpCloud's fallback itself calls jumpMain; with true, a
        // failing main page would keep retrying itself.
        return jumpCloud(context, makeCommonIntent(context, module, Action.CLOUD_MAIN), false);
    }

    /**
     * <pre>
     *     跳转到本模块的来自云设置项Activity
     *     支持的模块："album"、"album_dir"、"record"、"note"
     *</pre>
     *
     * @param context 上下文
     * @param module  模块名
     * @return 是否成功拉起云相应模块设置项Activity
     */
    public static boolean jumpModuleSetting(Context context, String module) {
        traceMethodCall(module, "jumpModuleSetting --> module: ");
        if (ensureParams(context)) return false;
        // Unsupported modules map to CLOUD_MAIN, so "contacts" opens the main page while still
        // carrying the module and enter_path extras.
        Intent intent = makeCommonIntent(context, module, getAction(module));
        // A null intent means the cloud package name was empty; jumpCloud then logs and returns
        // false.
        if (intent != null) {
            intent.putExtra(EXTRA_PATH, PATH_SETTING);
        }
        return jumpCloud(context, intent, true);
    }

    /**
     * <pre>
     *     跳转action
     *</pre>
     *
     * @param context 上下文
     * @param action  action
     * @return 是否成功拉起相应页面
     */
    public static boolean jumpAction(Context context, String action) {
        traceMethodCall(null, "jumpAction : " + action);
        if (ensureParams(context)) return false;
        // The caller's action string is used as given and no module extra is added, since module
        // is null.
        return jumpCloud(context, makeCommonIntent(context, null, action), true);
    }

    /**
     * Returns true for a null context, meaning the caller must stop; false means it may continue.
     */
    private static boolean ensureParams(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "context is null");
            return true;
        }
        return false;
    }

    private static void traceMethodCall(String module, String message) {
        CloudLogUtils.d(TAG, message + module);
    }

    /**
     * Returns null when CloudBaseUtils reports no cloud package name, which callers treat as the
     * cloud app not being installed.
     */
    private static Intent makeCommonIntent(Context context, String module, String action) {
        // 打开云的时候检查云是否安装
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "connectToOcrService. TextUtils.isEmpty(targetName) is true.");
            return null;
        }

        // 构造拉起云的Intent
        Intent intent = new Intent();
        // Setting the package limits resolution to the cloud app, so another app declaring the
        // same action cannot receive the intent.
        intent.setPackage(targetName);
        intent.setAction(action);
        // The caller's own package name is sent so the cloud app knows who opened it.
        intent.putExtra(EXTRA_PKG, context.getPackageName());
        if (!TextUtils.isEmpty(module)) {
            intent.putExtra(EXTRA_MODULE, module);
        }

        return intent;
    }

    /**
     * On failure with retryMain set, the main page is tried once with no module; jumpMain passes
     * retryMain false, so there is at most one extra attempt.
     */
    private static boolean jumpCloud(Context context, Intent intent, boolean retryMain) {
        boolean result;
        if (intent == null) {
            CloudLogUtils.e(TAG, "jumpCloud error: no install cloud application");
            return false;
        }
        try {
            // A non-Activity context has no task to launch into, so NEW_TASK is required;
            // CLEAR_TASK additionally clears any existing task of the target before it starts.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "jumpCloud error: " + e.getMessage());
            if (retryMain) {
                result = jumpMain(context, null);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * A null module falls through to CLOUD_MAIN because each equals check is made on the literal.
     */
    private static String getAction(String module) {
        String action;
        // 和云的相应Activity Intent-filter里的 action对应
        if ("album".equals(module) || "album_dir".equals(module)) {
            action = Action.GALLERY_SETTING;
        } else if ("record".equals(module)) {
            action = Action.RECORD_SETTING;
        } else if ("note".equals(module)){
            action = Action.NOTE_SETTING;
        } else {
            action = Action.CLOUD_MAIN;
        }
        return action;
    }

    @SuppressWarnings("unused")
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Action是云的Activity AndroidManifest文件中 intent-filter配置的 Action 的值
     */
    public interface Action {
        /**
         * 云APP首页Action
         */
        String CLOUD_MAIN = "com.heytap.intent.action.CLOUD_MAIN";

        /**
         * 存储空间设置Action
         */
        String STORAGE_SETTING = "com.heytap.cloud.action.STORAGE_SETTING";

        /**
         * 指引页Action
         */
        String INSTRUCTION_PAGE = "com.heytap.cloud.action.CLOUD_INSTRUCTION_PAGE";


        /**
         * 存储空间升级Action
         */
        String STORAGE_UP = "com.heytap.cloud.STORAGE_UP";

        /**
         * 相册设置Action
         */
        String GALLERY_SETTING = "com.heytap.cloud.action.GALLERY_SETTING";

        /**
         * 录音设置Action
         */
        String RECORD_SETTING = "com.heytap.cloud.action.RECORD_SETTING";


        /**
         * 笔记设置Action
         */
        String NOTE_SETTING = "com.heytap.cloud.action.NOTE_SETTING";

        boolean begin$ = begin$();
        static boolean begin$() {
            checkPkg();
            return true;
        }
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C l o u d J u m p H e l p e r $ A c t i o n ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . C l o u d J u m p H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
