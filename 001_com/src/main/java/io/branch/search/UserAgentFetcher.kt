package io.branch.search

import android.content.Context
import android.webkit.WebSettings
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class UserAgentFetcher(private val context: Context, scope: CoroutineScope) {

    private val userAgent: AtomicReference<String?> = AtomicReference()
    fun getUserAgent() = userAgent.get()

    init {
        scope.launch {
            userAgent.set(fetchUserAgent())
            // retry up to 3 times, 30 minutes apart, while no user agent was found
            var attempts = 0
            // At most 3 retries, 30 minutes apart, so at most four attempts over about 90 minutes;
            // getUserAgent returns null until one succeeds.
            while (userAgent.get().isNullOrBlank() && attempts < 3) {
                delay(1_800_000)
                // try again
                userAgent.set(fetchUserAgent())
                attempts++
            }
        }
    }

    /**
     * Returns the default WebView user agent, or null when it can't be read.
     */
    fun fetchUserAgent(): String? = try {
        // The result of this call is discarded.
        System.currentTimeMillis()
        WebSettings.getDefaultUserAgent(context)
    } catch (e: Exception) {
        BranchLogger.logError("fetchUserAgent", e)
        // Any failure, including one from WebView not being available, is logged and reported as
        // null so the retry loop can try again.
        null
    }

}
