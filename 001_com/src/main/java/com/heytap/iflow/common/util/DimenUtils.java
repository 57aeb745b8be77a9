package com.heytap.iflow.common.util;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses the system density, for callers with no context.
     */
    public static int dp2px(float dp) {
        // Example: 1.5dp at density 3.0 is 4.5, rounded to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }
}
