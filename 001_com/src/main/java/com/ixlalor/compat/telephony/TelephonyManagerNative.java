/*
 * Reads and changes telephony state such as SIM country and operator, line number, SIM presence,
 * mobile data, roaming and calling features through whichever route the running system offers.
 * Most methods share a three-way dispatch: the wrapper layer on API 29+ when it is supported,
 * reflection on TelephonyManager methods on API 29+ without it or on exactly 26 or 28, and
 * OPRuntimeException on any other level. Some methods require a minimum wrapper version for the
 * wrapper branch, and those marked 10.14.0 test only that version with no API-level check.
 * getLine1Number and getImei first try routes keyed on the OS version or the app platform. No
 * state is kept between calls.
 */
package com.ixlalor.compat.telephony;

import android.os.Build;
import android.telecom.PhoneAccount;
import android.telephony.TelephonyManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.telephony.TelephonyManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;

public class TelephonyManagerNative {
    /**
     * Returns the SIM country code for a subscription id; the reflective branch binds to
     * getSimCountryIso(int) and calls it on the given instance.
     */
    public static String getSimCountryIso(TelephonyManager instance, int subId){
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            return TelephonyManagerWrapper.getSimCountryIso(instance, subId);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(TelephonyManager.class, "getSimCountryIso",new Class[]{int.class});
            // subId is boxed into the argument array, and reflection unboxes it to match the int
            // parameter.
            Object result = MethodReflection.invokeMethod(method,instance, new Object[]{subId});
            return (String) result;
        } else {
            // For example API 27 fails both tests above and lands here.
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Same dispatch as getSimCountryIso, returning the SIM operator string for the subscription.
     */
    public static String getSimOperator(TelephonyManager instance, int subId){
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            return TelephonyManagerWrapper.getSimOperator(instance, subId);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(TelephonyManager.class, "getSimOperator",new Class[]{int.class});
            Object result = MethodReflection.invokeMethod(method,instance, new Object[]{subId});
            return (String) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * On OS version 11.3 the public getLine1Number(int) is called directly, and neither the
     * wrapper nor reflection is reached.
     */
    public static String getLine1Number(TelephonyManager instance, final int subId) throws UnSupportedApiVersionException{
        if (VersionUtils.isOsVersion11_3()){
            return instance.getLine1Number(subId);
        }
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            return TelephonyManagerWrapper.getLine1Number(instance, subId);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            // The fallback binds to getLine1Number(int) and invokes it on the instance.
            Method method = MethodReflection.findMethod(TelephonyManager.class, "getLine1Number",new Class[]{int.class});
            Object result = MethodReflection.invokeMethod(method,instance, new Object[]{subId});
            return (String) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Reports whether multi-SIM is enabled; the wrapper branch requires wrapper version 10.9.1.
     */
    public static boolean isMultiSimEnabled(TelephonyManager instance) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.9.1")) {
            // 10.9.1
            return TelephonyManagerWrapper.isMultiSimEnabled(instance);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            // Parameterless lookup invoked on the instance; the boxed Boolean is unboxed by the
            // cast.
            Method method = MethodReflection.findMethod(TelephonyManager.class, "isMultiSimEnabled");
            Object result = MethodReflection.invokeMethod(method,instance);
            return (boolean) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Calls the public no-argument hasIccCard directly with no dispatch; only the per-subscription
     * overload below goes through the wrapper or reflection.
     */
    public static boolean hasIccCard(TelephonyManager instance) {
        return instance.hasIccCard();
    }

    /**
     * Per-subscription SIM presence; the wrapper branch needs version 10.9.1 and the reflective
     * branch binds to hasIccCard(int).
     */
    public static boolean hasIccCard(TelephonyManager instance, int subId) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.9.1")) {
            // 10.9.1
            return TelephonyManagerWrapper.hasIccCard(instance, subId);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(TelephonyManager.class, "hasIccCard",new Class[]{int.class});
            Object result = MethodReflection.invokeMethod(method,instance, subId);
            return (boolean) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Maps a PhoneAccount to its subscription id; the lookup is keyed on the PhoneAccount
     * parameter type, so account is passed as the only argument.
     */
    public static int getSubIdForPhoneAccount(TelephonyManager instance, PhoneAccount account) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.9.1")) {
            // 10.9.1
            return TelephonyManagerWrapper.getSubIdForPhoneAccount(instance, account);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(TelephonyManager.class, "getSubIdForPhoneAccount",new Class[]{PhoneAccount.class});
            Object result = MethodReflection.invokeMethod(method,instance, account);
            return (int) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Reports whether Wi-Fi calling is available, with the 10.9.1 wrapper requirement and a
     * parameterless reflective call on the instance as fallback.
     */
    public static boolean isWifiCallingAvailable(TelephonyManager instance) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.9.1")) {
            // 10.9.1
            return TelephonyManagerWrapper.isWifiCallingAvailable(instance);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(TelephonyManager.class, "isWifiCallingAvailable");
            Object result = MethodReflection.invokeMethod(method,instance);
            return (boolean) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Same pattern as isWifiCallingAvailable, for VoLTE availability.
     */
    public static boolean isVolteAvailable(TelephonyManager instance) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.9.1")) {
            // 10.9.1
            return TelephonyManagerWrapper.isVolteAvailable(instance);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(TelephonyManager.class, "isVolteAvailable");
            Object result = MethodReflection.invokeMethod(method,instance);
            return (boolean) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Turns mobile data on or off. There is no return value, so the result of the reflective call
     * is discarded.
     */
    public static void setDataEnabled(TelephonyManager instance, boolean enable) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            TelephonyManagerWrapper.setDataEnabled(instance,enable);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            // Passing boolean.class selects setDataEnabled(boolean); enable is autoboxed for the
            // call.
            Method method = MethodReflection.findMethod(TelephonyManager.class, "setDataEnabled", boolean.class);
            MethodReflection.invokeMethod(method,instance,enable);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Reads the mobile data switch through the same dispatch as setDataEnabled.
     */
    public static boolean getDataEnabled(TelephonyManager instance) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            return TelephonyManagerWrapper.getDataEnabled(instance);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(TelephonyManager.class, "getDataEnabled");
            Object result = MethodReflection.invokeMethod(method,instance);
            return (boolean) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    //10.14.0
    public static int getCurrentPhoneType(TelephonyManager instance, int subId) {
        // Returns the current phone type for a subscription. The 10.14.0 test alone decides, so on
        // any API level without that wrapper version the reflective call to
        // getCurrentPhoneType(int) runs.
        int currentPhoneType;
        if (Utils.isWrapperSupport("10.14.0")) {
            currentPhoneType = TelephonyManagerWrapper.getCurrentPhoneType(instance,subId);
        } else {
            Method getCurrentPhoneType = MethodReflection.findMethod(TelephonyManager.class, "getCurrentPhoneType",int.class);
            currentPhoneType = (int) MethodReflection.invokeMethod(getCurrentPhoneType, instance, subId);
        }

        return currentPhoneType;
    }

    //10.14.0
    public static String getSimOperatorNumeric(TelephonyManager instance, int subId) {
        // Returns the numeric SIM operator for a subscription: the wrapper when version 10.14.0 is
        // supported, reflection otherwise.
        String simOperatorNumeric;
        if (Utils.isWrapperSupport("10.14.0")) {
            simOperatorNumeric = TelephonyManagerWrapper.getSimOperatorNumeric(instance,subId);
        } else {
            Method getSimOperatorNumeric = MethodReflection.findMethod(TelephonyManager.class, "getSimOperatorNumeric",int.class);
            simOperatorNumeric = (String) MethodReflection.invokeMethod(getSimOperatorNumeric, instance, subId);
        }
        return simOperatorNumeric;
    }

    //10.14.0
    public static boolean isNetworkRoaming(TelephonyManager instance, int subId) {
        boolean isNetworkRoaming;
        if (Utils.isWrapperSupport("10.14.0")) {
            isNetworkRoaming = TelephonyManagerWrapper.isNetworkRoaming(instance,subId);
        } else {
            // A different local name is needed here because Java does not allow isNetworkRoaming
            // to be declared again inside this nested block.
            Method isNetworkRoaming_ = MethodReflection.findMethod(TelephonyManager.class, "isNetworkRoaming",int.class);
            isNetworkRoaming = (boolean) MethodReflection.invokeMethod(isNetworkRoaming_, instance, subId);
        }
        return isNetworkRoaming;
    }

    //10.14.0
    public static int getSimCount(TelephonyManager instance) {
        // Returns the SIM count reported for the instance; neither branch is guarded by an
        // API-level check.
        int simCount;
        if (Utils.isWrapperSupport("10.14.0")) {
            simCount = TelephonyManagerWrapper.getSimCount(instance);
        } else {
            Method getSimCount = MethodReflection.findMethod(TelephonyManager.class, "getSimCount");
            simCount = (int) MethodReflection.invokeMethod(getSimCount, instance);
        }
        return simCount;
    }

    //10.14.0
    public static String getTelephonyProperty(int phoneId, String property, String defaultVal) {
        // Reads a telephony property for a phone id, handing defaultVal to whichever route
        // answers.
        String telephonyProperty;
        if (Utils.isWrapperSupport("10.14.0")) {
            telephonyProperty = TelephonyManagerWrapper.getTelephonyProperty(phoneId, property, defaultVal);
        } else {
            // All three parameter types are listed so the lookup binds to the (int, String,
            // String) form, which is invoked statically with a null receiver.
            Method getTelephonyProperty = MethodReflection.findMethod(TelephonyManager.class, "getTelephonyProperty",int.class, String.class, String.class);
            telephonyProperty = (String) MethodReflection.invokeMethod(getTelephonyProperty, null, phoneId, property, defaultVal);
        }
        return telephonyProperty;
    }

    /**
     * Works only through the compat delegate when the app platform exists. Otherwise it throws the
     * checked UnSupportedApiVersionException rather than OPRuntimeException, so callers must
     * handle it.
     */
    public static String getImei(int slotIndex) throws UnSupportedApiVersionException {
        if (VersionUtils.appPlatformExists()) {
            return com.oplus.compat.telephony.TelephonyManagerNative.getImei(slotIndex);
        } else {
            throw new UnSupportedApiVersionException("not supported before R");
        }
    }
}
