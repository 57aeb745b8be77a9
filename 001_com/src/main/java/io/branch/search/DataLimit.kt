/*
 * Formats a date a number of days before the current time, shifted by a fixed reference offset, as
 * a yyyy-MM-dd string in the device's default time zone.
 */
package io.branch.search

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

internal class DataLimit(private val referenceTime: Long) {
    private fun now() = System.currentTimeMillis()

    private fun Int.daysToMillis() = abs(this).toLong() * millisPerDay

    private fun getDaysAgoMillis(days: Int): Long {
        // The sign of days is dropped, so -2 and 2 both subtract 172800000 ms before referenceTime
        // is added.
        return now() - days.daysToMillis() + referenceTime
    }

    private fun getDateFormat(): SimpleDateFormat {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        formatter.timeZone = TimeZone.getDefault()
        return formatter
    }

    fun formatDaysAgo(days: Int): String {
        val millisAgo = getDaysAgoMillis(days)
        val ago = Date(millisAgo)
        return getDateFormat().format(ago)
    }

    private companion object {
        const val millisPerDay: Long = 24L * 60L * 60L * 1000L
    }
}
