/*
 * Runs work on the IO dispatcher in a shared scope and repeats it after failures, with a fixed
 * delay before each retry. Exceptions are caught and never rethrown, so the returned Job only
 * tracks completion.
 */
package io.branch.search

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RetryExecutor {

    @JvmStatic
    fun runWithRetry(
        times: Int,
        msDelay: Long,
        work: () -> Unit
    ): Job = Scopes.scope.launch(Dispatchers.IO) {
        var retryCount = times
        var result = runCatching { work() }
        if (result.isFailure && retryCount > 0) {
            delay(msDelay)
            // With times = 2 there is one first try plus up to two retries, so at most three runs;
            // a times value of zero or less means a single run.
            while (retryCount-- > 0) {
                result = runCatching { work() }
                BranchLogger.log(
                    "BncExecutor.runCatchingRetryWithDelay",
                    result.exceptionOrNull()?.message ?: "Unknown"
                )
                // No delay after the last attempt
                if (result.isSuccess || retryCount <= 0) break
                delay(msDelay)
            }
        }
    }
}
