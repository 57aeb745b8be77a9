/*
 * Static logger gated by a debug flag: i writes to Android's info log under the "task" tag only
 * after setDebug(true) has been called.
 */
package com.ixlalor.performance.starter.utils;

import android.util.Log;

public class DispatcherLog {

    private DispatcherLog() {
    }

    /**
     * Starts false, so i drops every message until debug is enabled.
     */
    private static boolean sDebug = false;

    public static void i(String msg) {
        if (!sDebug) {
            return;
        }
        Log.i("task", msg);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
