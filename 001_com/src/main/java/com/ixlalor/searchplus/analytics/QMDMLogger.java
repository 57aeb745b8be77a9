/*
 * Lazily created singleton that forwards analytics events to
 * OpDeviceManagerInjectorNative.preserveAppData, attaching a fixed extra map whose "appid" entry
 * is TRACKER_ID. getInstance is synchronized and stores the application context, so the caller's
 * own context is not retained and later calls ignore their argument. Failures of any kind, Errors
 * included, are caught and reported as RESULT_FAIL.
 */
package com.ixlalor.searchplus.analytics;

import android.content.Context;

import com.ixlalor.compat.odm.OpDeviceManagerInjectorNative;
import com.ixlalor.searchplus.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class QMDMLogger implements EventLogger {

    private static final String LOG_TAG = QMDMLogger.class.getSimpleName();

    private Context mContext;

    private Map<String, String> extraData = new HashMap<>();
    
    private static QMDMLogger sQMdmLogger;
    
    private QMDMLogger(Context context) {
        this.mContext = context;
        extraData.put("appid", TRACKER_ID);
    }

    public static synchronized QMDMLogger getInstance(Context context){
        if (sQMdmLogger == null) {
            sQMdmLogger = new QMDMLogger(context.getApplicationContext());
        }
        return sQMdmLogger;
    }

    @Override
    public int logEvent(String eventName, Map<String, String> values){
        try {
            if (!isAllowSendAppTracker()) {
                return RESULT_FAIL;
            }
            OpDeviceManagerInjectorNative.preserveAppData(mContext, eventName, values, extraData);
        } catch (Throwable e) {
            LogUtil.e(LOG_TAG, "Exception " + e);
            e.printStackTrace();
            return RESULT_FAIL;
        }
        return RESULT_SUCCESS;
    }

    private boolean isAllowSendAppTracker() {
        return true;
    }

    @Override
    public int logEvent(String eventName, String key, String value) {
        // Builds a new one-entry map for the pair and reuses the map-based path, so it returns the
        // same status codes.
        Map<String, String> map = new HashMap<>();
        map.put(key,value);
        return logEvent(eventName, map);
    }
}
