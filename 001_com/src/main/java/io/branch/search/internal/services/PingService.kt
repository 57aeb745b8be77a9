/*
 * Runs a background ping job: it reads ping parameters from the job extras, pings through the
 * search manager on an IO coroutine, and reschedules the job when the ping fails.
 */
package io.branch.search.internal.services

import android.app.job.JobParameters
import android.app.job.JobService
import io.branch.search.BranchSearchInternal
import io.branch.search.Scopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PingService : JobService() {
    companion object {
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        // With no SDK instance yet, the job finishes and asks to be rescheduled, so it retries
        // later.
        val branch = BranchSearchInternal.getInstance() ?: run {
            jobFinished(params, true)
            return true
        }

        // Without ping extras, the job ends at once and is not retried.
        val extras = params?.extras?.getString("PING_PARAMS") ?: return false
        Scopes.scope.launch(Dispatchers.IO) {
            // reschedule if not successful
            val reschedule = try {
                !branch.searchManager.ping(extras).isYes()
            } catch (e: Exception) {
                true
            }

            jobFinished(params, reschedule)
        }

        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean = true
}
