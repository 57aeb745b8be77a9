package com.ixlalor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

/**
 * Tells whether the host carries the OS wrapper library (com.ixlalor.inner) at a given version.
 * The host publishes the wrapper's version as a system property; a host without the wrapper has
 * none, and the compat classes then reach the framework by reflection.
 */
public class Utils {
    private static final String WRAPPER_VERSION_KEY = "ro.ixlalor.inner.version";
    /**
     * Read once and cached. "" means the host has no wrapper, and the cache is never refreshed.
     */
    private static String sWrapperVersion;

    private Utils() {
    }

    public static boolean isWrapperSupport() {
        return isWrapperSupport(Constants.VERSION_NAME_10);
    }

    public static boolean isWrapperSupport(String minVersion) {
        String version = getWrapperVersion();
        // No version means no support, whatever minVersion asks.
        return !TextUtils.isEmpty(version) && compareVersion(version, minVersion) >= 0;
    }

    private static synchronized String getWrapperVersion() {
        if (sWrapperVersion == null) {
            // SystemProperties is hidden framework API, so it is reached by reflection. When it
            // can't be found the invoke gives null and the version stays "".
            Class<?> clsSystemProperties = ClassReflection.findClass("android.os.SystemProperties");
            Method method = MethodReflection.findMethod(clsSystemProperties, "get", String.class, String.class);
            Object version = MethodReflection.invokeMethod(method, null, WRAPPER_VERSION_KEY, "");
            sWrapperVersion = version == null ? "" : ((String) version).trim();
            Log.d(Constants.TAG, "wrapper version: " + sWrapperVersion);
        }
        return sWrapperVersion;
    }

    /**
     * Compares dotted versions part by part as numbers, so "11.12.0" is above "11.9.0"; a missing
     * part counts as 0 and a part that is not a number as -1.
     */
    static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped. "11.9" equals "11.9.0", and "11.a" is below
        // "11.0".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parsePart(pa[i]) : 0;
            int vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                // Only -1, 0 or 1 come back.
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
