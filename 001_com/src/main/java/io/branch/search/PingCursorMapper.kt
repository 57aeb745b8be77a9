/*
 * Maps each cursor row to an aggregate analytics query result tagged with the scheduled query id.
 * Absent optional columns fall back to defaults, and rows without a params column become null.
 * collect then removes nulls from the mapped list.
 */
package io.branch.search

import android.database.Cursor

internal class PingCursorMapper(private val scheduledQueryId: Int) : RowMapper<AggregateAnalyticsQueryResult, List<AggregateAnalyticsQueryResult>> {
    override fun mapRow(cur: Cursor): AggregateAnalyticsQueryResult? {

        // params is the only column read without an opt fallback, so a row lacking it is not
        // mapped.
        if (cur.getColumnIndex("params") == -1) return null

        // optInt can give null here, so the backoff reaches the result as null through ?.toLong()
        // rather than as zero.
        val flexBackoffMillis = cur.optInt("initial_backoff_millis")

        return AggregateAnalyticsQueryResult(
            cur.getString("params"),
            scheduledQueryId,
            cur.optLong("timestamp", System.currentTimeMillis()),
            cur.optLong("min_wait_time", 60000L),
            cur.optLong("max_wait_time", 86400000L),
            flexBackoffMillis?.toLong(),
            cur.optInt("back_off_type"),
            cur.optIntBoolean("only_on_wifi"),
            cur.optIntBoolean("must_not_have_low_battery"),
            cur.optIntBoolean("requires_connectivity"),
            cur.optIntBoolean("requires_charging"),
            cur.optIntBoolean("requires_storage_not_low"),
            cur.optIntBoolean("requires_idle_device")
        )
    }

    override fun collect(pings: List<AggregateAnalyticsQueryResult>): List<AggregateAnalyticsQueryResult> {
        return pings.filterNotNull()
    }
}
