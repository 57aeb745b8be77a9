/*
 * Records one run of a scheduled query by queryId, with a timestamp and a nullable error.
 */
package io.branch.search

data class ScheduledQueryExecutionRecord(
    val queryId: Int,
    val timestamp: Long,
    val error: String?
)
