package com.ixlalor.weathereffect.utils

import android.content.Context

/**
 * Screen helpers of the weather effects.
 */
object CommonUtils {
    /** QHD screens are at least 1440 pixels on the short side. */
    fun isQHD(context: Context): Boolean {
        val metrics = context.resources.displayMetrics
        // Uses the short side, so the answer is the same in portrait and landscape.
        return minOf(metrics.widthPixels, metrics.heightPixels) >= 1440
    }
}
