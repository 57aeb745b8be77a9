/*
 * Static helpers that run hidden WifiManager operations on a caller-supplied WifiManager: backup
 * data, dual-band support, hotspot configuration and hotspot state. Each method keeps no state
 * between calls. It takes NetworkPolicy-style version routing: on Q or later with
 * Utils.isWrapperSupport() it delegates to WifiManagerWrapper. On Q or later without wrapper
 * support, or on O or P, it looks up the same-named WifiManager method by reflection and casts the
 * result. Any other SDK level throws OPRuntimeException. A static initializer fills the
 * hotspot-state action, extra key and state codes for callers comparing broadcast values.
 */
package com.ixlalor.compat.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.wifi.WifiManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class WifiManagerNative {
  /**
   * These four constants are assigned once, in the static block at the end of the class, before
   * any static method can run.
   */
  public static String WIFI_AP_STATE_CHANGED_ACTION;
  public static String EXTRA_WIFI_AP_STATE;
  public static int WIFI_AP_STATE_FAILED;
  public static int WIFI_AP_STATE_ENABLED;

  private static Method sTargetMethod;

  public static byte[] retrieveBackupData(WifiManager wifiManager) {
    // SDK_INT 27 fails both version tests, since O is 26 and P is 28, and ends in the throw below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
      return WifiManagerWrapper.retrieveBackupData(wifiManager);
    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
        || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

      // No-argument call on the given WifiManager; the result is cast to byte[].
      return (byte[])(MethodReflection.invokeMethod(MethodReflection.findMethod(WifiManager.class, "retrieveBackupData"), wifiManager));
    } else {
      throw new OPRuntimeException("not Supported");
    }
  }

  public static boolean isDualBandSupported(WifiManager wifiManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
      return WifiManagerWrapper.isDualBandSupported(wifiManager);
    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) ||
      Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      // The reflective result is cast to Boolean and then unboxed to the primitive return type.
      return (Boolean)(
        MethodReflection.invokeMethod(MethodReflection.findMethod(WifiManager.class, "isDualBandSupported"), wifiManager));
    } else {
      throw new OPRuntimeException("not Supported");
    }
  }

  public static WifiConfiguration getWifiApConfiguration(WifiManager wifiManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
      return WifiManagerWrapper.getWifiApConfiguration(wifiManager);
    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) ||
      Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      // Returns the platform's WifiConfiguration object as the reflective call yields it, cast to
      // WifiConfiguration.
      return (WifiConfiguration)
        MethodReflection.invokeMethod(MethodReflection.findMethod(WifiManager.class,"getWifiApConfiguration"), wifiManager);
    } else {
      throw new OPRuntimeException("not Supported");
    }
  }

  public static boolean setWifiApConfiguration(WifiManager wifiManager, WifiConfiguration config) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
      return WifiManagerWrapper.setWifiApConfiguration(wifiManager, config);
    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) ||
      Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      // The config is passed as the single argument to the platform setter; the lookup names its
      // WifiConfiguration parameter type.
      return (Boolean)
        MethodReflection.invokeMethod(MethodReflection.findMethod(WifiManager.class,"setWifiApConfiguration", WifiConfiguration.class), wifiManager, config);
    } else {
      throw new OPRuntimeException("not Supported");
    }
  }

  public static boolean isWifiApEnabled(WifiManager wifiManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
      return WifiManagerWrapper.isWifiApEnabled(wifiManager);
    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) ||
      Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      // Same reflective pattern as isDualBandSupported: no arguments, and the Boolean result is
      // unboxed.
      return (Boolean)
        MethodReflection.invokeMethod(MethodReflection.findMethod(WifiManager.class,"isWifiApEnabled"), wifiManager);
    } else {
      throw new OPRuntimeException("not Supported");
    }
  }


  static {
    // Both branches assign the same four values, so callers see identical constants whether or not
    // wrapper support is present.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
        EXTRA_WIFI_AP_STATE = "wifi_state";
        WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
        WIFI_AP_STATE_FAILED = 14;
        WIFI_AP_STATE_ENABLED = 13;
    } else{
        EXTRA_WIFI_AP_STATE = "wifi_state";
        WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
        WIFI_AP_STATE_FAILED = 14;
        WIFI_AP_STATE_ENABLED = 13;
    }
  }

}
