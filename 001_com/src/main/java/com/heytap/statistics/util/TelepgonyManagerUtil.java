package com.heytap.statistics.util;

import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelepgonyManagerUtil {
    private static final String TAG = "TelepgonyManagerUtil";
    /**
     * Cached reflective handle, set on first use; if the lookup fails it stays null, so each later
     * call repeats the lookup.
     */
    private static Method sGetSimOperatorNumericMethod;
    private static Method sGetNetworkOperatorMethod;

    private TelepgonyManagerUtil() {
    }

    /**
     * Returns null when the manager is null, the method was not found, the call throws, or it
     * yields null; slot is boxed as the single int argument.
     */
    public static String getSimOperatorNumeric(TelephonyManager telephonyManager, int slot) {
        return invokeMethod(telephonyManager, getSimOperatorNumericMethod(), slot);
    }

    /**
     * Follows the same path as getSimOperatorNumeric, using the network operator method instead.
     */
    public static String getNetworkOperator(TelephonyManager telephonyManager, int slot) {
        return invokeMethod(telephonyManager, getNetworkOperatorMethod(), slot);
    }

    // Lazily looks up the per-phone variant through reflection; stays null if unavailable.
    private static Method getSimOperatorNumericMethod() {
        if (sGetSimOperatorNumericMethod == null) {
            synchronized (TelepgonyManagerUtil.class) {
                if (sGetSimOperatorNumericMethod == null) {
                    sGetSimOperatorNumericMethod = getMethod(TelephonyManager.class, "getSimOperatorNumericForPhone", int.class);
                }
            }
        }
        return sGetSimOperatorNumericMethod;
    }

    private static Method getNetworkOperatorMethod() {
        if (sGetNetworkOperatorMethod == null) {
            synchronized (TelepgonyManagerUtil.class) {
                if (sGetNetworkOperatorMethod == null) {
                    sGetNetworkOperatorMethod = getMethod(TelephonyManager.class, "getNetworkOperatorForPhone", int.class);
                }
            }
        }
        return sGetNetworkOperatorMethod;
    }

    /**
     * Class.getMethod finds only public methods, whether declared or inherited; any failure is
     * logged and turned into a null result.
     */
    private static Method getMethod(Class<?> clazz, String funcName, Class<?>... classes) {
        Method method = null;
        try {
            method = clazz.getMethod(funcName, classes);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return method;
    }

    private static String invokeMethod(Object object, Method method, Object... args) {
        if (object == null || method == null) {
            return null;
        }
        try {
            // An exception from the invoked method arrives wrapped and is caught below, as is a
            // ClassCastException from a non-String result.
            final Object result = method.invoke(object, args);
            if (result != null) {
                return (String) result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Terminates the process if this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            // Removing the spaces yields this class's fully qualified name, which Class.forName
            // then resolves.
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u t i l . T e l e p g o n y M a n a g e r U t i l".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        // Runs the check during class initialization, before any static method can be used.
        checkPkg();
    }

}
