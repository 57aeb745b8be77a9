/*
 * Keeps a fixed list of packages that bulk process killing spares, plus a platform feature check
 * that switches that exemption on.
 */
package com.ixlalor.systemui.shared.system;

import android.util.Log;
import android.util.OpFeatures;

/** Process list which need to be reserved */
public class OpReserveProcessList {

    public static final String[] RESERVE_LIST = {
        "com.android.dialer",      // Phone
        "com.ixlalor.camera",      // Camera
        "com.ixlalor.gallery",     // Gallery
        "com.android.settings",    // Settings
        "com.ixlalor.deskclock",   // Clock
        "com.ixlalor.mms",         // Message
        "com.tencent.mm",          // Wechat
        "com.qq.tencent",
        "com.android.browser",     // Browser
        "com.tencent.mobileqq",
        "com.tencent.tim",
        "com.whatsapp",
        "com.facebook.katana",
        "com.facebook.lite",
        "com.facebook.orca",
        "com.facebook.mlite",
        "com.tencent.mobileqqi",
        "com.tencent.qqlite",
    };
    private static final String TAG = "OpReserveProcessList";

    /**
     * Uses an exact, case-sensitive linear match; a null argument never matches, so it returns
     * false.
     */
    public static boolean inReserveList(String pkgname) {
        for (String reserve : RESERVE_LIST) {
            if (reserve.equals(pkgname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the feature and logs the answer on every call without caching it, so each package
     * that reaches the reserve-list check repeats the query.
     */
    public static boolean isEnable() {
        boolean ret = OpFeatures.isSupport(new int[] { 107 });
        Log.d(TAG, "isEnable: " + ret);
        return ret;
    }
}
