// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.telephony.TelephonyManagerWrapper (not
// in android-all): calls the host's TelephonyManager (hidden members included).
package com.ixlalor.inner.telephony;

import android.telecom.PhoneAccount;
import android.telephony.TelephonyManager;

public class TelephonyManagerWrapper {
    public static String getSimCountryIso(TelephonyManager instance, int subId) {
        return TelephonyManager.getSimCountryIso(subId);
    }

    public static String getSimOperator(TelephonyManager instance, int subId) {
        return instance.getSimOperator(subId);
    }

    public static String getLine1Number(TelephonyManager instance, int subId) {
        return instance.getLine1Number(subId);
    }

    public static boolean isMultiSimEnabled(TelephonyManager instance) {
        return instance.isMultiSimEnabled();
    }

    public static boolean hasIccCard(TelephonyManager instance, int slotIndex) {
        return instance.hasIccCard(slotIndex);
    }

    public static int getSubIdForPhoneAccount(TelephonyManager instance, PhoneAccount account) {
        return instance.getSubIdForPhoneAccount(account);
    }

    public static boolean isWifiCallingAvailable(TelephonyManager instance) {
        return instance.isWifiCallingAvailable();
    }

    public static boolean isVolteAvailable(TelephonyManager instance) {
        return instance.isVolteAvailable();
    }

    public static void setDataEnabled(TelephonyManager instance, boolean enable) {
        instance.setDataEnabled(enable);
    }

    public static boolean getDataEnabled(TelephonyManager instance) {
        return instance.getDataEnabled();
    }

    public static int getCurrentPhoneType(TelephonyManager instance, int subId) {
        return instance.getCurrentPhoneType(subId);
    }

    public static String getSimOperatorNumeric(TelephonyManager instance, int subId) {
        return instance.getSimOperatorNumeric(subId);
    }

    public static boolean isNetworkRoaming(TelephonyManager instance, int subId) {
        return instance.isNetworkRoaming(subId);
    }

    public static int getSimCount(TelephonyManager instance) {
        return instance.getSimCount();
    }

    public static String getTelephonyProperty(int phoneId, String property, String defaultVal) {
        return TelephonyManager.getTelephonyProperty(phoneId, property, defaultVal);
    }
}
