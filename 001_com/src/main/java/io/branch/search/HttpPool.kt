/*
 * Builds OkHttp GET and POST requests for one ApiChannel, runs them on that channel's client and
 * turns each response or exception into a Response2 success or a BranchSearchError failure. Both
 * get and post hand off to executeRequest, which calls executeCall and reads the analytics header
 * payload first. It then branches on status code and channel before parsing the body as JSON, and
 * passes parsed bodies through handleRemoteConfiguration. Failures go through createErrorResult or
 * parseErrorResponse, and a finally block flushes the analytics window for the ANALYTICS channel
 * and closes any response it received.
 */
package io.branch.search

import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings
import io.branch.search.BranchSearchError.ERR_CODE
import io.branch.search.BranchSearchError.ERR_CODE.BRANCH_NO_CONNECTIVITY_ERR
import io.branch.search.BranchSearchError.ERR_CODE.INTERNAL_SERVER_ERR
import io.branch.search.BranchSearchError.ERR_CODE.UNKNOWN_ERR
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.http2.StreamResetException
import org.json.JSONException
import org.json.JSONObject

/**
 * Executes http requests for an api channel and maps the responses to results
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal class HttpPool constructor(
    val channel: ApiChannel
) {

    /**
     * Sends the global BranchAnalytics.windowId header. A non-null idForLog is written as
     * request_id into the analytics payload, and it takes precedence over any request_id in the
     * response body.
     */
    @Throws
    suspend fun get(
        url: String,
        branchSearch: BranchSearchInternal?,
        idForLog: String?
    ): Response2<BranchSearchError, JSONObject> {

        var requestBuilder = Request.Builder()
            .url(url)
            .addHeader("Accept", "application/json")
            .addHeader("analytics_window_id", BranchAnalytics.windowId)
            .get()

        // Only the click-tracking channel gets the extra User-Agent and Accept-Language headers,
        // and only when branchSearch is non-null; otherwise the request carries just Accept and
        // analytics_window_id.
        if (channel == ApiChannel.BRANCH_CLICK_TRACKING) {
            branchSearch?.let {
                requestBuilder = requestBuilder
                    .addHeader("User-Agent", WebSettings.getDefaultUserAgent(branchSearch.context))
                    .addHeader("Accept-Language", branchSearch.searchEnvironment.language)
            }
        }

        val request = requestBuilder.build()
        return executeRequest(request, branchSearch, idForLog)
    }

    /**
     * Uses the caller's analyticsWindowId instead of the global one. The finally block in
     * executeRequest reads that header back to know which window to flush. No idForLog is passed,
     * so request_id can only come from the response body.
     */
    @Throws
    suspend fun post(
        url: String,
        body: String,
        branchSearch: BranchSearchInternal?,
        analyticsWindowId: String
    ): Response2<BranchSearchError, JSONObject> {

        val request = Request.Builder()
            .url(url)
            .addHeader("Accept", "application/json")
            .addHeader("analytics_window_id", analyticsWindowId)
            .post(
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    body
                )
            )
            .build()

        return executeRequest(request, branchSearch)
    }

    suspend fun executeRequest(
        request: Request,
        branchSearch: BranchSearchInternal?,
        idForLog: String? = null
    ): Response2<BranchSearchError, JSONObject> {

        // Declared outside the try so the finally block can see it. It stays null if executeCall
        // throws, so nothing is closed and the ANALYTICS flush takes its non-200 branch.
        var response: okhttp3.Response? = null

        try {
            response = executeCall(branchSearch, request)
            return with(response) {

                // Parsed before any status check so that even a 5xx failure can be logged together
                // with the server's analytics payload.
                val analyticsResponse = parseAnalyticsPayload(this)
                if (idForLog != null && analyticsResponse != null) {
                    analyticsResponse.putOpt("request_id", idForLog)
                }

                // A server error ends the request before the body is read. For example, a 503
                // becomes INTERNAL_SERVER_ERR with the message "statusCode >= 500".
                if (code() >= 500) {
                    val result = createErrorResult(
                        request,
                        branchSearch,
                        INTERNAL_SERVER_ERR,
                        "statusCode >= 500",
                        analyticsResponse
                    )
                    return result
                }

                // A null body skips this block and falls through to the run block below, which
                // returns UNKNOWN_ERR.
                val result = body()?.let {

                    if (channel == ApiChannel.BRANCH_CLICK_TRACKING) {
                        // a response that is not json counts as an empty success
                        val contentType = headers().values("Content-Type")
                            .firstOrNull()?.split(";")?.firstOrNull()?.trim()
                        // "application/json; charset=utf-8" is cut to "application/json" and goes
                        // on to be parsed, while "text/html" or a missing header returns an empty
                        // JSONObject as success. The comparison is exact and case-sensitive.
                        if (contentType != "application/json") {
                            if (analyticsResponse != null) {
                                branchSearch?.logJson("api_calls", analyticsResponse, false)
                            }
                            return Response2.Success(JSONObject()) as Response2<BranchSearchError, JSONObject>
                        }
                    } else if (channel == ApiChannel.PING_SERVICE) {
                        // ping service
                        if (analyticsResponse != null) {
                            branchSearch?.logJson("api_calls", analyticsResponse, false)
                        }
                        // The ping channel returns before the body is parsed. Only status 200
                        // succeeds; any other status below 500 gives an UNKNOWN_ERR failure.
                        return if (code() == 200) {
                            Response2.Success(JSONObject()) as Response2<BranchSearchError, JSONObject>
                        } else {
                            Response2.Failure(BranchSearchError(ERR_CODE.UNKNOWN_ERR))
                        }
                    }

                    // The body can only be read once. A parse failure becomes INTERNAL_SERVER_ERR,
                    // even when the status was 200.
                    val responseString: JSONObject = try {
                        JSONObject(it.string())
                    } catch (e: JSONException) {
                        return createErrorResult(
                            request,
                            branchSearch,
                            INTERNAL_SERVER_ERR,
                            "${e.javaClass.simpleName}: ${e.message}",
                            analyticsResponse
                        )
                    }

                    if (analyticsResponse != null) {
                        // Falls back to the body's request_id only when the caller gave none.
                        // optString yields an empty string if the key is absent.
                        if (idForLog == null) {
                            analyticsResponse.putOpt("request_id", responseString.optString("request_id"))
                        }
                        branchSearch?.logJson("api_calls", analyticsResponse, false)
                    }

                    // Runs for any status below 500 whose body parsed, so a configuration sent in
                    // an error body is still applied.
                    handleRemoteConfiguration(responseString, branchSearch)

                    // Only exactly 200 counts as success; a 201 or 204 with a JSON body goes to
                    // parseErrorResponse.
                    if (code() == 200) {
                        if (AnalyticsUtil.verbose) {
                            "url: ${request.url()}, code: ${code()}, $responseString"
                        } else {
                            null
                        }?.chunkedNullable { l -> l.log() }

                        Response2.Success(responseString)
                    } else {
                        parseErrorResponse(request, responseString, code())
                    }
                } ?: run {
                    return createErrorResult(
                        request,
                        branchSearch,
                        UNKNOWN_ERR,
                        "response.body() == null",
                        analyticsResponse
                    )
                }
                result
            }
        } catch (e: Exception) {
            val exceptionMessage = "${e.javaClass.simpleName}: ${e.message}"
            // Exceptions thrown anywhere in the try, including from logging, end up here.
            // Connection-level exceptions map to BRANCH_NO_CONNECTIVITY_ERR. NetworkLimitException
            // returns a bare failure without going through createErrorResult, and everything else
            // becomes UNKNOWN_ERR.
            val response = when (e) {
                is StreamResetException,
                is SocketException,
                is SocketTimeoutException,
                is UnknownHostException -> {
                    createErrorResult(
                        request,
                        branchSearch,
                        BRANCH_NO_CONNECTIVITY_ERR,
                        exceptionMessage
                    )
                }
                is NetworkLimitException -> {
                    Response2.Failure(BranchSearchError(UNKNOWN_ERR))
                }
                else -> {
                    createErrorResult(
                        request,
                        branchSearch,
                        UNKNOWN_ERR,
                        exceptionMessage
                    )
                }
            }

            response as Response2.Failure<BranchSearchError>

            return response

        } finally {
            // flush the analytics window and release the response
            val windowId = request.header("analytics_window_id")

            // Runs on every path, including returns and exceptions. After a 200 the window is
            // flushed plainly. Otherwise, including when no response exists, flush also receives a
            // lambda that yields the request body as a string.
            if (channel == ApiChannel.ANALYTICS && windowId != null) {
                if (response?.code() == 200) {
                    branchSearch?.analytics?.flush(windowId)
                } else {
                    branchSearch?.analytics?.flush(windowId) {
                        request.body()?.flushToString()
                    }
                }
            }
            // Errors while closing are logged with the request id and not rethrown, so they cannot
            // replace the result already being returned.
            response?.let {
                try {
                    it.close()
                } catch (e: Exception) {
                    branchSearch?.logErrorWithParams(
                        "HttpPool.executeRequest",
                        "exception closing okhttp Response.",
                        e,
                        mapOf("request_id" to idForLog)
                    )
                }
            }
        }
    }

    suspend fun executeCall(branchSearch: BranchSearchInternal?, request: Request): okhttp3.Response {
        // A client is obtained from the channel for every call. awaitResponse suspends until
        // OkHttp delivers the response or throws.
        return channel.buildClient(branchSearch).newCall(request).awaitResponse()
    }

    /**
     * Returns null when the header is absent or empty, or when it is not valid JSON. Parse errors
     * are logged, not thrown.
     */
    fun parseAnalyticsPayload(response: okhttp3.Response): JSONObject? {

        var analyticsResponse: JSONObject? = null
        val analyticsHeader =
            response.header("X-Branch-Analytics-Payload", null)
        if (!TextUtils.isEmpty(analyticsHeader)) {
            try {
                analyticsResponse = JSONObject(analyticsHeader!!)
            } catch (e: JSONException) {
                BranchLogger.logWithError(
                    "HttpPool.executeRequest",
                    "error parsing analytics result: $analyticsHeader",
                    e
                )
            }
        }
        return analyticsResponse
    }

    fun handleRemoteConfiguration(result: JSONObject, branchSearch: BranchSearchInternal?) {
        // Acts only when the key is present, branchSearch is non-null and the channel is
        // retriable. remove mutates result, so the configuration is absent from the JSON handed
        // back to the caller.
        if (result.has("api_remote_configuration") && branchSearch != null && channel.isRetriable()
        ) {
            (result.remove("api_remote_configuration") as? JSONObject)?.let {
                RemoteConfigInterface.applyRemoteConfig(it.toString(), branchSearch)
            }
        }
    }

    // builds a failure from an error response, preferring the nested "error" object
    fun parseErrorResponse(
        request: Request,
        json: JSONObject,
        statusCode: Int
    ): Response2<BranchSearchError, JSONObject> {
        // For example, {"error":{"message":"x"}} uses the inner object, while {"message":"x"} at
        // top level is used as it is.
        val jsonWithError = if (json.has("error") && json.getJSONObject("error")
                .has("message")
        ) {
            json.getJSONObject("error")
        } else json

        // From 400 upward the error code comes from the status alone and the body is ignored.
        // Non-200 statuses below 400, such as 302, build the error from the JSON.
        val error = if (statusCode >= 400) {
            BranchSearchError(ERR_CODE.fromStatusCode(statusCode))
        } else {
            BranchSearchError(jsonWithError)
        }

        if (AnalyticsUtil.verbose) {
            "$jsonWithError, url: ${request.url()}, code: $statusCode"
        } else {
            null
        }?.chunkedNullable { l -> Log.d("HttpPool", l) }

        return Response2.Failure(error)
    }

    fun createErrorResult(
        request: Request,
        branchSearch: BranchSearchInternal?,
        code: ERR_CODE,
        message: String = "",
        error: JSONObject? = null
    ): Response2<BranchSearchError, JSONObject> {
        (if (AnalyticsUtil.verbose) message else null)?.chunkedNullable {
            it.log()
        }
        // Only when an analytics payload exists is the failure logged to api_calls. The message is
        // put in front of any existing exception text; for example, "timeout" becomes "statusCode
        // >= 500, timeout".
        error?.let { err ->
            // record the failure in the api_calls log
            err.putOpt(
                "exception",
                if (err.has("exception")) "$message, ${err.get("exception")}" else message
            )
            branchSearch?.logJson("api_calls", err, false)
        }
        return Response2.Failure(BranchSearchError(code))
    }

    companion object
}
