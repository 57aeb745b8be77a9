/*
 * Describes background jobs as JobInfo values for the platform JobScheduler. Each subclass sets
 * the job id and the service that runs the job. toJobInfo creates the builder from those two
 * values and then lets the subclass's configureBuilder add timing, constraints and a
 * PersistableBundle of extras. DelayMessage makes a periodic job for ScheduledQueryService.
 * ErrorMessage and ExecuteMessage both target PingService and pass a PING_PARAMS query string and
 * a QUERY_ID under the same keys.
 */
package io.branch.search

import android.app.job.JobInfo
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import io.branch.search.internal.services.PingService
import io.branch.search.internal.services.ScheduledQueryService

internal sealed class JobSpec(
    val jobId: Int,
    val serviceClass: Class<*>
) {

    /**
     * Receives a builder that already holds jobId and the service component, and must return it
     * with the subclass's settings applied.
     */
    protected abstract fun configureBuilder(builder: JobInfo.Builder): JobInfo.Builder

    fun toJobInfo(context: Context): JobInfo {
        val builder = JobInfo.Builder(
            jobId,
            ComponentName(context, serviceClass)
        )
        return configureBuilder(builder).build()
    }

    class DelayMessage(
        val periodMillis: Long
    ) : JobSpec(2266222, ScheduledQueryService::class.java) {
        override fun configureBuilder(builder: JobInfo.Builder): JobInfo.Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Example: a period of 3,600,000 ms gives a flex of 360,000 ms, so the job may run
                // in the last tenth of each period; before N only the period can be set.
                builder.setPeriodic(periodMillis, periodMillis / 10) // flex = 10%
            } else {
                builder.setPeriodic(periodMillis)
            }
            return builder
        }
    }

    class ErrorMessage(
        branchRemoteConfiguration: KBranchRemoteConfiguration,
        val requestId: Int,
        val timestamp: Long,
        val exception: Exception,
        val bind: BindingResolver = BindingResolver.DefaultBindings()
    ) : JobSpec(505, PingService::class.java) {
        /**
         * Taken from the remote configuration when the instance is built; each listed key becomes
         * a candidate query parameter.
         */
        private val keys = branchRemoteConfiguration.errorPingParamRule
        override fun configureBuilder(builder: JobInfo.Builder): JobInfo.Builder {
            // A latency and deadline of zero ask for the job to run as soon as any network is
            // available; retries back off exponentially, starting from 30 seconds.
            builder.setMinimumLatency(0)
            builder.setOverrideDeadline(0)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            builder.setBackoffCriteria(30_000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)

            val pingParams = buildErrorQuery(keys, bind)

            val params = PersistableBundle().apply {
                putString("PING_PARAMS", pingParams)
                putString("QUERY_ID", requestId.toString())
            }
            builder.setExtras(params)
            return builder
        }

        private fun buildQueryParams(tokenFilter: BindingResolver, inputList: List<String>): String {
            // Example: for keys "os" and "model", where "os" resolves to a list starting with "14"
            // and "model" throws, the result is "os=14"; when no key resolves, the result is an
            // empty string.
            return inputList
                .map {
                    val value = try {
                        // Any Throwable from resolving a key drops only that key, and a null or
                        // empty result is dropped too because only the first element is kept.
                        tokenFilter.resolveBindings(it)
                    } catch (ignored: Throwable) {
                        null
                    }

                    it to value?.getOrNull(0)
                }
                .filter { it.second != null }
                .joinToString("&") { (key, value) ->
                    "$key=$value"
                }
        }

        private fun buildErrorQuery(inputList: List<String>, tokenFilter: BindingResolver): String {
            val params = buildQueryParams(
                tokenFilter, inputList
            )

            // Example: requestId 7, timestamp 1000 and an IOException give
            // "type=error&id=7&timestamp=1000&error=IOException", and "&os=14" is appended when
            // the params are not blank.
            var base = "type=error&id=$requestId&timestamp=$timestamp&error=${exception::class.java.simpleName}"

            if (params.isNotBlank()) {
                base = "$base&$params"
            }

            return base
        }
    }

    /**
     * Uses the request id as the job id, so each request gets its own job, while the other two
     * subclasses each use one constant id.
     */
    class ExecuteMessage(
        requestId: Int,
        val aggregateAnalyticsQueryResult: AggregateAnalyticsQueryResult
    ) : JobSpec(requestId, PingService::class.java) {
        override fun configureBuilder(builder: JobInfo.Builder): JobInfo.Builder {
            // Setting latency params.
            builder.setMinimumLatency(aggregateAnalyticsQueryResult.minWaitTime)
            builder.setOverrideDeadline(aggregateAnalyticsQueryResult.maxWaitTime)
            // A persisted job survives a reboot; the platform requires the RECEIVE_BOOT_COMPLETED
            // permission for this.
            builder.setPersisted(true)

            // Only set requirements if the user set explicitly.
            if (aggregateAnalyticsQueryResult.requiresCharging != null) builder.setRequiresCharging(aggregateAnalyticsQueryResult.requiresCharging!!)
            if (aggregateAnalyticsQueryResult.requiresIdleDevice != null) builder.setRequiresDeviceIdle(aggregateAnalyticsQueryResult.requiresIdleDevice!!)
            // Backoff is set only when both the initial delay and the policy are given; otherwise
            // the platform default applies.
            if (aggregateAnalyticsQueryResult.initialBackoffMillis != null && aggregateAnalyticsQueryResult.backOffType != null) {
                builder.setBackoffCriteria(aggregateAnalyticsQueryResult.initialBackoffMillis!!, aggregateAnalyticsQueryResult.backOffType!!)
            }

            // Api filters.
            if (aggregateAnalyticsQueryResult.mustNotHaveLowBattery != null) {
                // On devices before O the battery and storage constraints are skipped, so there
                // the job can run with low battery or low storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setRequiresBatteryNotLow(aggregateAnalyticsQueryResult.mustNotHaveLowBattery!!)
                }
            }
            if (aggregateAnalyticsQueryResult.requiresStorageNotLow != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setRequiresStorageNotLow(aggregateAnalyticsQueryResult.requiresStorageNotLow!!)
                }
            }
            if (aggregateAnalyticsQueryResult.onlyOnWifi == true) {
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
            }
            // Checked after the Wi-Fi rule, so when onlyOnWifi and requiresConnectivity are both
            // true the job requires any network rather than an unmetered one.
            if (aggregateAnalyticsQueryResult.requiresConnectivity == true) {
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            }

            val params = PersistableBundle().apply {
                putString("PING_PARAMS", aggregateAnalyticsQueryResult.params)
                putString("QUERY_ID", aggregateAnalyticsQueryResult.queryId.toString())
                // Recorded when toJobInfo is called, not when the job later runs.
                putLong("AA_PING_SCHEDULING_TIMESTAMP", System.currentTimeMillis())
            }
            builder.setExtras(params)
            return builder
        }

        internal companion object
    }
}
