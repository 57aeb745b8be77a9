/*
 * Reads and writes the hidden userSetLocale flag of a Configuration, picking one of three routes
 * by platform level. On Q and later, when Utils reports wrapper support, it goes through
 * ConfigurationWrapper. On O, on P, or on Q and later without that support, it reaches the field
 * by reflection. Below O it throws OPRuntimeException. The getter and setter use identical branch
 * tests, so a flag set on one route is read back on the same route.
 */
package com.ixlalor.compat.content.res;

import android.content.res.Configuration;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.content.res.ConfigurationWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

public class ConfigurationNative {
    public static boolean getUserSetLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return ConfigurationWrapper.getUserSetLocale(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (boolean) FieldReflection.getField(FieldReflection.findField(Configuration.class, "userSetLocale", boolean.class), configuration);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static void setUserSetLocale(Configuration configuration, boolean userSetLocale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            ConfigurationWrapper.setUserSetLocale(configuration, userSetLocale);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            FieldReflection.setField(FieldReflection.findField(Configuration.class, "userSetLocale", boolean.class), configuration, userSetLocale);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
