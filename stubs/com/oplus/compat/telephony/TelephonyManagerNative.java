// Stand-in for the OS vendor's compat SDK class com.oplus.compat.telephony.TelephonyManagerNative
// (not in android-all): asks the host's TelephonyManager of the running application.
package com.oplus.compat.telephony;

import android.app.ActivityThread;
import android.telephony.TelephonyManager;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class TelephonyManagerNative {
    public static String getImei(int slotIndex) throws UnSupportedApiVersionException {
        return ActivityThread.currentApplication().getSystemService(TelephonyManager.class).getImei(slotIndex);
    }
}
