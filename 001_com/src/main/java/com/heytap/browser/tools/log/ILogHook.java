/*
 * Declares a logging callback with levels from verbose to error, each taking a tag, a message with
 * format arguments and optionally a Throwable. Initializing the interface runs the class-lookup
 * check.
 */
package com.heytap.browser.tools.log;

public interface ILogHook {
    /**
     * This field is not a compile-time constant, so its initializer calls begin$ when the
     * interface itself is initialized, and checkPkg runs at that moment.
     */
    boolean begin$ = begin$();

    void v(String TAG, String msg, Object... arg);

    void v(String TAG, Throwable t, String msg, Object... arg);

    void d(String TAG, String msg, Object... arg);

    void d(String TAG, Throwable t, String msg, Object... arg);

    void i(String TAG, String msg, Object... arg);

    void i(String TAG, Throwable t, String msg, Object... arg);

    void w(String TAG, String msg, Object... arg);

    void w(String TAG, Throwable t, String msg, Object... arg);

    void e(String TAG, String msg, Object... arg);

    void e(String TAG, Throwable t, String msg, Object... arg);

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
