package io.branch.search

/**
 * One row of scheduled_queries; transaction_group_id is null for a query that belongs to no group.
 */
data class ScheduledQuery(
    val query_id: Int,
    val query: String,
    val bindings: String?,
    val should_execute_now_query: String,
    val should_execute_now_query_bindings: String?,
    val weight: Int,
    val transaction_group_id: Int?,
    val uses_cursor: Boolean
)
