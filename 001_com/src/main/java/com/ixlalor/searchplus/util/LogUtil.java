/*
 * Wraps android.util.Log so that every message is written under one shared tag, with the caller's
 * tag folded into the message text. The d overloads honour a constant debug switch, while the
 * other levels always write. showCallStack builds a readable list of the frames above its caller
 * and logs it under the caller's own tag.
 */
package com.ixlalor.searchplus.util;

import android.util.Log;

import java.util.Locale;

/**
 * Log utility
 */
public class LogUtil {

    private static final String LOG_TAG = "OPSearchPlus";

    /**
     * Only the d overloads check this flag; i, w, v, e and wtf write regardless.
     */
    private static final boolean IS_DEBUG_ENABLE = true;

    public static void d(String tag, String msg) {
        if (IS_DEBUG_ENABLE) {
            Log.d(LOG_TAG, tag + " -- " + msg);
        }
    }

    /**
     * The two tags are joined first and d then adds the message, giving "tag -- subTag -- msg".
     */
    public static void d(String tag, String subTag, String msg) {
        if (IS_DEBUG_ENABLE) {
            d(tag + " -- " + subTag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(LOG_TAG, tag + " " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(LOG_TAG, tag + " " + msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        Log.w(LOG_TAG, tag + " " + msg, e);
    }

    public static void v(String tag, String msg) {
        Log.v(LOG_TAG, tag + " " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(LOG_TAG, tag + " " + msg);
    }

    /**
     * Produces "tag -- subTag msg", with a plain space before the message rather than the " -- "
     * that d uses.
     */
    public static void e(String tag, String subTag, String msg) {
        Log.e(LOG_TAG, tag + " -- " + subTag + " " + msg);
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(LOG_TAG, tag + " " + msg);
    }

    /**
     * Stack depth begin with third item
     * First: {@link LogUtil#showCallStack(String, int)}
     * Second: the invoking method of {@link LogUtil#showCallStack(String, int)}
     * Third: the invoking method of the method that invoke {@link LogUtil#showCallStack(String, int)}
     */
    public static String showCallStack(String tag, int depth) {
        // A fresh Throwable captures the stack at this point, so index 0 is this method and index
        // 1 is its caller.
        StackTraceElement[] trace = new Throwable().getStackTrace();

        // depth counts from index 0 and is capped at the trace length. Depth 5 lists frames 2, 3
        // and 4, and a depth of 2 or less lists none, returning only the header.
        int total = depth;
        if (trace.length < 2) {
            return "";
        } else if (trace.length < total) {
            total = trace.length;
        }

        String logTag = "Showing call stack: \n";
        StringBuilder builder = new StringBuilder(logTag);
        for (int i = 2; i < total; i++) {
            StackTraceElement stackTraceElement = trace[i];
            int lineNumber = stackTraceElement.getLineNumber();
            // Falls back to the class name when the frame has no file name, and the line number
            // can be negative when it is unknown.
            builder.append(String.format(Locale.ENGLISH, "    [%s] %s, %s, line: %d\n",
                    tag,
                    stackTraceElement.getFileName() == null
                            ? stackTraceElement.getClassName() : stackTraceElement.getFileName(),
                    stackTraceElement.getMethodName(),
                    lineNumber));
        }
        String result = builder.toString();
        // Logged under the caller's tag directly, not under the shared tag that the other methods
        // use.
        Log.d(tag, result);
        return result;
    }

    /**
     * Holds string constants for module names; the private constructor prevents instances.
     */
    public final class ModuleTag {

        public static final String LIFE_CYCLE = "lifecycle";
        public static final String APP_THREAD = "app_thread";
        public static final String APP_LABEL = "apps_label";
        public static final String SEARCH = "search";
        public static final String DATA_CHANGE = "data_change";
        public static final String CONFIG = "config";
        public static final String SETTINGS = "settings";
        public static final String HIDDEN_APPS = "hidden_apps";
        public static final String TIPS = "tips";
        public static final String COLLAPSE_BAR = "collapse_bar";
        public static final String ICONS = "icons";

        private ModuleTag() {
        }
    }
}
