package io.branch.search

data class ScheduledQueryExecutionRecord(
    val query_id: Int,
    val timestamp: Long,
    val error: String?
)
