/*
 * Immutable row describing an aggregate analytics query: its params string, id, timestamp and
 * min/max wait time, plus optional backoff and device-condition settings that may be null.
 */
package io.branch.search

internal data class AggregateAnalyticsQueryResult(
    val params: String,
    val queryId: Int,
    val timestamp: Long,
    val minWaitTime: Long,
    val maxWaitTime: Long,
    val initialBackoffMillis: Long?,
    val backOffType: Int?,
    val onlyOnWifi: Boolean?,
    val mustNotHaveLowBattery: Boolean?,
    val requiresConnectivity: Boolean?,
    val requiresCharging: Boolean?,
    val requiresStorageNotLow: Boolean?,
    val requiresIdleDevice: Boolean?
)
