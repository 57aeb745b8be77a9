/*
 * Reads and writes system properties by key, as strings, ints, longs and booleans. Every method
 * checks the same routes: SystemPropertiesWrapper on Q or later with wrapper support, reflection
 * on the static methods of android.os.SystemProperties on Q without support, P or O, and
 * OPRuntimeException on other levels. The two-argument get and getBoolean first try the com.oplus
 * compat class when VersionUtils.appPlatformExists() is true, and only these two declare
 * UnSupportedApiVersionException. Each reflective call looks the class and method up again every
 * time.
 */
package com.ixlalor.compat.os;

import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.SystemPropertiesWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;

public class SystemPropertiesNative {
    /**
     * The single-argument get takes no default. Whatever the wrapper or platform method returns
     * for the key is passed straight back.
     */
    public static String get(String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return SystemPropertiesWrapper.get(key);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clsSystemProperties = ClassReflection.findClass("android.os.SystemProperties");
            Method method = MethodReflection.findMethod(clsSystemProperties, "get", String.class);
            // The null receiver marks a static call, and key is its only argument.
            return (String)MethodReflection.invokeMethod(method, null, key);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * When appPlatformExists() is true, the com.oplus class answers even on Q with wrapper
     * support. The later branches run only when it is false.
     */
    public static String get(String key, String def) throws UnSupportedApiVersionException {
        if (VersionUtils.appPlatformExists()) {
            // Fully qualified because that class has the same simple name as this one.
            return com.oplus.compat.os.SystemPropertiesNative.get(key, def);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return SystemPropertiesWrapper.get(key, def);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clsSystemProperties = ClassReflection.findClass("android.os.SystemProperties");
            Method method = MethodReflection.findMethod(clsSystemProperties, "get", String.class, String.class);
            return (String)MethodReflection.invokeMethod(method, null, key, def);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * set returns nothing; on the reflective path key and val go through as two String arguments.
     */
    public static void set(String key, String val) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            SystemPropertiesWrapper.set(key, val);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clsSystemProperties = ClassReflection.findClass("android.os.SystemProperties");
            Method method = MethodReflection.findMethod(clsSystemProperties, "set", String.class, String.class);
            MethodReflection.invokeMethod(method, null, key, val);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static int getInt(String key, int def) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return SystemPropertiesWrapper.getInt(key, def);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clsSystemProperties = ClassReflection.findClass("android.os.SystemProperties");
            Method method = MethodReflection.findMethod(clsSystemProperties, "getInt", String.class, int.class);
            // The boxed Integer from the reflective call is unboxed to int, and def is passed to
            // match the int.class parameter.
            return (int)MethodReflection.invokeMethod(method, null, key, def);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Like the two-argument get, this method prefers the com.oplus class whenever
     * appPlatformExists() holds.
     */
    public static boolean getBoolean(String key, boolean def) throws UnSupportedApiVersionException {
        if (VersionUtils.appPlatformExists()) {
            return com.oplus.compat.os.SystemPropertiesNative.getBoolean(key, def);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return SystemPropertiesWrapper.getBoolean(key, def);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clsSystemProperties = ClassReflection.findClass("android.os.SystemProperties");
            Method method = MethodReflection.findMethod(clsSystemProperties, "getBoolean", String.class, boolean.class);
            // The result is cast to Boolean and unboxed for the primitive return.
            return (Boolean)MethodReflection.invokeMethod(method, null, key, def);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static long getLong(String key, long def) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return SystemPropertiesWrapper.getLong(key, def);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clsSystemProperties = ClassReflection.findClass("android.os.SystemProperties");
            Method method = MethodReflection.findMethod(clsSystemProperties, "getLong", String.class, long.class);
            // The lookup uses long.class to match the primitive long parameter, and the boxed Long
            // result is unboxed.
            return (long)MethodReflection.invokeMethod(method, null, key, def);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
