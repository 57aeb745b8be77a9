// Stand-in for the vendor SystemUI shared library class com.ixlalor.systemui.shared.system.OpWhitelisting
// (not served): the packages "clear all" must not kill. On the host these are the apps exempted from
// battery optimisation (PowerManager.isIgnoringBatteryOptimizations).
package com.ixlalor.systemui.shared.system;

import android.app.AppGlobals;
import android.os.PowerManager;

import java.io.PrintWriter;

public class OpWhitelisting {
    public static boolean isInWhiteList(String pkgName) {
        PowerManager pm = AppGlobals.getInitialApplication().getSystemService(PowerManager.class);
        return pm != null && pm.isIgnoringBatteryOptimizations(pkgName);
    }

    public static void dumpWhiteList(PrintWriter pw) {
        pw.println("OpWhitelisting: apps exempted from battery optimisation are kept");
    }
}
