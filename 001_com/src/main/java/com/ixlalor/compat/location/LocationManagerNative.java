/*
 * Turns location on or off for a given user and supplies the intent action name for location mode
 * changes. setLocationEnabledForUser uses LocationManagerWrapper on Q and later with wrapper
 * support. On O, on P, or on Q and later without that support, it calls through reflection. Below
 * O it throws OPRuntimeException.
 */
package com.ixlalor.compat.location;

import android.location.LocationManager;
import android.os.Build;
import android.os.UserHandle;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.location.LocationManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class LocationManagerNative {
    /**
     * Chosen once when the class loads, using the same Q-plus-wrapper test as the method; the
     * field is not final, so any later assignment is seen by every reader.
     */
    public static String MODE_CHANGING_ACTION;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            MODE_CHANGING_ACTION = "DummyString";
        } else {
            MODE_CHANGING_ACTION = "com.android.settings.location.MODE_CHANGING";
        }
    }

    public static void setLocationEnabledForUser(LocationManager manager, boolean enabled,
                                                 UserHandle userHandle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            LocationManagerWrapper.setLocationEnabledForUser(manager, enabled, userHandle);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            MethodReflection.invokeMethod(MethodReflection.findMethod(LocationManager.class,
                    "setLocationEnabledForUser", boolean.class, UserHandle.class), manager, enabled, userHandle);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
