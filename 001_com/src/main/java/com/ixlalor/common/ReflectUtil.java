package com.ixlalor.common;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }

    /**
     * Asks the host's android.util.OpFeatures whether the named feature (one of its static int
     * fields) is on. A host without that class, or without the feature, answers false.
     */
    public static boolean isFeatureSupported(String feature) {
        try {
            Class<?> opFeatures = Class.forName("android.util.OpFeatures");
            Field field = opFeatures.getDeclaredField(feature);
            // The field and method may be non-public, so access is opened before use.
            field.setAccessible(true);
            Method isSupport = opFeatures.getDeclaredMethod("isSupport", int[].class);
            isSupport.setAccessible(true);
            // The field's int goes in as a one-element int[], the parameter type isSupport takes;
            // a null result throws and ends as false.
            return (Boolean) isSupport.invoke(null, new Object[]{new int[]{field.getInt(null)}});
        } catch (Exception | LinkageError e) {
            Log.d(TAG, "isFeatureSupported " + feature + ": " + e);
            return false;
        }
    }
}
