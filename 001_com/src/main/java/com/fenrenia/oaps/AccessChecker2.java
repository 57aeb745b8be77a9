package com.fenrenia.oaps;

import android.content.Context;

/**
 * From Android 10 on: whether the store of the host takes the path itself; if not, the request
 * is sent as a launch.
 */
public class AccessChecker2 {
    /**
     * The path is checked only against the packages of the host's store.
     */
    public static boolean isAccessible(Context context, String host, String path) {
        if ("gc".equals(host)) {
            return GameCenterSupport.isSupported(context, path);
        } else if ("mk".equals(host)) {
            return MarketSupport.isSupported(context, path);
        } else if ("mk_op".equals(host)) {
            return MarketOpSupport.isSupported(context, path);
        }
        // Any other host is reported as not taken.
        return false;
    }
}
