/*
 * Caches three device identifiers read from HeytapIDSDK and reports whether the SDK supports them
 * on this device. Each getter first initialises the SDK through initSdk, fetches its identifier
 * only while the cached field is empty, and logs how long the fetch took. Any exception is logged,
 * and the getter then returns whatever the field holds, which starts empty. All state is static
 * and shared by every caller.
 */
package com.ixtavio.cmn.third.id;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.openid.sdk.HeytapIDSDK;
import com.ixtavio.cmn.an.log.LogTool;

public class IdentifierManager2 {
    private static final String TAG = "IdentifierManager";
    private static String guid = "";
    private static String ouid = "";
    private static String duid = "";
    private static String extraIdA = "";
    private static String extraIdB = "";
    /**
     * Set only after HeytapIDSDK.init returns, so if init throws it stays false and the next call
     * tries again.
     */
    private static boolean initialized;

    public static String getGuid(Context context) {
        try {
            // An empty value is never treated as final: when the SDK is unsupported the field is
            // set to empty again, so every later call re-initialises the check and queries once
            // more.
            if (TextUtils.isEmpty(guid)) {
                long startTime = System.currentTimeMillis();
                initSdk(context);
                guid = HeytapIDSDK.isSupported() ? HeytapIDSDK.getGUID(context) : "";
                LogTool.d(TAG, "getGUID costTime=" + (System.currentTimeMillis() - startTime) + " result=" + guid);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }

        return guid;
    }

    public static String getOuid(Context context) {
        try {
            if (TextUtils.isEmpty(ouid)) {
                long startTime = System.currentTimeMillis();
                initSdk(context);
                ouid = HeytapIDSDK.isSupported() ? HeytapIDSDK.getOUID(context) : "";
                LogTool.d(TAG, "getOUID costTime=" + (System.currentTimeMillis() - startTime) + " result=" + ouid);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }

        return ouid;

    }

    public static String getDuid(Context context) {
        try {
            if (TextUtils.isEmpty(duid)) {
                long startTime = System.currentTimeMillis();
                initSdk(context);
                duid = HeytapIDSDK.isSupported() ? HeytapIDSDK.getDUID(context) : "";
                LogTool.d(TAG, "getDUID costTime=" + (System.currentTimeMillis() - startTime) + " result=" + duid);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }

        return duid;
    }

    /**
     * Unlike the getters, this result is not cached: each call asks the SDK again and gives false
     * if init or the check throws.
     */
    public static boolean isSupportedOpenId(Context context) {
        boolean isSupported = false;
        try {
            initSdk(context);
            isSupported = HeytapIDSDK.isSupported();
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        LogTool.d(TAG, "isSupportedOpenId " + isSupported);
        return isSupported;
    }


    private static void initSdk(Context context) {
        if(!initialized){
            HeytapIDSDK.init(context);
            initialized = true;
        }

    }

}
