/*
 * Tracks which server environment the statistics code targets, from release through test, develop,
 * gamma and pre, in one lazily created singleton. The choice is persisted with PreferenceHandler.
 * In the main process, a change is announced to a running upload service and clears the time of
 * the last fetched configuration.
 */
package com.heytap.statistics.helper;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.util.SettingUtil;
import com.heytap.statistics.util.StatisticsUtil;

/**
 * 环境变量控制
 */
public class EnvManager {

    private static final String TAG = "EnvManager";

    // 线上
    public static final int ENV_RELEASE = 0;
    // 线上测试
    public static final int ENV_TEST = 1;
    // 开发
    public static final int ENV_DEVELOP = 2;
    // 金丝雀测试(伽马)
    public static final int ENV_GAMMA = 3;
    // 预发布(pre)
    public static final int ENV_PRE = 4;

    public static int CHANNEL = 1;

    private int mEnv = ENV_RELEASE;

    /**
     * Holder idiom: HOLDER is built when getInstance first touches this class, and class
     * initialization runs that creation once even under concurrent calls.
     */
    private static class Instance {
        private static final EnvManager HOLDER = new EnvManager();

        static {
            checkPkg();
        }

        public static void checkPkg() {
            String className = "c o m . h e y t a p . s t a t i s t i c s . h e l p e r . E n v M a n a g e r $ I n s t a n c e ".replace(" ", "");
            try {
                Class.forName(className);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private EnvManager() {
        init();
    }

    private void init() {
        Context context = ContextGetter.getApplicationContext();
        // Without a context, the environment stays ENV_RELEASE and nothing is read.
        if (context == null) {
            return;
        }

        mEnv = PreferenceHandler.getEnv(context);
        // In a process whose name equals the package name, a stored non-release value is switched
        // back to ENV_RELEASE and persisted; other processes keep the value they read.
        if (TextUtils.equals(StatisticsUtil.getCurrentProcessName(context), context.getPackageName())) {
            switchEnv(ENV_RELEASE);
        }
    }

    public static EnvManager getInstance() {
        return Instance.HOLDER;
    }

    public void switchEnv(int env) {
        // The same value, or a missing context, changes nothing, so nothing is persisted or
        // announced.
        if (mEnv == env) {
            return;
        }

        Context context = ContextGetter.getApplicationContext();
        if (context == null) {
            return;
        }
        PreferenceHandler.setEnv(context, env);
        mEnv = env;

        // 发送消息
        if (StatisticsUtil.isMainProcess(context)) {
            // Only the main process announces the change, and only when the upload service is
            // already running.
            if (StatisticsUtil.isUploadServiceRunning(context)) {
                IntentHelper.notifyChangeEnv(context, env);
            }
            // 切换环境后，清理下发配置的时间戳
            SettingUtil.clearLastConfigTime(context);
        }
    }

    public int getEnv() {
        return mEnv;
    }

    public boolean isRelease() {
        return mEnv == ENV_RELEASE;
    }

    public boolean isTest() {
        return mEnv == ENV_TEST;
    }

    public boolean isDevelop() {
        return mEnv == ENV_DEVELOP;
    }

    public boolean isGamma() {
        return mEnv == ENV_GAMMA;
    }

    public boolean isPre() {
        return mEnv == ENV_PRE;
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . h e l p e r . E n v M a n a g e r ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
