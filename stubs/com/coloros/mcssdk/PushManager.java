// Stand-in for the vendor push SDK class com.coloros.mcssdk.PushManager (not served). Push needs the
// vendor's push app ("com.coloros.mcs") on the device and its push server; registration is answered
// from the host: without the app there is no push, and with it no push server is reachable from
// this host, so registration reports failure.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    private static final String MCS_PACKAGE = "com.coloros.mcs";
    private static final int CODE_NO_SERVER = -1;
    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MCS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Always reports CODE_NO_SERVER and a null id, push app or not.
     */
    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(CODE_NO_SERVER, null);
    }
}
