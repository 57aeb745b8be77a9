// Stand-in for the ad SDK's brand setting (com.ixtavio.cmn.biz.ext): keeps the brand the app set.
package com.ixtavio.cmn.biz.ext;

import android.content.Context;

public final class BrandTool {
    private static String sBrand;

    public static void setBrand(Context context, String brand) {
        sBrand = brand;
    }
}
