/*
 * Builds a JSON trace of one OkHttp exchange: timing, size, retry count, channel, any exception
 * text, the request URL and a status code. It also builds a redirect list by walking the
 * response's prior-response chain from oldest to newest.
 */
package io.branch.search

import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

object NetworkTrace {

    /**
     * Walks priorResponse() back from this response and inserts each one at index 0, so the list
     * runs oldest to newest and always holds at least this response.
     */
    fun Response.priorResponses() = mutableListOf<Response>().also { responses ->
        var response: Response? = this
        do {
            responses.add(0, response!!)
            response = response.priorResponse()
        } while (response != null)
    }

    @JvmStatic
    fun buildTrace(
        startTime: Long,
        endTime: Long,
        size: Int,
        retryCount: Int,
        channel: ApiChannel,
        request: Request,
        response: Response?,
        exception: java.lang.Exception?
    ) = JSONObject().also {
        // times
        it.put("start_time", startTime)
        it.put("channel", channel.toString())
        // Elapsed milliseconds: a start of 1000 and an end of 1250 give 250.
        it.put("round_trip_time", endTime - startTime)
        // stats
        it.put("size", size)
        it.put("retry_count", retryCount)
        // exception
        exception?.let { e -> it.put("exception", e::class.java.name + " " + e.message) }
        // response
        val redirects = JSONArray()
        val url = request.url()
        if (response == null) {
            it.put("url", url.toString())
            it.put("status_code", 0)
            it.put("redirects", redirects)
        } else {
            val priorResponses = response.priorResponses()
            priorResponses.forEach { r ->
                val nextUrl = r.request().url()
                // Only chain entries whose request URL differs from the original request URL are
                // listed, in oldest-first order.
                if (url != nextUrl) JSONObject()
                    .put("url", nextUrl.toString())
                    .put("status_code", r.code())
                    .also { redirects.put(it) }
            }
            it.put("url", url.toString())
            // Takes the code of the earliest response in the chain, not the final one.
            it.put("status_code", priorResponses.first().code())
            it.put("redirects", redirects)
        }
    }
}
