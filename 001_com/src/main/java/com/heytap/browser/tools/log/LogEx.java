/*
 * Routes log calls either to android.util.Log or to an installed ILogHook. Each level method reads
 * the hook once. With no hook, it builds the final text through formatLog and writes it to Log.
 * With a hook, it passes the raw tag, format and arguments to the hook unformatted. A hook
 * installed with isHookFullLevel false drops verbose, debug and info calls entirely, while warn
 * and error still reach the hook.
 */
package com.heytap.browser.tools.log;

import android.content.Context;
import android.util.Log;

import com.heytap.browser.tools.util.AppUtils;

import java.util.Arrays;
import java.util.Locale;

public final class LogEx {
    private LogEx() {
    }

    private static boolean sDebugable;
    private static ILogHook sLogHook;
    private static boolean sHookFullLevel = true;

    public static void init(Context context) {
        sDebugable = AppUtils.isAppDebuggable(context);
    }

    /**
     * Passing a null hook sends every level straight to Log again, and the flag is then ignored.
     */
    public static void logHook(boolean isHookFullLevel, ILogHook logHook) {
        LogEx.sHookFullLevel = isHookFullLevel;
        LogEx.sLogHook = logHook;
    }

    public static void v(String tag, String msg, Object... obj) {
        // Copying the static field into a local means the null check and the later call see the
        // same hook, even if logHook replaces it in between.
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.v(tag, formatLog(null, msg, obj));
        } else {
            // With a hook present but full level off, this call writes nothing, not even to Log.
            if (LogEx.sHookFullLevel) {
                logHook.v(tag, msg, obj);
            }
        }
    }

    public static void v(String tag, Throwable tr, String format, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.v(tag, formatLog(tr, format, obj));
        } else {
            if (LogEx.sHookFullLevel) {
                logHook.v(tag, tr, format, obj);
            }
        }
    }

    public static void d(String tag, String msg, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.d(tag, formatLog(null, msg, obj));
        } else {
            if (LogEx.sHookFullLevel) {
                logHook.d(tag, msg, obj);
            }
        }
    }

    public static void d(String tag, Throwable tr, String format, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.d(tag, formatLog(tr, format, obj));
        } else {
            if (LogEx.sHookFullLevel) {
                logHook.d(tag, tr, format, obj);
            }
        }
    }

    public static void i(String tag, String msg, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.i(tag, formatLog(null, msg, obj));
        } else {
            if (LogEx.sHookFullLevel) {
                logHook.i(tag, msg, obj);
            }
        }
    }

    public static void i(String tag, Throwable tr, String format, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.i(tag, formatLog(tr, format, obj));
        } else {
            if (LogEx.sHookFullLevel) {
                logHook.i(tag, tr, format, obj);
            }
        }
    }

    public static void w(String tag, String msg, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.w(tag, formatLog(null, msg, obj));
        } else {
            // Warnings and errors skip the full-level flag and always reach an installed hook.
            logHook.w(tag, msg, obj);
        }
    }

    public static void w(String tag, Throwable tr, String format, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.w(tag, formatLog(tr, format, obj));
        } else {
            logHook.w(tag, tr, format, obj);
        }
    }

    public static void e(String tag, String msg, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.e(tag, formatLog(null, msg, obj));
        } else {
            logHook.e(tag, msg, obj);
        }
    }

    public static void e(String tag, Throwable tr, String format, Object... obj) {
        ILogHook logHook = LogEx.sLogHook;
        if (logHook == null) {
            Log.e(tag, formatLog(tr, format, obj));
        } else {
            logHook.e(tag, tr, format, obj);
        }
    }

    /**
     * Only when no explicit throwable is given is a trailing Throwable argument taken as the
     * throwable; an explicit tr leaves any Throwable in args as an ordinary format argument.
     */
    private static String formatLog(Throwable throwable, String format, Object... args) {
        if (throwable == null) {
            throwable = getThrowableToLog(args);
            if (throwable != null) {
                // Drops that trailing Throwable so no format specifier consumes it. For example,
                // format "x=%d" with args [5, ex] formats [5] as "x=5", then appends two spaces
                // and ex's stack trace.
                args = Arrays.copyOf(args, args.length - 1);
            }
        }
        // Formatting runs only when arguments remain, so a message with a literal % and no
        // arguments is logged verbatim; Locale.US keeps numbers independent of the device locale.
        if (args != null && args.length != 0 && format != null) {
            format = String.format(Locale.US, format, args);
        }
        if (format == null) {
            format = "";
        }

        return throwable != null ? format + "  " + Log.getStackTraceString(throwable) : format;
    }

    /**
     * Returns the last element when it is a Throwable, and null for a null or empty array or any
     * other last element.
     */
    private static Throwable getThrowableToLog(Object[] args) {
        if (args != null && args.length != 0) {
            Object obj = args[args.length - 1];
            if (!(obj instanceof Throwable)) {
                return null;
            }
            return (Throwable) obj;
        }
        return null;
    }
}
