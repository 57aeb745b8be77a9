package com.fenrenia.oaps.compatible.base.launcher;

import android.util.Log;

/**
 * The OAPS SDK's log switch: debug lines go to the log only after setDebug(true).
 */
public class OapsLog {
    /**
     * volatile, so a change made on one thread is seen by loggers on others.
     */
    private static volatile boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebugable() {
        return sDebug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }
}
