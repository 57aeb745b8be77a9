// Stand-in for the ad SDK's region setting (com.ixtavio.cmn.biz.ext): keeps the region the app set.
package com.ixtavio.cmn.biz.ext;

import android.content.Context;

public final class RegionTool {
    private static String sRegion;

    public static void setRegion(Context context, String region) {
        sRegion = region;
    }
}
