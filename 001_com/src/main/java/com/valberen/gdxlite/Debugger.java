package com.valberen.gdxlite;

import android.util.Log;

/**
 * Log output of the GL effects.
 */
public class Debugger {

    /**
     * Each method passes to android.util.Log at the matching level.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
