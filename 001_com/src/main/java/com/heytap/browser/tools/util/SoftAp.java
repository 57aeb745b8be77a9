/*
 * Decides whether the current Wi-Fi IPv4 address lies in 192.168.42.x through 192.168.49.x, or in
 * 172.20.10.x. The address is read from WifiManager, rebuilt as dotted text and matched by prefix.
 * A missing service, missing connection info, zero address or any thrown error gives false.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.heytap.browser.tools.log.LogEx;

public class SoftAp {
    private static final String TAG = "SoftAp";
    /**
     * Number of bits per octet when unpacking the address.
     */
    private static final int OFFSET = 8;

    private static final String PREFIX_IP_ANDROID_1 = "192.168.42.";
    private static final String PREFIX_IP_ANDROID_2 = "192.168.43.";

    private static final String PREFIX_IP_ANDROID_3 = "192.168.44.";
    private static final String PREFIX_IP_ANDROID_4 = "192.168.45.";
    private static final String PREFIX_IP_ANDROID_5 = "192.168.46.";
    private static final String PREFIX_IP_ANDROID_6 = "192.168.47.";
    private static final String PREFIX_IP_ANDROID_7 = "192.168.48.";
    private static final String PREFIX_IP_ANDROID_8 = "192.168.49.";

    private static final String PREFIX_IP_IOS = "172.20.10."; // iOS

    static {
        checkPkg();
    }

    public static boolean isSoftAp(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    int ipAddr = wifiInfo.getIpAddress();
                    LogEx.d(TAG, "isSoftAp() ipAddr is " + ipAddr);
                    // 0 means no address is assigned, so the method falls through to false.
                    if (ipAddr != 0) {
                        StringBuffer ipBuf = new StringBuffer();
                        ipBuf.append(ipAddr & 0xFF).append('.');
                        // Each >>>= shifts ipAddr itself, so after two shifts the last append
                        // needs one more shift to reach the fourth octet; 0x052BA8C0 yields 192,
                        // 168, 43, 5.
                        int shift = ipAddr >>>= OFFSET;
                        ipBuf.append(shift & 0xFF).append('.');
                        shift = ipAddr >>>= OFFSET;
                        ipBuf.append(shift & 0xFF).append('.');
                        ipBuf.append((ipAddr >>> OFFSET) & 0xFF);
                        LogEx.d(TAG, "isSoftAp() ipBuf is " + ipBuf);
                        String ip = ipBuf.toString();
                        if (ip.startsWith(PREFIX_IP_IOS)) {
                            return true;
                        }
                        return (ip.startsWith(PREFIX_IP_ANDROID_1) || ip.startsWith(PREFIX_IP_ANDROID_2)
                                || ip.startsWith(PREFIX_IP_ANDROID_3) || ip.startsWith(PREFIX_IP_ANDROID_4)
                                || ip.startsWith(PREFIX_IP_ANDROID_5) || ip.startsWith(PREFIX_IP_ANDROID_6)
                                || ip.startsWith(PREFIX_IP_ANDROID_7) || ip.startsWith(PREFIX_IP_ANDROID_8));
                    }
                }
            }
            return false;
        } catch (Throwable ex) {
            // ignore
        }
        return false;
    }

    // Exits the process when this class is not found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . S o f t A p".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
