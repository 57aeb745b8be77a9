/*
 * Thin wrappers over android.util.Log that prefix every tag with SDK_, so tag yp logs as SDK_yp.
 * All but debugD write only in debug builds; debugD is gated by the caller's flag instead.
 */
package io.evrilor.yellowpages;

import android.util.Log;

import java.util.Date;

public class LogUtility {

    private static final String TAG_PREFIX = "SDK_";

    public static void i(String tag, String message) {
        if (BuildConfig.DEBUG)
            Log.i(TAG_PREFIX + tag, message);
    }

    public static void d(String tag, String message) {
        if (BuildConfig.DEBUG)
            Log.d(TAG_PREFIX + tag, message);
    }

    public static void e(String tag, String message) {
        if (BuildConfig.DEBUG)
            Log.e(TAG_PREFIX + tag, message);
    }

    public static void printStackTrace(Exception e) {
        if (BuildConfig.DEBUG)
            e.printStackTrace();
    }

    public static void v(String tag, String message) {
        if (BuildConfig.DEBUG)
            Log.v(TAG_PREFIX + tag, message);
    }

    /**
     * Logs even in release builds whenever isDebug is true.
     */
    public static void debugD(boolean isDebug, String tag, String message) {
        if (isDebug) {
            Log.d(TAG_PREFIX + tag, message);
            String logMsg = new Date(System.currentTimeMillis()) + " " + TAG_PREFIX + tag + ": " + message;
        }
    }
}
