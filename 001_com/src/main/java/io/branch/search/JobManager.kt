/*
 * Schedules JobSpec jobs through the system JobScheduler after pruning related pending jobs by job
 * type. Execute jobs trim the aggregate analytics ping backlog, error jobs cancel other error
 * pings, and delay jobs are scheduled unchanged.
 */
package io.branch.search

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build

internal class JobManager(val branch: BranchSearchInternal) {
    private val context: Context = branch.applicationContext

    fun findJobById(id: Int): JobInfo? {
        // Returns null when the service is unavailable; from API 24 a direct lookup by id is used,
        // and older versions scan all pending jobs.
        val js = context.getSystemService("jobscheduler") as? JobScheduler ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return js.getPendingJob(id)
        }
        return js.allPendingJobs.find { it.id == id }
    }

    private fun cancelOtherJobs(js: JobScheduler) {
        // Job id 505 is left in place; every other error ping job is cancelled.
        js.allErrorPingJobs().map { it.id }.filterNot { it == 505 }.forEach {
            js.cancel(it)
        }
    }

    internal fun isScheduled(job: JobSpec) = findJobById(job.jobId) != null

    private fun JobScheduler.trimPingJobs() {
        // At or above the remote cap, only the job due earliest is cancelled. For example, a cap
        // of 3 with 3 pending leaves 2 before the new one is added.
        if (branch.remoteConfiguration.maxAggregateAnalyticsPingJobs() <= allAggregateAnalyticsPingJobs().size) {
            val toCancel = nextPingJob()
            if (toCancel != null) {
                this.cancel(toCancel.id)
            }
        }
    }

    internal fun scheduleJob(job: JobSpec) {

        val js = context.getSystemService(JobScheduler::class.java) ?: return
        when (job) {
            is JobSpec.ExecuteMessage -> {
                js.trimPingJobs()
            }
            is JobSpec.ErrorMessage -> {
                cancelOtherJobs(js)
            }
            is JobSpec.DelayMessage -> {
                // do nothing
            }
        }
        val success =
            js.schedule(job.toJobInfo(context)) == JobScheduler.RESULT_SUCCESS
        job::class.java.simpleName
        if (!success) {
            BranchLogger.log("BranchServiceManager.schedule", "scheduling ${job::class.java.simpleName}, success = $success")
        }

    }

    internal fun scheduleIfAbsent(job: JobSpec) {
        if (!isScheduled(job)) {
            scheduleJob(job)
        }
    }
}
