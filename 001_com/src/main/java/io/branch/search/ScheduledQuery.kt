/*
 * One scheduled query: its SQL and bindings, a shouldExecuteNowQuery pair, a weight, an optional
 * group and a usesCursor flag.
 */
package io.branch.search

data class ScheduledQuery(
    val queryId: Int,
    val query: String,
    val bindings: String?,
    val shouldExecuteNowQuery: String,
    val shouldExecuteNowQueryBindings: String?,
    val weight: Int,
    val transactionGroupId: Int?,
    val usesCursor: Boolean
)
