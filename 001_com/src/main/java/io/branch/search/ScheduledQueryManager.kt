/*
 * Runs SQL scheduled queries stored in each raw database and records their execution history. For
 * every database it reads the query groups, checks the first query's condition, and runs the whole
 * group in one transaction. Cursor queries turn each result row into a ping job, and other queries
 * are executed directly. Failures become error jobs and history rows are written in a separate
 * transaction. After all databases are done, one randomly chosen error is logged and scheduled,
 * and jobManager is shared by condition checks, pings, errors and the hourly repeat.
 */
package io.branch.search

import android.content.ContentValues
import android.util.Log
import io.branch.search.JobSpec.DelayMessage
import io.branch.search.JobSpec.ErrorMessage
import io.branch.search.JobSpec.ExecuteMessage
import io.requery.android.database.sqlite.SQLiteDatabase
import kotlin.random.Random

internal class ScheduledQueryManager(
    branch: BranchSearchInternal, private val state: RawDatabaseManager
) {

    /* Public section */

    fun executeScheduledQueries() {
        // Gathers one error per failed group across all databases, and only one of them is
        // reported at the end.
        val interruptions = arrayListOf<ErrorMessage>()
        state.getDatabases().forEach { db ->
            for (group in db.openHelper.readableDatabase.rawQueryAccumulate(
                sql = SqlQueries.sql,
                bindings = null,
                binder = BindingResolver.DefaultBindings(),
                create = ScheduledQueryMapper()
            )) {
                // Both are reset per group. updates gets a record for each query that finished,
                // and queryId holds the last query started, so on failure it names the query that
                // failed.
                var updates: MutableList<ScheduledQueryExecutionRecord> = arrayListOf()
                var queryId = -1
                // Only the first query of a group decides whether the group runs.
                if (!evaluateGroup(group, jobManager, db.openHelper.readableDatabase)) continue
                // The block receives the transaction's database as it, and a non-null result is
                // handled below as the group's failure.
                val error = state.executeInTransaction(db.label) {
                    group.scheduledQueries.forEach { q ->
                        queryId = q.queryId
                        if (q.usesCursor) {
                            for (ping in it.rawQueryAccumulate(
                                sql = q.query,
                                bindings = q.bindings,
                                binder = BindingResolver.DefaultBindings(),
                                create = PingCursorMapper(scheduledQueryId = q.queryId)
                            )) {
                                // Each ping becomes an execute job whose id comes from a Random
                                // seeded with the current time.
                                jobManager.scheduleJob(
                                    ExecuteMessage(
                                        Random(java.lang.System.currentTimeMillis()).nextInt(),
                                        ping
                                    )
                                )
                            }
                        } else it.execSQL(q.query, BindingResolver.DefaultBindings().resolveBindings(q.bindings))
                        // The record is added only after the query ran, so a failing query has
                        // none yet.
                        updates.add(
                            ScheduledQueryExecutionRecord(q.queryId, java.lang.System.currentTimeMillis(), null)
                        )
                    }
                }
                if (error != null) {
                    // The message is printed only in verbose analytics mode, in 4096-character
                    // pieces because logcat cuts longer entries.
                    val message = if (AnalyticsUtil.verbose) error.message else null
                    if (!message.isNullOrEmpty()) {
                        message.chunked(4096).forEach { Log.d("ScheduledQueryManager", it) }
                    }
                    interruptions.add(
                        ErrorMessage(
                            branchRemoteConfiguration = jobManager.branch.remoteConfiguration,
                            requestId = queryId,
                            timestamp = java.lang.System.currentTimeMillis(),
                            exception = error,
                        )
                    )
                    // Marks every earlier record of the group with the error's class name and
                    // appends one for the failing query. For example, with queries 5 and 6 where 6
                    // fails, both rows carry that error.
                    updates = updates.appendHistory(queryId, error.javaClass.simpleName)
                }
                // History goes in its own transaction, so it is kept even when the group's
                // transaction failed.
                state.executeInTransaction(db.label) {
                    updates.forEach { update -> insertHistory(it, update) }
                }
            }
        }
        if (interruptions.isNotEmpty()) {
            // Picks one failure at random, and only that one is logged and sent as a job.
            val randomInterruption =
                interruptions[Random(java.lang.System.currentTimeMillis()).nextInt(interruptions.size)]
            BranchLogger.logError("ScheduledQueryManager.executeScheduledQueries", randomInterruption.exception)
            jobManager.scheduleJob(randomInterruption)
        }
    }

    fun scheduleRepeat() {
        // The next run is scheduled one hour later, which is 60 * 60 * 1000 ms.
        jobManager.scheduleJob(DelayMessage(periodMillis = 60 * 60 * 1000L))
    }

    val jobManager: JobManager =
        JobManager(branch)

    private fun evaluateCondition(
        query: ScheduledQuery, manager: JobManager, database: SQLiteDatabase
    ): Boolean {
        // The condition query maps to a single boolean. If the query throws, an error job is
        // scheduled and the result counts as false, so the group is skipped.
        return try {
            database.rawQueryAccumulate(
                sql = query.shouldExecuteNowQuery,
                bindings = query.shouldExecuteNowQueryBindings,
                binder = BindingResolver.DefaultBindings(),
                create = BooleanMappers.BOOLEAN_MAPPER
            )
        } catch (ex: Exception) {
            manager.scheduleJob(
                ErrorMessage(
                    branchRemoteConfiguration = jobManager.branch.remoteConfiguration,
                    requestId = query.queryId,
                    timestamp = java.lang.System.currentTimeMillis(),
                    exception = ex,
                )
            )
            false
        }
    }

    /**
     * Copies the records with the given [error] and appends a record for [queryId].
     */
    private fun List<ScheduledQueryExecutionRecord>.appendHistory(
        queryId: Int,
        error: String,
    ): MutableList<ScheduledQueryExecutionRecord> = map {
        ScheduledQueryExecutionRecord(
            queryId = it.queryId,
            timestamp = it.timestamp,
            error = error,
        )
    }.toMutableList().apply {
        add(
            ScheduledQueryExecutionRecord(
                queryId = queryId,
                timestamp = java.lang.System.currentTimeMillis(),
                error = error,
            )
        )
    }

    /**
     * An empty group has no condition query and is skipped.
     */
    private fun evaluateGroup(
        group: ScheduledQueryTransactionGroup, manager: JobManager, database: SQLiteDatabase
    ) = group.scheduledQueries.getOrNull(0)?.let { evaluateCondition(it, manager, database) } ?: false

    /**
     * The error column stays null for queries that succeeded.
     */
    private fun insertHistory(
        db: SQLiteDatabase, update: ScheduledQueryExecutionRecord
    ) {
        db.insert(
            "scheduled_query_execution_history",
            null,
            ContentValues().apply {
                put("query_id", update.queryId)
                put("timestamp", update.timestamp)
                put("error", update.error)
            }
        )
    }

    /* Companion */

    companion object
}
