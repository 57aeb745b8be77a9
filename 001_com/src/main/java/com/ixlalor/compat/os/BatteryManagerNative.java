/*
 * Holds three battery extra key names as mutable statics that are set once when the class loads.
 * The two charging keys are the same on both branches, and only EXTRA_FASTCHARGE_STATUS depends on
 * the branch taken.
 */
package com.ixlalor.compat.os;

import android.os.Build;

import com.ixlalor.utils.Utils;

public class BatteryManagerNative {
    public static String EXTRA_MAX_CHARGING_CURRENT;
    public static String EXTRA_MAX_CHARGING_VOLTAGE;
    public static String EXTRA_FASTCHARGE_STATUS;

    static {
        // The first branch needs both Q or later and Utils.isWrapperSupport(). Every other case,
        // older levels included, takes the else branch rather than throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            EXTRA_MAX_CHARGING_CURRENT = "max_charging_current";
            EXTRA_MAX_CHARGING_VOLTAGE = "max_charging_voltage";
            EXTRA_FASTCHARGE_STATUS = "DummyString";
        } else {
            EXTRA_MAX_CHARGING_CURRENT = "max_charging_current";
            EXTRA_MAX_CHARGING_VOLTAGE = "max_charging_voltage";
            EXTRA_FASTCHARGE_STATUS = "fastcharge_status";
        }
    }
}
