// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.odm.OpDeviceManagerInjectorWrapper
// (not in android-all): hands an app event to the vendor's on-device data collector, which the host
// does not run, so the event goes to the log.
package com.ixlalor.inner.odm;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class OpDeviceManagerInjectorWrapper {
    private static final String TAG = "OpDeviceManagerInjector";

    public static void preserveAppData(Context context, String event, Map<String, String> data,
            Map<String, String> extra) {
        Log.d(TAG, context.getPackageName() + " " + event + " " + data + " " + extra);
    }
}
