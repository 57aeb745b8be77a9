/*
 * Reads two device flags once, during class initialization, and caches them in static fields. One
 * is a boolean system property and the other a platform feature check. A failed read is logged and
 * leaves its flag false, so the getters only return the cached values.
 */
package com.ixlalor.utils;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.compat.os.SystemPropertiesNative;
import com.ixlalor.compat.util.OpFeaturesNative;

public class OPFeaturesUtils {

    private static final String TAG = "OPFeaturesUtils";

    /**
     * Static initializers run in textual order, so the debug flag is read before the feature
     * check.
     */
    private static boolean sIsOnePlusDebug = setOnePlusDebug();
    private static boolean sIsXVibrateSupport = setSupportXVibrate();

    private static boolean setOnePlusDebug() {
        boolean isDebug = false;
        try {
            isDebug = SystemPropertiesNative.getBoolean("persist.sys.assert.panic", false);
        } catch (OPRuntimeException e) {
            // These use LogUtil's unconditional methods. Its doubled-letter methods would call
            // back into isOnePlusDebug while this class is still initializing.
            LogUtil.e(TAG, "Not support this key at this present.", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "get OnePlus Debug status error.");
        }
        LogUtil.d(TAG, "Current OnePlus_Debug is = " + isDebug);
        return isDebug;
    }

    public static boolean isOnePlusDebug() {
        return sIsOnePlusDebug;
    }

    private static boolean setSupportXVibrate() {
        boolean isSupport = false;
        try {
            isSupport = OpFeaturesNative.isSupport("OP_FEATURE_X_LINEAR_VIBRATION_MOTOR");
        } catch (Exception e) {
            LogUtil.e(TAG, "get XVibrate status error.");
        }
        LogUtil.d(TAG, "Current XVibrate is = " + isSupport);
        return isSupport;
    }

    public static boolean isSupportXVibrate() {
        return sIsXVibrateSupport;
    }

}
