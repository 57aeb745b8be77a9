/*
 * Measures the milliseconds from construction to each trackInitTime call and sends that as the
 * duration of an sdk_init_time analytics event; instances come only from create().
 */
package io.branch.search

import org.json.JSONObject

internal class SdkInitTimer private constructor() {

    companion object {
        @JvmStatic
        fun create(): SdkInitTimer {
            return SdkInitTimer()
        }
    }

    private val startTimeMillis = System.currentTimeMillis()

    fun trackInitTime(analytics: BranchAnalytics) {
        val duration = System.currentTimeMillis() - startTimeMillis
        val analyticsJson = JSONObject().apply {
            putOpt("duration", duration)
        }
        analytics.trackEvent(
            "sdk_init_time",
            analyticsJson,
            true
        )
    }
}
