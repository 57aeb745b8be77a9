package com.heytap.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetInfoUtil {

    /**
     * Null when the service is missing or the query throws, e.g. without ACCESS_NETWORK_STATE;
     * callers treat null as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e("NetInfoUtil", e);
            return null;
        }
    }

    public static boolean isConnectNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** ConnectivityManager type of the active network, -1 when offline. */
    public static int getNetTypeId(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also counts as offline.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Mobile gives the radio subtype name, such as "LTE"; other types give their type name,
        // such as "ETHERNET".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
    }
}
