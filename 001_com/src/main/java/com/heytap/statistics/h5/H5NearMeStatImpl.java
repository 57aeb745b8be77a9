/*
 * Bridges JavaScript in a WebView to NearMeStatistics.onCommon. A page passes a log type, an app
 * key and a JSON object string, and the string is flattened into a String map before the call.
 */
package com.heytap.statistics.h5;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5NearMeStatImpl implements IH5NearMeStatDao {
    private static final String TAG = "H5NearMeStatImpl";

    private Context mContext;

    public H5NearMeStatImpl(Context context) {
        // Keeps only the application context, so the bridge does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
    }

    /**
     * The annotation makes this method callable from page scripts once the object is registered
     * with addJavascriptInterface.
     */
    @JavascriptInterface
    @Override
    public void onCommon(String logType, String appKey, String inLogMap) {
        LogUtil.d(TAG, String.format("onCommon:\neventTag = %s\neventId = %s\nlogMap = %s", logType, appKey, inLogMap));
        JSONObject logMap = null;

        // An empty string is skipped and malformed JSON is logged. Either way the map stays null,
        // and onCommon is still called.
        if (!TextUtils.isEmpty(inLogMap)) {
            try {
                logMap = new JSONObject(inLogMap);
            } catch (JSONException ex) {
                Log.d(TAG, String.valueOf(ex));
            }
        }
        Map<String, String> lm = null;

        if (logMap != null) {
            lm = new HashMap<String, String>();
            Iterator<String> itr = logMap.keys();

            while (itr.hasNext()) {
                String key = itr.next();
                // Only top-level keys are read; optString turns numbers, booleans and nested
                // values into their string form.
                lm.put(key, logMap.optString(key));
            }
        }

        NearMeStatistics.onCommon(mContext, logType, appKey, lm);
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . h 5 . H 5 N e a r M e S t a t I m p l ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
