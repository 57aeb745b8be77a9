package io.branch.search

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Build

internal object BranchJobUtils {

    /**
     * Fixed id for the Branch job; scheduling another job with this id replaces the pending one.
     */
    val jobId: Int = 1131036410

    /**
     * Find a pending job based on the provided ID.
     * @param id the ID associated with the job.
     */
    private fun findPendingJob(jobScheduler: JobScheduler, id: Int): JobInfo? {
        // getPendingJob exists only from API 24; older releases scan allPendingJobs.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobScheduler.getPendingJob(id)
        } else {
            jobScheduler.allPendingJobs.firstOrNull { it.id == id }
        }
    }

    /**
     * Lets a job service tell this job apart from other jobs it receives.
     */
    internal fun matchesJobId(parameters: JobParameters) = parameters.jobId == jobId

    // Cancels the pending Branch job, if any; returns whether one was found and cancelled.
    internal fun cancelBranchJob(branchSearchInternal: BranchSearchInternal): Boolean {
        val cancelSuccess: Boolean
        val jobScheduler = branchSearchInternal.applicationContext.getSystemService(JobScheduler::class.java)!!
        val pendingJob = findPendingJob(jobScheduler, jobId)
        if (pendingJob != null) {
            jobScheduler.cancel(pendingJob.id)
            cancelSuccess = true
        } else {
            cancelSuccess = false
        }
        return cancelSuccess
    }
}
