// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.util.OpAppTrackerWrapper (not in
// android-all): hands an app event to the vendor's app tracker, which the host does not run, so the
// event goes to the log.
package com.ixlalor.inner.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class OpAppTrackerWrapper {
    private static final String TAG = "OpAppTracker";

    public static void onEvent(Context context, String eventId, Map<String, String> attributes,
            Map<String, String> extraInfo) {
        Log.d(TAG, context.getPackageName() + " " + eventId + " " + attributes + " " + extraInfo);
    }
}
