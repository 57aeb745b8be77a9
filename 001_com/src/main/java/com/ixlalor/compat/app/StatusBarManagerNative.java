/*
 * Gives static access to status-bar controls on a StatusBarManager, along with a set of disable
 * flag constants. collapsePanels and passSystemUIEvent go to StatusBarManagerWrapper on Q or later
 * with wrapper support. Otherwise they reflect on StatusBarManager on Q or later, P or O, and
 * throw OPRuntimeException on any other level. disable and disable2 first check
 * VersionUtils.appPlatformExists() and, when it holds, call
 * com.oplus.compat.app.StatusBarManagerNative instead; if it does not, they fall through to the
 * same three routes.
 */
package com.ixlalor.compat.app;

import android.app.StatusBarManager;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.StatusBarManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

public class StatusBarManagerNative {
    /**
     * These flags are assigned in the static initializer when the class loads; callers read them
     * to build the what value passed to disable.
     */
    public static int DISABLE_BACK;
    public static int DISABLE_EXPAND;
    public static int DISABLE_HOME;
    public static int DISABLE_NONE;
    public static int DISABLE_RECENT;

    static {
        // Both branches assign the same values, so the result does not depend on the wrapper
        // check. Each nonzero value is a single bit, for example 65536 is 1 << 16 and 2097152 is 1
        // << 21, so flags can be OR-ed together, and DISABLE_NONE is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            DISABLE_HOME = 2097152;
            DISABLE_RECENT = 16777216;
            DISABLE_BACK = 4194304;
            DISABLE_EXPAND = 65536;
            DISABLE_NONE = 0;
        } else {
            DISABLE_HOME = 2097152;
            DISABLE_RECENT = 16777216;
            DISABLE_BACK = 4194304;
            DISABLE_EXPAND = 65536;
            DISABLE_NONE = 0;
        }
    }

    public static void collapsePanels(StatusBarManager statusBarManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            StatusBarManagerWrapper.collapsePanels(statusBarManager);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // collapsePanels takes no arguments, so findMethod gets only the name and invokeMethod
            // only the target.
            MethodReflection.invokeMethod(MethodReflection.findMethod(StatusBarManager.class, "collapsePanels"), statusBarManager);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * On the first route statusBarManager is not used and only what is passed on; the checked
     * UnSupportedApiVersionException must be handled by callers whichever route runs.
     */
    public static void disable(StatusBarManager statusBarManager, int what) throws UnSupportedApiVersionException {
        if (VersionUtils.appPlatformExists()) {
            com.oplus.compat.app.StatusBarManagerNative.disable(what);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            StatusBarManagerWrapper.disable(statusBarManager, what);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            MethodReflection.invokeMethod(MethodReflection.findMethod(StatusBarManager.class, "disable", Integer.TYPE), statusBarManager, Integer.valueOf(what));
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Routed exactly like disable; what is forwarded unchanged, so its bits are read by whichever
     * route runs.
     */
    public static void disable2(StatusBarManager statusBarManager, int what) throws UnSupportedApiVersionException {
        if (VersionUtils.appPlatformExists()) {
            com.oplus.compat.app.StatusBarManagerNative.disable2(what);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            StatusBarManagerWrapper.disable2(statusBarManager, what);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            MethodReflection.invokeMethod(MethodReflection.findMethod(StatusBarManager.class, "disable2", Integer.TYPE), statusBarManager, Integer.valueOf(what));
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Unlike disable and disable2, there is no appPlatformExists check here; event is forwarded as
     * an int.
     */
    public static void passSystemUIEvent(StatusBarManager statusBarManager, int event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            StatusBarManagerWrapper.passSystemUIEvent(statusBarManager, event);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            MethodReflection.invokeMethod(MethodReflection.findMethod(StatusBarManager.class, "passSystemUIEvent", Integer.TYPE), statusBarManager, Integer.valueOf(event));
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
