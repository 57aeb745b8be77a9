/*
 * Coroutine helpers for OkHttp calls and Response2 results. awaitResponse suspends until the
 * enqueued call succeeds or fails, and getJson returns the JSONObject from either outcome.
 */
package io.branch.search

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun Call.awaitResponse(): Response = suspendCancellableCoroutine { cont ->
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            cont.resumeWithException(e)
        }
        override fun onResponse(call: Call, response: Response) {
            cont.resume(response)
        }
    })
    // Cancelling the waiting coroutine also cancels the HTTP call.
    cont.invokeOnCancellation {
        cancel()
    }
}

internal fun Response2<BranchSearchError, JSONObject>.getJson(): JSONObject {
    return when (this) {
        is Response2.Success -> value
        is Response2.Failure -> value
    }
}
