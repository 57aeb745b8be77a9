// Stand-in for the ad SDK's telephony helper (com.ixtavio.cmn.an.syssvc.tel): the public TelephonyManager call.
package com.ixtavio.cmn.an.syssvc.tel;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelMgrTool {
    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperator();
    }
}
