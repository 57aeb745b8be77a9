/*
 * Builds ScheduledQuery objects from query rows, then folds them in row order into transaction
 * groups. mapRow runs once per row, and collect sees the whole list afterwards. Grouping therefore
 * depends on the order in which the rows were fetched.
 */
package io.branch.search

import android.database.Cursor

internal class ScheduledQueryMapper : RowMapper<ScheduledQuery, List<ScheduledQueryTransactionGroup>> {

    /**
     * Columns are read by name; the opt variants give the nullable bindings and group id.
     */
    override fun mapRow(cur: Cursor): ScheduledQuery = with(cur) {
        val queryId: Int = getInt("query_id")
        val shouldExecuteNowQuery: String = getString("should_execute_now_query")
        val shouldExecuteNowQueryBindings: String? =
            optString("should_execute_now_query_bindings")
        val weight: Int = getInt("weight")
        val transactionGroupId: Int? = optInt("transaction_group_id")
        val usesCursor = getInt("uses_cursor") == 1
        val query: String = getString("query")
        val bindings: String? = optString("bindings")

        ScheduledQuery(
                queryId, query, bindings, shouldExecuteNowQuery, shouldExecuteNowQueryBindings,
                weight, transactionGroupId, usesCursor
        )
    }

    override fun collect(scheduledQueries: MutableList<ScheduledQuery>):
            List<ScheduledQueryTransactionGroup> {
        val scheduledQueryTransactionGroups: MutableList<ScheduledQueryTransactionGroup> =
            mutableListOf()
        // Only adjacent queries that share a non-null group id merge. For example, ids
        // 1,1,null,null,1 give the groups [1,1], [null], [null] and [1].
        scheduledQueries.forEach {
            if (scheduledQueryTransactionGroups.size != 0 &&
                    scheduledQueryTransactionGroups.last().transactionGroupId
                    == it.transactionGroupId && it.transactionGroupId != null) {
                scheduledQueryTransactionGroups.last().scheduledQueries.add(it)
            } else {
                scheduledQueryTransactionGroups.add(
                   ScheduledQueryTransactionGroup(
                            it.transactionGroupId, mutableListOf(it)
                    )
                )
            }
        }
        // An empty input list gives an empty list of groups.
        return scheduledQueryTransactionGroups
    }
}
