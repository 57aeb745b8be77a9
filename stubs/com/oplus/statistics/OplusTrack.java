// Stand-in for the OS vendor's statistics SDK class com.oplus.statistics.OplusTrack (not served):
// the host has no vendor statistics service, so events go to the log and are accepted.
package com.oplus.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class OplusTrack {
    private static final String TAG = "OplusTrack";

    public static void init(Context context) {
    }

    public static boolean onCommon(Context context, String appId, String logTag, String eventId,
            Map<String, String> attributes) {
        Log.d(TAG, appId + " " + logTag + " " + eventId + " " + attributes);
        return true;
    }
}
