/*
 * Wraps android.util.Log in two families of static methods. The single-letter ones always write at
 * their priority. The doubled-letter ones write under DEBUG_TAG only when OPFeaturesUtils reports
 * its debug flag. Helpers mask phone numbers, emails and other personal text, or describe a
 * cursor, before it is logged.
 */
package com.ixlalor.utils;

import android.database.Cursor;
import android.util.Log;

public class LogUtil {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /**
     * DEBUG_TAG is used by the gated doubled-letter methods. TAG is the tag whose loggable level
     * decides sanitizePII.
     */
    public static final String DEBUG_TAG = "OPContactsDefaultPhotoLib-Debug";
    public static final String TAG = "OPContactsDefaultPhotoLib";

    public static void v(String tag, String text) {
        println(Log.VERBOSE, tag, text);
    }

    public static void v(String tag, String text, Throwable t) {
        // Message and stack trace go out as one entry joined by a newline.
        println(Log.VERBOSE, tag, text + '\n' + Log.getStackTraceString(t));
    }

    public static void d(String tag, String text) {
        println(Log.DEBUG, tag, text);
    }

    public static void d(String tag, String text, Throwable t) {
        println(Log.DEBUG, tag, text + '\n' + Log.getStackTraceString(t));
    }

    public static void i(String tag, String text) {
        println(Log.INFO, tag, text);
    }

    public static void i(String tag, String text, Throwable t) {
        println(Log.INFO, tag, text + '\n' + Log.getStackTraceString(t));
    }

    public static void w(String tag, String text) {
        println(Log.WARN, tag, text);
    }

    public static void w(String tag, String text, Throwable t) {
        // Unlike v, d and i, warnings and errors write the message and the stack trace as two
        // separate entries.
        println(Log.WARN, tag, text);
        println(Log.WARN, tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String text) {
        println(Log.ERROR, tag, text);
    }

    public static void e(String tag, String text, Throwable t) {
        println(Log.ERROR, tag, text);
        println(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public static void wtf(String tag, String text) {
        println(Log.ASSERT, tag, "wtf\n" + text);
        // The fresh Exception gives Log.wtf a stack trace of this call site. The text is logged
        // twice: once above at ASSERT and once here.
        Log.wtf(tag, text, new Exception());
    }

    public static void wtf(String tag, String text, Throwable t) {
        println(Log.ASSERT, tag, "wtf\n" + text + '\n' + Log.getStackTraceString(t));
        Log.wtf(tag, text, t);
    }

    private static void println(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Produces "[fun] msg"; for example dd("load", "done") logs "[load] done".
     */
    private static final String SUB_TAG_FORMAT = "[%s] %s";

    public static String sanitizePII(String pii) {
        if (pii == null) return null;
        // Personal text is shown only when TAG is loggable at DEBUG. Otherwise only its length
        // survives, so "alice" becomes "Redacted-5".
        return Log.isLoggable(TAG, Log.DEBUG) ? pii : "Redacted-" + pii.length();
    }

    public static boolean isLoggable() {
        boolean isDebug = false;
        try {
            // If OPFeaturesUtils fails its static initialization or cannot be loaded, the error is
            // swallowed and logging is treated as off.
            isDebug = OPFeaturesUtils.isOnePlusDebug();
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            isDebug = false;
        }
        return isDebug;
    }

    /**
     * Each doubled-letter method checks the flag on every call and formats nothing when it is
     * false.
     */
    public static void dd(String pre, String fun, String msg) {
        if (isLoggable()) {
            Log.d(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void dd(String fun, String msg) {
        if (isLoggable()) {
            Log.d(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void ww(String pre, String fun, String msg) {
        if (isLoggable()) {
            Log.w(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void ww(String fun, String msg) {
        if (isLoggable()) {
            Log.w(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void vv(String pre, String fun, String msg) {
        if (isLoggable()) {
            Log.v(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void vv(String fun, String msg) {
        if (isLoggable()) {
            Log.v(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void ee(String pre, String fun, String msg) {
        if (isLoggable()) {
            Log.e(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void ee(String fun, String msg) {
        if (isLoggable()) {
            Log.e(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void ee(String fun, String msg, Exception e) {
        if (isLoggable()) {
            Log.e(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg), e);
        }
    }

    public static void ii(String pre, String fun, String msg) {
        if (isLoggable()) {
            Log.i(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static void ii(String fun, String msg) {
        if (isLoggable()) {
            Log.i(DEBUG_TAG, String.format(SUB_TAG_FORMAT, fun, msg));
        }
    }

    public static String toLogSafePhoneNumber(String number) {
        if (number == null) {
            // Null yields an empty string, whereas toSafeString returns null.
            return "";
        }
        // Keep up to four characters visible at each end and mask the middle;
        // separators are always kept.
        final int len = number.length();
        // Each end keeps (length - 1) / 3 characters, capped at four. "13812345678" (11 chars)
        // keeps 3 per end and gives "138*****678". A two-character input keeps none.
        int numDigits = (len - 1) / 3;
        if (numDigits > 4) numDigits = 4;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = number.charAt(i);
            // Separators are copied wherever they sit, even in the masked middle, but they still
            // count as positions for the ends.
            if (ch == '-' || ch == '@' || ch == '.' || ch == '&') {
                builder.append(ch);
            } else {
                if (i < numDigits || (i >= len - numDigits)) {
                    builder.append(number.charAt(i));
                } else {
                    builder.append("*");
                }
            }
        }
        return builder.toString();
    }

    public static String toSafeString(String msg) {
        if (msg == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < msg.length(); ++i) {
            char c = msg.charAt(i);
            // Every other character becomes 'x' and the length is kept, so "a.b@c" becomes
            // "x.x@x".
            if (c == '-' || c == '@' || c == '.') {
                builder.append(c);
            } else {
                builder.append('x');
            }
        }
        return builder.toString();
    }

    public static String toCursorDetails(Cursor c) {
        // A null cursor is reported as text. Otherwise the text includes the cursor's toString and
        // getCount.
        return c == null ? "cursor is null" : "cursor =【" + "object:" + c
                + ", size:" + c.getCount()
                + "】";
    }
}
