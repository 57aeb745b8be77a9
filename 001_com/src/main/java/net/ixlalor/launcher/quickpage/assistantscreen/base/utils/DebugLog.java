/*
 * Wraps android.util.Log with level gating, a tag prefix of "AstScreen.", and an optional
 * thread-name prefix on each message. The static setup leaves the level at INFO with thread names
 * off. So i, w and e log, while both d overloads and debug stay silent. dynamicUpdateDebugSwitch
 * then enables debug, lowers the level to DEBUG and adds thread names for the rest of the process.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.util.Log;

public class DebugLog {
    private static final String HEAD = "AstScreen.";
    private static boolean sDebuggable;
    private static boolean sDebugPrivateLog;

    public static final String TEST_COMMUTE_SWITCH_PROP = "debug.astscreen.commute.test";
    public static final String TEST_STEP_SWITCH_PROP = "debug.astscreen.step.test";
    public static final String TEST_ABROAD_SWITCH_PROP = "debug.astscreen.goout.abroad";
    public static final String TEST_ABROAD_MOCK_PROP = "debug.astscreen.abroad.mock";
    public static boolean DEBUG_ABROAD_SWITCH = false;
    public static boolean DEBUG_STEP_TEST_SWITCH = false;
    public static boolean DEBUG_COMMUTE_TEST_SWITCH = false;

    /**
     * CALLER_LENGTH_LONG is public; no method here uses it.
     */
    public static final int CALLER_LENGTH_LONG = 4;
    /**
     * Lower Log constants are more verbose (DEBUG 3, INFO 4, WARN 5, ERROR 6). A message logs when
     * sLevel is at or below its own level. The ERROR start value is overwritten by the static
     * block.
     */
    private static int sLevel = Log.ERROR;
    private static boolean sDebugThread = false;

    static {
        // After this block, sLevel is INFO, the thread prefix is off and the three test switches
        // are false.
        sLevel = Log.VERBOSE;
        if (0 == 0) {
            sLevel = Log.INFO;
            sDebugThread = false;
            DEBUG_ABROAD_SWITCH = false;
            DEBUG_STEP_TEST_SWITCH = false;
            DEBUG_COMMUTE_TEST_SWITCH = false;
        } else {
            sLevel = Log.DEBUG;
            sDebugThread = true;
            DEBUG_ABROAD_SWITCH = true;
            DEBUG_STEP_TEST_SWITCH = true;
            DEBUG_COMMUTE_TEST_SWITCH = true;
        }
    }

    static {
        checkPkg();
    }

    public static boolean isDebuggable() {
        return sDebuggable;
    }

    /**
     * This method is gated by sDebuggable, not by sLevel. It stays silent until
     * dynamicUpdateDebugSwitch sets that flag.
     */
    public static void debug(String tag, String msg) {
        if (sDebuggable)
            if (sDebugThread) {
                // With the thread prefix on, a message on the main thread looks like "(main)msg".
                Log.d(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.d(HEAD + tag, msg);
            }
    }

    public static void i(String tag, String msg) {
        // At the default INFO (4), the check 4 <= 4 passes and this logs. The d methods test DEBUG
        // (3), and 4 <= 3 fails.
        if (sLevel <= Log.INFO)
            if (sDebugThread) {
                Log.i(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.i(HEAD + tag, msg);
            }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN)
            if (sDebugThread) {
                Log.w(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.w(HEAD + tag, msg);
            }
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG)
            if (sDebugThread) {
                Log.d(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.d(HEAD + tag, msg);
            }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sLevel <= Log.DEBUG)
            if (sDebugThread) {
                Log.d(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg, tr);
            } else {
                Log.d(HEAD + tag, msg, tr);
            }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR)
            if (sDebugThread) {
                Log.e(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.e(HEAD + tag, msg);
            }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLevel <= Log.ERROR)
            if (sDebugThread) {
                Log.e(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg, tr);
            } else {
                Log.e(HEAD + tag, msg, tr);
            }
    }

    public static void privateLog(String tag, String msg) {
        if (sDebugPrivateLog)
            if (sDebugThread) {
                Log.i(HEAD + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.i(HEAD + tag, msg);
            }
    }

    /**
     * Turns on debug, sets the level to DEBUG (3) so d logs too, and enables thread names. No
     * method here turns these back off.
     */
    public static void dynamicUpdateDebugSwitch() {
        sDebuggable = true;
        if (1 == 0) {
            sLevel = Log.INFO;
            sDebugThread = false;
        } else {
            sLevel = Log.DEBUG;
            sDebugThread = true;
        }
    }

    // Exits the process if this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            String pkgName = "n e t .o n e p l u s .l a u n c h e r .q u i c k p a g e .a s s i s t a n t s c r e e n .b a s e .u t i l s .D e b u g L o g";
            Class.forName(pkgName.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
