/*
 * Registers the H5 statistics bridge on a WebView under the JavaScript name "NearMeStatistics", so
 * page scripts can call NearMeStatistics.onCommon with a log type, an app key and a JSON string.
 */
package com.heytap.statistics.h5;

import android.content.Context;
import android.webkit.WebView;

import com.heytap.statistics.util.LogUtil;

public class H5StatSupportUtil {
    private static final String TAG = "H5StatSupportUtil";

    public static void addStatSupport(Context context, WebView webView) {
        // A null context or WebView only logs both values and registers nothing.
        if ((context == null) || (webView == null)) {
            LogUtil.d(TAG, String.format("context = %s, webView = %s", context, webView));
        } else {
            webView.addJavascriptInterface(new H5NearMeStatImpl(context), "NearMeStatistics");
        }
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . h 5 . H 5 S t a t S u p p o r t U t i l ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
