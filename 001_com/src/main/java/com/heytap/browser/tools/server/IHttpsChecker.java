/*
 * Callback that HostConfig notifies of https hosts in use and asks whether an https host is alive
 * before preferring it over http.
 */
package com.heytap.browser.tools.server;

public interface IHttpsChecker {
    boolean begin$ = begin$();

    void onRegisterHttpsHostCheck(String httpsHost);

    boolean isHttpsAlive(String httpsHost);

    static void checkPkg() {
        try {
            Class.forName("".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static boolean begin$() {
        checkPkg();
        return true;
    };
}
