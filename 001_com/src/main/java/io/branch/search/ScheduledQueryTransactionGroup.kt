/*
 * Holds the scheduled queries that run together in one transaction.
 */
package io.branch.search

internal data class ScheduledQueryTransactionGroup(
        val transactionGroupId: Int?,
        val scheduledQueries: MutableList<ScheduledQuery>
)
