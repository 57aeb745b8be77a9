package net.ixlalor.launcher.util;

import android.util.Log;

/**
 * The launcher's log: a message with arguments is formatted with {@link String#format}; a
 * throwable given last is logged with its stack trace.
 */
public class Logger {

    private static String format(String msg, Object... args) {
        int count = args.length;
        // A throwable given last goes to the log as a stack trace, not into the format arguments:
        // e(tag, "load %d failed", 3, ex) logs "load 3 failed" with ex's trace.
        if (count > 0 && args[count - 1] instanceof Throwable) {
            count--;
        }
        // With no format arguments the message is logged as it is, so a lone '%' in it is not
        // parsed.
        if (count == 0 || msg == null) {
            return msg;
        }
        Object[] formatArgs = new Object[count];
        System.arraycopy(args, 0, formatArgs, 0, count);
        return String.format(msg, formatArgs);
    }

    private static Throwable throwable(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args), throwable(args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args), throwable(args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args), throwable(args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args), throwable(args));
    }
}
