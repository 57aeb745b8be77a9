/*
 * Reads the Wi-Fi MAC address and link speed from the system WifiManager, which is cached on the
 * first call that passes a non-null context. Both getters catch and log any exception, return an
 * empty string or 0 on failure, and log their result at debug level. Loading the class runs a
 * class lookup that ends the process if it fails.
 */
package com.ixtavio.cmn.an.syssvc.conn;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixtavio.cmn.an.log.LogTool;

/**
 * 用于获取MacAddress，LinkSpeed等
 */
public final class WifiMgrTool {

    private static final String TAG = "WifiMgrTool";
    /**
     * Shared by every caller and never reset here; it is taken from the application context.
     */
    private static WifiManager sWifiManager = null;

    /**
     * 获取WifiManager，此处使用Application Context
     *
     * @param context context
     * @return WifiManager
     */
    public static WifiManager getWifiManager(Context context) {
        // With a null context before any success this returns null, which both getters treat as
        // failure.
        if (sWifiManager == null && context != null) {
            sWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return sWifiManager;
    }

    /**
     * 获取Mac
     *
     * @param context context
     * @return Mac地址，获取失败时为空字符串
     */
    public static String getMacAddress(Context context) {
        String ret = "";
        String mac = "";
        try {
            WifiManager wifiMgr = WifiMgrTool.getWifiManager(context);
            if (wifiMgr != null) {
                try {
                    mac = "";
                    // 获取WifiInfo
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        mac = wifiInfo.getMacAddress();
                    }
                } catch (Exception e) {
                    LogTool.w(TAG, "getMacAddress", e);
                }
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        ret = mac;
        LogTool.d(TAG, "getMacAddress=" + (ret != null ? ret : ""));
        // A null from WifiInfo is returned as an empty string, so callers never get null.
        return ret != null ? ret : "";
    }

    /**
     * 获取LinkSpeed
     *
     * @param context context
     * @return LinkSpeed，获取失败时为0
     */
    public static int getLinkSpeed(Context context) {
        int ret = 0;
        int linkSpeed = 0;
        try {
            WifiManager wifiMgr = WifiMgrTool.getWifiManager(context);
            if (wifiMgr != null) {
                try {
                    linkSpeed = 0;
                    // 获取WifiInfo
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        // Speed as WifiInfo reports it, in Mbps; it stays 0 when no WifiInfo is
                        // returned.
                        linkSpeed = wifiInfo.getLinkSpeed();
                    }
                } catch (Exception e) {
                    LogTool.w(TAG, "getLinkSpeed", e);
                }
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        ret = linkSpeed;
        LogTool.d(TAG, "getLinkSpeed=" + ret);
        return ret;
    }

    // 按类名查找本类，找不到时退出进程
    public static void checkPkg() {
        try {
            // The name is built by removing every space from the literal; any exception from the
            // lookup exits the process with status 0.
            Class.forName(("c o m . o p o s . c m n . a n . s y s s v c . c o n n . W i f i M g r T o o l").replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        // Runs when the class is initialized, so the first use of any method here triggers the
        // check.
        checkPkg();
    }
}
