/*
 * Runs one local search on the SQLite dispatcher from construction, turning any thrown error into
 * a failure Result tied to the request. Callers await it within a time budget, in full, or in the
 * background, and the last two send timing and success through logLocalCall. The shared start time
 * drives both the budget math and the timing records.
 */
package io.branch.search

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import org.json.JSONObject

internal class LocalSearch<T>(
    private val branchSearch: BranchSearchInternal,
    private val scope: CoroutineScope,
    val source: String,
    private val virtualRequest: VirtualRequest,
    private val toRun: (VirtualRequest) -> T
) {
    /**
     * Declared before result so the clock starts before the job is launched.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Starts at construction; InvalidDB keeps its own error for the caller, while any other
     * throwable is logged and replaced by Unknown.
     */
    private val result: Deferred<Result<T>> = scope.async(Scopes.sqliteDispatcher) {
        try {
            Result.ofValue(toRun(virtualRequest), virtualRequest)
        } catch (err: BranchLocalError.InvalidDB) {
            branchSearch.logWithTagAndParams(
                "LIRewrite.localSearch.$source",
                err.internalMessage,
                mapOf("request_id" to virtualRequest.requestId)
            )
            Result.ofError(err, virtualRequest)
        } catch (err: Throwable) {
            branchSearch.logErrorWithTagAndParams(
                "LIRewrite.localSearch.$source",
                err,
                mapOf("request_id" to virtualRequest.requestId)
            )

            Result.ofError(BranchLocalError.Unknown(), virtualRequest)
        }
    }

    /**
     * Waits in the background and records the call with success false whatever the outcome; let {}
     * makes it return Unit rather than the Job.
     */
    fun awaitAndTrack() =
        scope.launch {
            result.await()
            track(System.currentTimeMillis(), false)
        }.let {}

    /**
     * Records success only when the response is a Response2.Success.
     */
    suspend fun awaitResult() = result.await().also { trackNow(it.response is Response2.Success) }

    fun trackNow(success: Boolean) = track(System.currentTimeMillis(), success)
    fun track(endTime: Long, success: Boolean) = logLocalCall(
        startTime, endTime, success, source, virtualRequest, branchSearch
    )

    suspend fun awaitWithBudget(budgetMs: Long, deductElapsedTime: Boolean = true): Result<T> {
        val now = System.currentTimeMillis()
        val elapsedTime = now - startTime
        // Example: a budget of 300 ms with a start 120 ms ago leaves 180 ms; with
        // deductElapsedTime false the full 300 ms is used.
        val adjustedBudget = if (deductElapsedTime) budgetMs - elapsedTime else budgetMs

        return try {
            // A finished job is returned even when the budget is already spent.
            if (result.isCompleted) {
                result.await()
            } else {
                if (adjustedBudget > 0) {
                    withTimeout(adjustedBudget) {
                        result.await()
                    }
                } else {
                    // Not done and out of budget, so it returns Unknown at once; for example, 350
                    // ms elapsed on a 300 ms budget logs over budget by 50ms when isEnabled.
                    val message = if (SingletonHolder2.getInstance().isEnabled) {
                        "$source - already over budget by ${elapsedTime - budgetMs}ms"
                    } else null
                    if (!message.isNullOrEmpty()) {
                        message.chunked(4096).forEach { Log.d("LIRewrite", it) }
                    }
                    Result.ofError(BranchLocalError.Unknown(), virtualRequest)
                }
            }
        } catch (err: CancellationException) {
            // Timeout expiry and cancellation of the caller both land here and become
            // WasCancelled.
            val message = if (SingletonHolder2.getInstance().isEnabled) {
                "$source - withTimeout inaccuracy ${System.currentTimeMillis() - startTime - budgetMs}ms"
            } else null
            if (!message.isNullOrEmpty()) {
                message.chunked(4096).forEach { Log.d("LIRewrite", it) }
            }
            Result.ofError(BranchLocalError.WasCancelled(), virtualRequest)
        }
    }

    companion object {
        @JvmStatic
        fun logLocalCall(
            startTime: Long, endTime: Long, success: Boolean,
            source: String, virtualRequest: VirtualRequest, branchSearch: BranchSearchInternal
        ) {
            // A failed put is logged and the partly filled object is still sent.
            val data = JSONObject().apply {
                try {
                    put("round_trip_time", endTime - startTime)
                    put("channel", virtualRequest.requestApi)
                    put("source", source)
                    put("request_id", virtualRequest.requestId)
                    put("success", success)
                } catch (err: JSONException) {
                    branchSearch.logErrorWithTagAndParams(
                        "LIRewrite.trackLocalCall",
                        err,
                        mapOf("request_id" to virtualRequest.requestId)
                    )
                }
            }

            branchSearch.logJson("local_api_calls", data, false)
        }
    }
}
