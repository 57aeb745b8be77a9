/*
 * Static logging facade that forwards formatted messages to the LogInterface installed by init;
 * until init supplies one, every level call is dropped. Each level method compares the shared
 * threshold sLevel with its own level constant, builds the text with String.format in Locale.US,
 * and appends a stack trace when a Throwable is given directly or as the last format argument.
 * Verbose calls go straight to the Android log when debug mode is on.
 */
package com.heytap.iflow.common.log;

import java.util.Arrays;
import java.util.Locale;

public class Log {

    public static final int LEVEL_VERBOSE = 0;

    public static final int LEVEL_DEBUG = 1;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_WARNING = 3;

    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    private static final String TAG = "common.log";

    private static final String TAG_QUALITY = "Quality";

    private static LogInterface logInterface;
    private static boolean sDebug;
    private static int sLevel;

    private Log() {
    }

    /**
     * Must run before any logging takes effect; passing a null log keeps all level calls silent.
     */
    public static void init(LogInterface log, boolean debug, @LogLevel int level) {
        sDebug = debug;
        logInterface = log;
        sLevel = level;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static int getLogLevel() {
        return sLevel;
    }

    public static void setLevel(@LogLevel int level) {
        sLevel = level;
        // The change is written straight to the Android log, regardless of logInterface or the
        // current threshold.
        android.util.Log.w(TAG, "new log level: " + level);
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, (Throwable) null, format, args);
    }

    public static void e(String tag, Throwable tr, String format, Object... args) {
        // A call is emitted only when its level is at or above sLevel; e.g. with sLevel 3
        // (WARNING), e and w pass while i, d and v are skipped.
        if (logInterface != null && sLevel <= LEVEL_ERROR) {
            logInterface.e(tag, formatLog(tr, format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, (Throwable) null, format, args);
    }

    public static void w(String tag, Throwable tr, String format, Object... args) {
        if (logInterface != null && sLevel <= LEVEL_WARNING) {
            logInterface.w(tag, formatLog(tr, format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, (Throwable) null, format, args);
    }

    public static void i(String tag, Throwable tr, String format, Object... args) {
        if (logInterface != null && sLevel <= LEVEL_INFO) {
            logInterface.i(tag, formatLog(tr, format, args));
        }
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, (Throwable) null, format, args);
    }

    public static void d(String tag, Throwable tr, String format, Object... args) {
        if (logInterface != null && sLevel <= LEVEL_DEBUG) {
            logInterface.d(tag, formatLog(tr, format, args));
        }
    }

    public static void v(String tag, String format, Object... args) {
        v(tag, (Throwable) null, format, args);
    }

    public static void v(String tag, Throwable tr, String format, Object... args) {
        if (logInterface != null && sLevel <= LEVEL_VERBOSE) {
            // In debug mode verbose output bypasses logInterface, and tr is also handed to the
            // Android log besides being appended to the text.
            if (sDebug) {
                android.util.Log.v(tag, formatLog(tr, format, args), tr);
            } else {
                logInterface.v(tag, formatLog(tr, format, args));
            }
        }
    }

    private static String formatLog(Throwable tr, String format, Object... args) {
        Throwable throwableToLog = tr;
        // A trailing Throwable in args is used only when tr is null, and it is cut from args so
        // the format string never consumes it; e.g. ("x=%d", 5, ex) gives "x=5" plus ex's stack
        // trace.
        if (tr == null) {
            throwableToLog = getThrowableToLog(args);
            if (throwableToLog != null) {
                args = Arrays.copyOf(args, args.length - 1);
            }
        }

        String msg = null;
        // With no arguments the format is used verbatim, so a literal % in it is not parsed.
        if (args == null || args.length == 0 || format == null) {
            msg = format;
        } else {
            msg = String.format(Locale.US, format, args);
        }
        // A null format yields an empty message rather than null.
        if (msg == null) {
            msg = "";
        }
        if (throwableToLog != null) {
            msg = msg + "  " + android.util.Log.getStackTraceString(throwableToLog);
        }
        return msg;
    }

    /**
     * Returns the last element when it is a Throwable; null or empty args give null.
     */
    private static Throwable getThrowableToLog(Object[] args) {
        Throwable ret = null;
        if (args != null && args.length != 0) {
            Object obj = args[args.length - 1];
            if (obj instanceof Throwable) {
                ret = ((Throwable) obj);
            }
        }
        return ret;
    }
}
