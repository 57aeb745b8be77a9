/*
 * Picks a brand-dependent path prefix: "r" when SystemInfoUtil.isBrandR is true, otherwise "op_"
 * when isBrandOne is true, and otherwise "". The R check runs first, so a device matching both
 * gets "r", and a null context gives "" before either check.
 */
package com.heytap.statistics.util;

import android.content.Context;

public class PathPrefixUtil {
    public static String getPathPrefix(Context context) {
        String pathPrefix = "";
        if (context == null) {
            return pathPrefix;
        }
        if (SystemInfoUtil.isBrandR()) {
            pathPrefix = "r";
        } else if (SystemInfoUtil.isBrandOne(context)) {
            pathPrefix = "op_";
        } else {
            pathPrefix = "";
        }
        return pathPrefix;
    }


    // 进行包名校验
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u t i l . P a t h P r e f i x U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
