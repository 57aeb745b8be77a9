// Stand-in for the ad SDK's connectivity helper (com.ixtavio.cmn.an.syssvc.conn): the active network's type name.
package com.ixtavio.cmn.an.syssvc.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnMgrTool {
    public static String getNetEnv(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
