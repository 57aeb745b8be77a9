// Stand-in for the OS vendor's SDK class com.ixlalor.sdk.utils.OpAppTracker (not served): hands app
// events to the vendor's tracker service, which the host does not run, so events go to the log.
package com.ixlalor.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class OpAppTracker {
    private static final String TAG = "OpAppTracker";
    private final String mPackageName;

    public OpAppTracker(Context context) {
        mPackageName = context.getPackageName();
    }

    public void onEvent(String eventName, Map<String, String> params) {
        Log.d(TAG, mPackageName + " " + eventName + " " + params);
    }
}
