/*
 * Thin wrapper over android.util.Log that prefixes each tag with "Cloud." and gates output with
 * static flags. v, d, i, detailI and detailE log only while sQeAssert is true, and v also needs
 * sVerbose; w and e always log. Every level funnels into one of two print methods that pick the
 * Log call by level. dump parses dump-style options to switch debug flags at run time.
 */
package com.heytap.cloud.sdk.base;

import android.util.Log;

import java.io.PrintWriter;

public class CloudLogUtils {
    /**
     * Master switch for verbose, debug, info and detail logging; changed through
     * updatePrintLogFlag.
     */
    public static boolean sQeAssert = true;
    public static boolean sLogOn = true;
    public static boolean sVerbose = true;
    /**
     * When true, print prefixes each message with the current thread name; only "-d" in dump turns
     * it on.
     */
    private static boolean DEBUG_THREAD = false;
    public static boolean DEBUG_DATA_COLLECTION = false;
    public static boolean sDebug = true;
    private static final String HEAD_ROOT = "Cloud.";
    private static final byte LOG_LEVEL_VERBOSE = 1;
    private static final byte LOG_LEVEL_DEBUG = 2;
    private static final byte LOG_LEVEL_INFO = 3;
    private static final byte LOG_LEVEL_WARN = 4;
    private static final byte LOG_LEVEL_ERROR = 5;

    static {
        checkPkg();
    }

    public static void updatePrintLogFlag( boolean enable ) {
        sQeAssert = enable;
        Log.i(HEAD_ROOT + ".CloudLogUtil", "updateQeAssert sQeAssert = " + sQeAssert);
    }

    public CloudLogUtils() {
        super();
    }

    public static void v( String tag, String msg ) {
        if ( sQeAssert ) {
            if ( !sVerbose ) {
                return;
            }
            print(LOG_LEVEL_VERBOSE, HEAD_ROOT, tag, msg);
        }
    }

    public static void d( String tag, String msg ) {
        if ( sQeAssert ) {
            print(LOG_LEVEL_DEBUG, HEAD_ROOT, tag, msg);
        }
    }

    public static void d( String tag, String msg, Exception throwable ) {
        if ( sQeAssert ) {
            print(LOG_LEVEL_DEBUG, HEAD_ROOT, tag, msg, throwable);
        }
    }

    /**
     * String.format runs before the sQeAssert check, so formatting cost is paid even when logging
     * is off, and a bad format throws.
     */
    public static void d( String tag, String msg, Object... args ) {
        d(tag, String.format(msg, args));
    }

    public static void i( String tag, String msg ) {
        if ( sQeAssert ) {
            print(LOG_LEVEL_INFO, HEAD_ROOT, tag, msg);
        }
    }

    public static void w( String tag, String msg ) {
        print(LOG_LEVEL_WARN, HEAD_ROOT, tag, msg);
    }

    public static void w( String tag, String msg, Throwable throwable ) {
        // The throwable is appended by its toString, so no stack trace is logged, unlike the
        // three-argument d.
        print(LOG_LEVEL_WARN, HEAD_ROOT, tag, msg + ": " + throwable);
    }

    public static void e( String tag, String msg ) {
        print(LOG_LEVEL_ERROR, HEAD_ROOT, tag, msg);
    }

    public static void e( String tag, String msg, Throwable throwable ) {
        print(LOG_LEVEL_ERROR, HEAD_ROOT, tag, msg + ": " + throwable);
    }

    private static void print( int logLevel, String head, String tag, String msg ) {
        // With tag "Foo" the Log tag becomes "Cloud.Foo"; a level outside 1 to 5 prints nothing.
        String nowTag = head + tag;
        if ( DEBUG_THREAD ) {
            msg = "[" + Thread.currentThread().getName() + "]" + msg;
        }
        if ( LOG_LEVEL_VERBOSE == logLevel ) {
            Log.v(nowTag, msg);
        } else if ( LOG_LEVEL_DEBUG == logLevel ) {
            Log.d(nowTag, msg);
        } else if ( LOG_LEVEL_INFO == logLevel ) {
            Log.i(nowTag, msg);
        } else if ( LOG_LEVEL_WARN == logLevel ) {
            Log.w(nowTag, msg);
        } else if ( LOG_LEVEL_ERROR == logLevel ) {
            Log.e(nowTag, msg);
        }
    }

    private static void print( int logLevel, String head, String tag, String msg, Exception throwable ) {
        String nowTag = head + tag;
        if ( DEBUG_THREAD ) {
            msg = "[" + Thread.currentThread().getName() + "]" + msg;
        }
        if ( LOG_LEVEL_VERBOSE == logLevel ) {
            Log.v(nowTag, msg, throwable);
        } else if ( LOG_LEVEL_DEBUG == logLevel ) {
            Log.d(nowTag, msg, throwable);
        } else if ( LOG_LEVEL_INFO == logLevel ) {
            Log.i(nowTag, msg, throwable);
        } else if ( LOG_LEVEL_WARN == logLevel ) {
            Log.w(nowTag, msg, throwable);
        } else if ( LOG_LEVEL_ERROR == logLevel ) {
            Log.e(nowTag, msg, throwable);
        }
    }

    /**
     * Scans args from the start and stops at the first null or non-dash argument. "-v" sets
     * sVerbose and continues; "-d" and "-h" act and stop; unknown dash options print a notice and
     * continue. For {"-v", "-d", "x"}, verbose and all debug flags end up on and "x" is never
     * read.
     */
    public static void dump( PrintWriter writer, String[] args ) {
        for ( int argIndex = 0; argIndex < args.length; ++argIndex ) {
            String arg = args[argIndex];
            if ( arg == null ) {
                break;
            }
            if ( arg.length() <= 0 || arg.charAt(0) != '-' ) {
                break;
            }
            if ( "-v".equals(arg) ) {
                sVerbose = true;
                continue;
            }
            if ( "-d".equals(arg) ) {
                DEBUG_THREAD = true;
                sDebug = true;
                DEBUG_DATA_COLLECTION = true;
                writer.println("sDebug open...");
                break;
            }
            if ( "-h".equals(arg) ) {
                writer.println("Cloud dump options:");
                writer.println("    d[debug]: open all debug switch.");
                break;
            }
            writer.println("Unknown argument: " + arg + "; use -h for help");
        }
    }

    /**
     * Splits long text into 1000-character pieces, since a single Log line is truncated. Length
     * 2500 gives chunkCount 2 and pieces [0,1000), [1000,2000) and [2000,2500). Length exactly
     * 2000 also gives 2 and ends with an empty "info:" line. The tag is passed through without the
     * "Cloud." prefix.
     */
    public static void detailI( String tag, String message ) {
        if ( sQeAssert ) {
            int chunkCount = message.length() / 1000;     // integer division
            for ( int i = 0; i <= chunkCount; i++ ) {
                int max = 1000 * (i + 1);
                if ( max >= message.length() ) {
                    Log.i(tag, "info:" + message.substring(1000 * i));
                } else {
                    Log.i(tag, "info:" + message.substring(1000 * i, max));
                }
            }
        }
    }

    public static void detailE( String tag, String msg ) {
        if ( sQeAssert ) {
            // Element 0 is detailE itself, so element 1 is its caller, whose class and line are
            // appended.
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            Log.e(tag, msg + " --> " + stackTraceElements[1].getClassName() + " ( " + stackTraceElements[1].getLineNumber() + " )");
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . b a s e . C l o u d L o g U t i l s ".replace(" ", ""));
        } catch ( Exception ignored ) {
            System.exit(0);
        }
    }

}
