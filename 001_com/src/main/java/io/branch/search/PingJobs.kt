/*
 * Query helpers over JobScheduler's pending jobs: aggregate analytics pings are those carrying the
 * scheduling timestamp extra, and error pings are PingService jobs without it.
 */
package io.branch.search

import android.app.job.JobInfo
import android.app.job.JobScheduler
import io.branch.search.internal.services.PingService

internal fun JobScheduler.nextPingJob(): JobInfo? {
    return earliestPingJob()
}

internal fun JobScheduler.allAggregateAnalyticsPingJobs(): List<JobInfo> {
    return allPendingJobs.filter {
        it.extras.containsKey("AA_PING_SCHEDULING_TIMESTAMP")
    }
}

internal fun JobScheduler.allErrorPingJobs(): List<JobInfo> {
    return allPendingJobs
        .filter { it.service.className == PingService::class.java.name }
        .filter { !it.extras.containsKey("AA_PING_SCHEDULING_TIMESTAMP") }
}

internal fun JobScheduler.earliestPingJob(): JobInfo? {
    // Due time is the timestamp plus the minimum latency. For example, 1000+500=1500 loses to
    // 1200+100=1300. Ties keep the earlier job, and an empty list gives null.
    return allAggregateAnalyticsPingJobs().fold(null as Pair<JobInfo, Long>?) { currentMin, job ->
        val time = job.extras.getLong("AA_PING_SCHEDULING_TIMESTAMP") + job.minLatencyMillis
        if (currentMin == null || time < currentMin.second) Pair(job, time) else currentMin
    }?.first
}
