package io.branch.search

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager

/**
 * Wrapper around [UsageStatsManager].
 */
internal class UsageStatsQuery constructor(
    private val manager: UsageStatsManager,
    private val delegateFactory: (UsageEvents) -> UsageEventsIterator = { UsageEventsIterator(it) }
) {
    /**
     * Thin wrapper around [UsageStatsManager.queryEvents].
     */
    fun queryEvents(begin: Long, end: Long) =
        manager.queryEvents(begin, end)?.let(delegateFactory)

    /**
     * Thin wrapper around [UsageStatsManager.queryUsageStats].
     */
    fun queryStats(interval: Int, begin: Long, end: Long) =
        manager.queryUsageStats(interval, begin, end)
}
