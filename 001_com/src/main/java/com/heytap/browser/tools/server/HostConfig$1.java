/*
 * Runs the class-lookup check, which may end the process, once at class initialization.
 */
package com.heytap.browser.tools.server;

class HostConfig$1 {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
};
