package com.heytap.iflow.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.browser.tools.util.HeytapIdUtil;
import com.heytap.iflow.common.log.Log;

/**
 * The device's account ids as the feed reports them.
 */
public class HeytapIdHelper {
    private static final String TAG = "HeytapIdHelper";

    public static String getOUID(Context context) {
        return HeytapIdUtil.getHeytapId(context, HeytapIdUtil.OUID);
    }

    public static String getDUID(Context context) {
        return HeytapIdUtil.getHeytapId(context, HeytapIdUtil.DUID);
    }

    /** The first id the device has, in the order OUID, DUID, GUID; "" when it has none. */
    public static String getIdentityPriority(Context context) {
        // Order matters: OUID wins over DUID, and DUID over GUID. A null or empty id counts as
        // absent and the next type is tried.
        for (int type : new int[]{HeytapIdUtil.OUID, HeytapIdUtil.DUID, HeytapIdUtil.GUID}) {
            String id = HeytapIdUtil.getHeytapId(context, type);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return "";
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, format, args);
    }
}
