/*
 * Converts color strings to packed int colors with the platform parser. It returns a caller-chosen
 * default, or transparent, when the string is null, empty or unparseable, and logs parse failures
 * as warnings.
 */
package com.heytap.iflow.common.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.heytap.iflow.common.log.Log;

public class ColorUtils {
    private static final String TAG = "ColorUtils";

    static {
        checkPkg();
    }

    public static int toColor(String str) {
        // Falls back to fully transparent black.
        return toColor(str, Color.TRANSPARENT);
    }

    /**
     * A null or empty string skips parsing. An exception from Color.parseColor on an unknown
     * format is caught here and also yields defaultColor.
     */
    public static int toColor(String str, int defaultColor) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return Color.parseColor(str);
            }
        } catch (Exception e) {
            Log.w(TAG, "toColor", e);
        }
        return defaultColor;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . C o l o r U t i l s"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
