// Stand-in for the vendor SystemUI shared library class com.android.systemui.shared.system.OpPowerManagerWrapper
// (not served): puts the device to sleep through the host's PowerManager.
package com.android.systemui.shared.system;

import android.app.AppGlobals;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

public class OpPowerManagerWrapper {
    private static final String TAG = "OpPowerManagerWrapper";
    private static final OpPowerManagerWrapper sInstance = new OpPowerManagerWrapper();

    public static OpPowerManagerWrapper getInstance() {
        return sInstance;
    }

    public void goToSleep(String reason) {
        Log.d(TAG, "goToSleep: " + reason);
        AppGlobals.getInitialApplication().getSystemService(PowerManager.class)
                .goToSleep(SystemClock.uptimeMillis());
    }
}
