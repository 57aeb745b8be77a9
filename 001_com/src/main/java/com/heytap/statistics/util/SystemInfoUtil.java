package com.heytap.statistics.util;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.UserManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class SystemInfoUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getPlatForm() {
        return Build.HARDWARE;
    }

    public static String getOsVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getPhoneBrand(Context context) {
        return Build.BRAND;
    }

    public static boolean isBrandR() {
        // Brand comparisons ignore case.
        return "realme".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandOne(Context context) {
        return "oneplus".equalsIgnoreCase(Build.BRAND);
    }

    /** Country of the device locale, upper case ("CN", "IN"...). */
    public static String getRegion(Context context) {
        // getLocales needs API 24; index 0 is the user's first choice, and a locale without a
        // country gives "".
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Locale.US keeps upper-casing independent of the default locale's case rules.
        return locale.getCountry().toUpperCase(Locale.US);
    }

    /** Serial number of the current user, as multi-user id. */
    public static long getSerialNum(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // 0 when the user service is unavailable.
        return um == null ? 0 : um.getSerialNumberForUser(Process.myUserHandle());
    }

    /** Device id where the caller may read it, else "". */
    public static String getImei(Context context) {
        try {
            // getImei needs API 26 and a privileged permission; a SecurityException or a missing
            // telephony service ends in the catch and gives "".
            String imei = telephony(context).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrierName(Context context) {
        try {
            return StatisticsUtil.emptyIfNull(telephony(context).getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperatorId(Context context) {
        try {
            // Empty, not null, when there is no SIM operator or telephony is unavailable.
            return StatisticsUtil.emptyIfNull(telephony(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
