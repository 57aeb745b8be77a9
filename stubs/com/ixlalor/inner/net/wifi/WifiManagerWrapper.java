// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.net.wifi.WifiManagerWrapper (not in
// android-all): calls the host's WifiManager (hidden members included).
package com.ixlalor.inner.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiManagerWrapper {
    public static byte[] retrieveBackupData(WifiManager wifiManager) {
        return wifiManager.retrieveBackupData();
    }

    public static boolean isDualBandSupported(WifiManager wifiManager) {
        return wifiManager.is5GHzBandSupported();
    }

    public static WifiConfiguration getWifiApConfiguration(WifiManager wifiManager) {
        return wifiManager.getWifiApConfiguration();
    }

    public static boolean setWifiApConfiguration(WifiManager wifiManager, WifiConfiguration config) {
        return wifiManager.setWifiApConfiguration(config);
    }

    public static boolean isWifiApEnabled(WifiManager wifiManager) {
        return wifiManager.isWifiApEnabled();
    }
}
