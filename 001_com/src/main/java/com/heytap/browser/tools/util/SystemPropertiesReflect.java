/*
 * Reads and writes Android system properties through reflection on android.os.SystemProperties,
 * which is looked up once when the class initializes. Each call finds the method again by name and
 * invokes it statically. If the class was not found or the call throws, get returns null and the
 * defaulted get returns defValue. In the same cases set does nothing and getBoolean returns false,
 * not defValue.
 */
package com.heytap.browser.tools.util;

import java.lang.reflect.Method;

public class SystemPropertiesReflect {
    /**
     * Null when the class could not be loaded; every accessor checks this first.
     */
    private static final Class<?> sClassSystemProperties;

    static {
        sClassSystemProperties = findClass("android.os.SystemProperties");
        checkPkg();
    }

    private static Class<?> findClass(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The stack trace is printed and null is kept, so class initialization still
            // completes.
            e.printStackTrace();
        }
        return cls;
    }

    public static String get(String key) {
        if (sClassSystemProperties == null) {
            return null;
        }
        try {
            Method get = sClassSystemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String get(String key, String defValue) {
        if (sClassSystemProperties == null) {
            return defValue;
        }
        try {
            Method get = sClassSystemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (Throwable ignored) {
        }
        return defValue;
    }

    public static void set(String key, String val) {
        if (sClassSystemProperties == null) {
            return;
        }
        try {
            Method get = sClassSystemProperties.getMethod("set", String.class, String.class);
            get.invoke(null, key, val);
        } catch (Throwable ignored) {
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (sClassSystemProperties == null) {
            return false;
        }
        try {
            Method get = sClassSystemProperties.getMethod("getBoolean", String.class, boolean.class);
            return (boolean) get.invoke(null, key, defValue);
        } catch (Throwable ignored) {
        }
        return false;
    }

    // Exits the process when this class is not found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . S y s t e m P r o p e r t i e s R e f l e c t".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
