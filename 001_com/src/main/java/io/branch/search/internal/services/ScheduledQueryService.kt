/*
 * Runs a scheduled job that clears the SDK's local cache on the SQLite dispatcher, skips opted-out
 * users, and retries when no SDK instance is available yet.
 */
package io.branch.search.internal.services

import android.app.job.JobParameters
import android.app.job.JobService
import io.branch.search.BranchLocalError
import io.branch.search.BranchLogger
import io.branch.search.BranchSearchHelper
import io.branch.search.BranchSearchInternal
import io.branch.search.Scopes
import kotlinx.coroutines.launch

@Suppress("DeferredResultUnused")
internal class ScheduledQueryService : JobService() {
    private val tag = "ScheduledQueryService"
    override fun onStartJob(params: JobParameters): Boolean {
        val branch = BranchSearchInternal.getInstance() ?: run {
            jobFinished(params, true)
            return true
        }

        // opted-out users: the job is not run
        if (branch.configuration.isOptedOut()) {
            branch.logWithTag("$tag.onJobStart", BranchLocalError.OptedOut().internalMessage)
            return false
        }

        // Any error while clearing is logged, and the job then finishes without being rescheduled.
        Scopes.scope.launch(Scopes.sqliteDispatcher) {
            try {
                BranchSearchHelper.clearLocalCache(branch)
            } catch (e: Exception) {
                BranchLogger.logError("$tag.onStartJob", e)
            }

            jobFinished(params, false)
        }
        // True tells the system that work goes on until jobFinished is called.
        return true
    }

    /**
     * False asks the system not to reschedule the stopped job.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        // job was cancelled before it finished.
        return false
    }
}
