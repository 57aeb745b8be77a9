/*
 * Reads and writes the hidden privateFlags int of WindowManager.LayoutParams and publishes
 * window-type and flag constants. On Q or later with wrapper support, both accessors go through
 * WindowManagerWrapper. On Q without wrapper support, and on P or O, they access the privateFlags
 * field reflectively. Other SDK levels throw OPRuntimeException.
 */
package com.ixlalor.compat.view;

import android.os.Build;
import android.view.WindowManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.WindowManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

import java.lang.reflect.Field;

public class WindowManagerNative {


    /**
     * Replaces the whole field with newPrivateFlags rather than OR-ing bits into it, so a caller
     * adding one flag must first combine it with the value from getLayoutParamsPrivateFlags.
     */
    public static void setLayoutParamsPrivateFlags(WindowManager.LayoutParams originalLp, int newPrivateFlags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            WindowManagerWrapper.setLayoutParamsPrivateFlags(originalLp, newPrivateFlags);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Field privateFlagsField = FieldReflection.findField(WindowManager.LayoutParams.class, "privateFlags", int.class);
            FieldReflection.setField(privateFlagsField, originalLp, newPrivateFlags);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }


    public static int getLayoutParamsPrivateFlags(WindowManager.LayoutParams originalMp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return (int) WindowManagerWrapper.getLayoutParamsPrivateFlags(originalMp);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Field privateFlagsField = FieldReflection.findField(WindowManager.LayoutParams.class, "privateFlags", int.class);
            return (int) FieldReflection.getField(privateFlagsField, originalMp);
        } else {
            throw new OPRuntimeException("not Supported");
        }

    }

    /**
     * The static block fixes these values at class load; its two branches differ only in
     * TYPE_SYSTEM_LONGSHOT, which is Integer.MIN_VALUE on Q or later with wrapper support and 2303
     * otherwise.
     */
    public static class LayoutParams {
        public static int SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS;
        public static int TYPE_SYSTEM_LONGSHOT;
        public static int TYPE_SCREENSHOT;
        public static int TYPE_STATUS_BAR_SUB_PANEL;
        public static int TYPE_STATUS_BAR_ADDITIONAL;

        static {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                TYPE_SCREENSHOT = 2036;
                TYPE_SYSTEM_LONGSHOT = Integer.MIN_VALUE;
                SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 524288;
                TYPE_STATUS_BAR_SUB_PANEL = 2017;
                TYPE_STATUS_BAR_ADDITIONAL = 2041;
            } else {
                TYPE_SCREENSHOT = 2036;
                TYPE_STATUS_BAR_SUB_PANEL = 2017;
                TYPE_STATUS_BAR_ADDITIONAL = 2041;
                TYPE_SYSTEM_LONGSHOT = 2303;
                SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 524288;
            }
        }
    }
}
