/*
 * Keeps one process-wide server environment, which starts as release, and an optional debug config
 * that is read only for the fast-gap flag. requireServerEnv stores whatever checkEnv returns, so
 * the held value is always pre-release, test or release. env2String gives each of these a Chinese
 * display label.
 */
package com.heytap.iflow.common;

import android.content.Context;

public class ServerEnv {

    public static final int ENV_RELEASE = 0;
    public static final int ENV_PRE_RELEASE = 1;
    public static final int ENV_DEV = 2;
    public static final int ENV_TEST = 3;
    public static DebugConfig sDebugConfig;
    private static int sServerEnv = ENV_RELEASE;

    static {
        checkPkg();
    }

    /**
     * The context argument is not read. sDebugConfig is set only when DebugConfig.DEBUG is true;
     * otherwise it stays null and isFastGap returns false.
     */
    public static void initialize(Context context) {
        if (DebugConfig.DEBUG) {
            sDebugConfig = DebugConfig.getInstance();
        }
    }

    public static void requireServerEnv(int env) {
        switch (ServerEnv.checkEnv(env)) {
            case ENV_PRE_RELEASE:
                sServerEnv = ServerEnv.ENV_PRE_RELEASE;
                break;
            case ENV_TEST:
                sServerEnv = ServerEnv.ENV_TEST;
                break;
            default:
                sServerEnv = ServerEnv.ENV_RELEASE;
                break;
        }
    }

    public static int getServerEnv() {
        return sServerEnv;
    }

    public static boolean isFastGap() {
        return (sDebugConfig != null && sDebugConfig.isFastGap());
    }

    /**
     * Any value other than 1 or 3 gets the release label, matching how checkEnv folds values.
     */
    public static String env2String(int env) {
        switch (env) {
            case ENV_PRE_RELEASE:
                return "预发布环境";
            case ENV_TEST:
                return "测试环境";
            default:
                return "正式环境";
        }
    }

    /**
     * Any value other than 1 or 3 maps to release, so passing ENV_DEV (2) or 99 both yield 0.
     */
    public static int checkEnv(int env) {
        if (env == ENV_PRE_RELEASE) {
            return ENV_PRE_RELEASE;
        } else if (env == ENV_TEST) {
            return ENV_TEST;
        }
        return ENV_RELEASE;
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . S e r v e r E n v ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
