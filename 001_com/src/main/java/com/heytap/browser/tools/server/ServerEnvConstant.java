/*
 * Environment numbers 0–3, stored in the config file and in the list rows, and their display
 * labels. The interface also runs a class-loading check when it is initialized.
 */
package com.heytap.browser.tools.server;

public interface ServerEnvConstant {
    // 正式环境
    int ENV_RELEASE = 0;

    // 预发布环境
    int ENV_PRE_RELEASE = 1;

    // 开发环境
    int ENV_DEV = 2;

    // 测试环境
    int ENV_TEST = 3;
    
    // 正式环境
    String ENV_RELEASE_TEXT = "正式环境";

    // 预发布环境
    String ENV_PRE_RELEASE_TEXT = "预发布环境";

    // 开发环境
    String ENV_DEV_TEXT = "开发环境";

    // 测试环境
    String ENV_TEST_TEXT = "测试环境";

    /**
     * Initializing this field runs checkPkg when the interface is initialized; the int and String
     * constants are compile-time constants, so reading them does not trigger it.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        String pkg = " c o m . h e y t a p . b r o w s e r . t o o l s . server . ServerEnvConstant ";

        try {
            Class.forName(pkg.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
