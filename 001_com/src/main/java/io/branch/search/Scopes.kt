package io.branch.search

import android.os.Looper
import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient

internal object Scopes {

    /**
     * The supervisor job keeps one failed child coroutine from cancelling the others in this
     * scope.
     */
    @JvmStatic val scope: CoroutineScope = newScope(
        CoroutineName("BNCScope")
            .plus(Dispatchers.Default).plus(SupervisorJob()).plus(CoroutineErrorHandler())
    )

    /**
     * Database work gets its own pool of eight threads, separate from the shared default
     * dispatcher.
     */
    val sqliteDispatcher: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(8, "BncSqlite")

    /**
     * The HTTP client is built on first use, not when this object is loaded.
     */
    private val httpClient: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder().build()
    }

    @JvmStatic fun getHttpClient(): OkHttpClient = httpClient.value

    private class CoroutineErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        @Suppress("TooGenericExceptionCaught")
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            val errorMessage = "Exception on context $context -> $exception"
            Log.e(TAG, errorMessage)
            // NOTE: in verbose mode, log the error details in chunks so we don't exceed the log buffer size
            val isVerbose = AnalyticsUtil.verbose
            val chunkSize = 4096
            // Only in verbose mode is the message repeated in 4096-character pieces, e.g. a
            // 10000-character message logs as 4096, 4096 and 1808.
            errorMessage.takeIf { isVerbose }?.chunked(chunkSize)
                ?.forEach { Log.d(TAG, it) }
            BranchLogger.logError(TAG, exception)
        }
    }

    /**
     * Runs the block on the main thread, blocking the caller if it is not already on it
     */
    @JvmStatic fun runOnMainThread(block: () -> Unit) {
        val mainLooper = Looper.getMainLooper()
        if (mainLooper.isCurrentThread) {
            block()
            return
        }
        // Blocks the calling thread until the block finishes on the main thread, so calling this
        // while the main thread waits on the caller would deadlock.
        runBlocking(Dispatchers.Main) { block() }
    }

    /**
     * Creates a new coroutine scope with the passed in [CoroutineContext]
     */
    fun newScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    private const val TAG = "BNCScope"
}
