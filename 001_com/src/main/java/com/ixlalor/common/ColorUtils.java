package com.ixlalor.common;

import android.content.Context;
import android.content.res.TypedArray;

public class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The colour the context's theme gives the attribute, or 0 when the theme does not set it.
     */
    public static int getAttrColor(Context context, int attr) {
        // 0 stands in for an attribute the theme does not set, which is indistinguishable from a
        // set transparent colour.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        int color = array.getColor(0, 0);
        // The array is pooled; recycle it only after the value is read.
        array.recycle();
        return color;
    }
}
