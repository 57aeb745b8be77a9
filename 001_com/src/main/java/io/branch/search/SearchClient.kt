/*
 * Sends Branch search traffic (search, app store, zero state, autosuggest, query hints, ping and
 * click tracking) through one HttpPool per ApiChannel, held in a companion EnumMap that every
 * instance and the static helpers share. The suspend methods check remote tracking rules, build a
 * JSON payload or a query string, and call makePost or makeGet. Those two look up the channel's
 * pool and return a Response2. The callback methods launch work on scope with Dispatchers.IO, turn
 * the JSON into a result type, then switch to Dispatchers.Main to call the listener. The static
 * helpers build a temporary pool when none is registered.
 */
package io.branch.search

import java.util.EnumMap
import io.branch.search.Scopes.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import org.json.JSONObject

/**
 * Every network call reads its URLs, tracking rules, context and environment from branchSearch, so
 * that object must be fully configured before any method here is called.
 */
internal open class SearchClient(private val branchSearch: BranchSearchInternal) {

    /**
     * The pool map is shared, so constructing any SearchClient puts a fresh HttpPool in every
     * channel's slot. That replaces the pools that earlier instances registered.
     */
    init {
        ApiChannel.values().forEach {
            httpPools[it] = HttpPool(it)
        }
    }

/**
 * The remote appStore tracking rule is checked first and fails fast with OPTED_OUT_OF_TRACKING.
 * Otherwise the remote default params, resolved against this request and session, become the query
 * string of a GET tagged with session.requestId.
 */
suspend fun searchAppStore(request: BranchAppStoreRequest, session: VirtualRequest): Response2<BranchSearchError, JSONObject> {
        if (!branchSearch.remoteConfiguration.trackingRules().appStore().isAllowed(branchSearch)) {
            return Response2.Failure(
                BranchSearchError(BranchSearchError.ERR_CODE.OPTED_OUT_OF_TRACKING)
            )
        }
        val params = resolveHeaders(BindingResolver.AppStoreBindings(request, session))
        return sendWithQuery(ApiChannel.APP_STORE_SEARCH,
        branchSearch.branchConfiguration.appStoreSearchUrl,
            params,
        session.requestId)
    }

    /**
     * The checks run in order: a tracking opt-out wins over a null request or an empty query,
     * which gives BAD_REQUEST_ERR. Only a request that passes both is serialized and POSTed.
     */
    open suspend fun search(request: BranchSearchRequest?): Response2<BranchSearchError, JSONObject> {
        if (!branchSearch.remoteConfiguration.trackingRules().search().isAllowed(branchSearch)) {
            return Response2.Failure(
                BranchSearchError(BranchSearchError.ERR_CODE.OPTED_OUT_OF_TRACKING)
            )
        }
        if (request == null || request.query.isNullOrEmpty()) {
            return Response2.Failure(
                BranchSearchError(BranchSearchError.ERR_CODE.BAD_REQUEST_ERR)
            )
        }
        val payload = request.toPayload(branchSearch.context, branchSearch.branchConfiguration,
            branchSearch.searchEnvironment, branchSearch.remoteConfiguration).toString()
        return makePost(ApiChannel.SEARCH, branchSearch.branchConfiguration.searchUrl, payload)
    }

    /**
     * Unlike search, there is no tracking-rule check and no request validation, so every call
     * reaches the ZERO_STATE pool.
     */
    suspend fun fetchZeroState(request: BranchZeroStateRequest): Response2<BranchSearchError, JSONObject> {
        val payload = request.toPayload(branchSearch.context, branchSearch.branchConfiguration,
            branchSearch.searchEnvironment, branchSearch.remoteConfiguration).toString()
        return makePost(ApiChannel.ZERO_STATE, branchSearch.branchConfiguration.zeroStateUrl, payload)
    }

    /**
     * Adds each param to the parsed URL through OkHttp's builder, which encodes keys and values. A
     * null map sends the bare URL.
     */
    private suspend fun sendWithQuery(
        channel: ApiChannel,
        url: String,
        params: Map<String, String>?,
        requestId: String
    ): Response2<BranchSearchError, JSONObject> {
        // A URL that OkHttp cannot parse ends here with BAD_REQUEST_ERR, before any pool is
        // touched.
        val httpUrl = HttpUrl.parse(url)
            ?: return Response2.Failure(
                BranchSearchError(BranchSearchError.ERR_CODE.BAD_REQUEST_ERR)
            )
        val builder = httpUrl.newBuilder()
        params?.forEach {
            builder.addQueryParameter(it.key, it.value)
        }
        val fullUrl = builder.build().toString()
        return makeGet(channel, fullUrl, requestId)
    }

    /**
     * The sessionId default calls BranchAnalytics.getSessionId() at the time of each call, not
     * once. A channel with no pool is logged and gives UNKNOWN_ERR instead of throwing.
     */
    private suspend fun makePost(channel: ApiChannel, url: String,
                                 payload: String,
                                 sessionId: String = BranchAnalytics.getSessionId()): Response2<BranchSearchError, JSONObject> {
        val pool = httpPools[channel]
        return if (pool != null) {
            pool.post(url, payload, branchSearch, sessionId)
        } else {
            branchSearch.logWithTag("KNetworkInterfaceImpl.$channel", "HttpPool not found")
            Response2.Failure(BranchSearchError(BranchSearchError.ERR_CODE.UNKNOWN_ERR))
        }
    }
    /**
     * The requestId is optional. It goes to the pool and, when no pool exists, into the log params
     * so the failure can be matched to its request.
     */
    suspend fun makeGet(channel: ApiChannel, url: String, requestId: String? = null): Response2<BranchSearchError, JSONObject> {
        val pool = httpPools[channel]
        if (pool != null) {
            return pool.get(url, branchSearch, requestId)
        } else {
            branchSearch.logWithTagAndParams("KNetworkInterfaceImpl.$channel", "HttpPool not found", mapOf("request_id" to requestId))
            return Response2.Failure(BranchSearchError(BranchSearchError.ERR_CODE.UNKNOWN_ERR))
        }
    }
    /**
     * The query is appended after "?" as given, with no encoding and no requestId, unlike the
     * builder path used by sendWithQuery.
     */
    suspend fun ping(query: String): Response2<BranchSearchError, JSONObject> = makeGet(ApiChannel.PING_SERVICE,
        "${branchSearch.branchConfiguration.pingUrl}?$query")



    /**
     * Each entry of remoteConfiguration.defaultParams keeps its key. Its value is treated as a
     * binding and resolved against the app store request and session. The result becomes
     * searchAppStore's query parameters, not HTTP headers.
     */
    private fun resolveHeaders(bindings: BindingResolver.AppStoreBindings): Map<String, String> {
        val rawHeaders = branchSearch.remoteConfiguration.defaultParams
        return rawHeaders.map {
            Pair<String, String>(it.key, bindings.resolveBinding(it.value))
        }.toMap()
    }

    companion object {

        /**
         * One map for the whole process, keyed by channel. It is filled by SearchClient
         * constructors and only read by everything else.
         */
        private val httpPools = EnumMap<ApiChannel, HttpPool>(ApiChannel::class.java)

        // Blocks the calling thread until the POST completes.
        @JvmStatic
        @Throws(InterruptedException::class)
        fun postBlocking(
            url: String,
            payload: String,
            channel: ApiChannel,
            env: BranchSearchInternal?,
            sessionId: String
        ): JSONObject? = runBlocking {
            // A pool created here for a missing channel serves this call only and is never stored
            // in httpPools.
            val pool = httpPools[channel] ?: HttpPool(channel)
            pool.post(url, payload, env, sessionId).getJson()
        }

        @JvmStatic
        fun postAsync(
            url: String,
            payload: String,
            listener: JsonListener?,
            channel: ApiChannel,
            env: BranchSearchInternal?,
            sessionId: String
        ) {
            // Returns at once. The POST runs on IO and the listener, if any, gets getJson() of the
            // response on the main thread. A null listener makes this fire-and-forget.
            scope.launch(Dispatchers.IO) {
                val pool = httpPools[channel] ?: HttpPool(channel)
                val res = pool.post(url, payload, env, sessionId)
                if (listener != null) {
                    withContext(Dispatchers.Main) {
                        listener.accept(res.getJson())
                    }
                }
            }
        }

        /**
         * The sessionId argument is passed to the pool's get in the same position where makeGet
         * passes requestId.
         */
        @JvmStatic
        fun getAsync(url: String, listener: JsonListener?, channel: ApiChannel,
                     env: BranchSearchInternal?,
                     sessionId: String? = null) {
            scope.launch(Dispatchers.IO) {
                val pool = httpPools[channel] ?: HttpPool(channel)
                val res = pool.get(url, env, sessionId)
                if (listener != null) {
                    withContext(Dispatchers.Main) {
                        listener.accept(res.getJson())
                    }
                }
            }
        }
    }

    /**
     * A null URL is ignored. Otherwise it fires a GET with no listener through the singleton
     * BranchSearchInternal, not this client's branchSearch.
     */
    fun trackBranchClick(url: String?) {
        url?.let {
            getAsync(it, null, ApiChannel.BRANCH_CLICK_TRACKING, BranchSearchInternal.getInstance())
        }
    }

    /**
     * Returns false only when the request is rejected up front (opted out or empty query). Even
     * then, the error is posted to the main thread by a launch, so it arrives after this method
     * has returned. Returns true when the request was started; the result or error comes later
     * through the callback.
     */
    open fun autoSuggest(request: BranchAutoSuggestRequest, callback: IBranchAutoSuggestEvents): Boolean {
        if (!branchSearch.remoteConfiguration.trackingRules().autoSuggest().isAllowed(branchSearch)) {
            scope.launch(Dispatchers.Main) {
                callback.onBranchAutoSuggestError(
                    BranchSearchError(BranchSearchError.ERR_CODE.OPTED_OUT_OF_TRACKING)
                )
            }
            return false
        }
        if (request.query.isNullOrEmpty()) {
            scope.launch(Dispatchers.Main) {
                callback.onBranchAutoSuggestError(
                    BranchSearchError(BranchSearchError.ERR_CODE.BAD_REQUEST_ERR)
                )
            }
            return false
        }
        scope.launch(Dispatchers.IO) {
            val payload = request.toPayload(branchSearch.context, branchSearch.branchConfiguration,
                branchSearch.searchEnvironment, branchSearch.remoteConfiguration).toString()
            val res = makePost(ApiChannel.AUTOSUGGEST, branchSearch.branchConfiguration.autosuggestUrl, payload)
            // A successful response is parsed into a BranchAutoSuggestResult using the original
            // request. A failure carries its error through unchanged.
            val out: Response2<BranchSearchError, BranchAutoSuggestResult> = when (res) {
                is Response2.Success -> Response2.Success(
                    BranchAutoSuggestResult.createFromJson(request, res.value)
                )
                is Response2.Failure -> Response2.Failure(res.value)
            }
            withContext(Dispatchers.Main) {
                when (out) {
                    is Response2.Success -> {
                        callback.onBranchAutoSuggestResult(out.value)
                    }
                    is Response2.Failure -> {
                        callback.onBranchAutoSuggestError(out.value)
                    }
                }
            }
        }
        return true
    }

    /**
     * Only the queryHint tracking rule is checked here. The request itself is not validated before
     * it is serialized and sent.
     */
    open fun queryHint(request: BranchQueryHintRequest, callback: IBranchQueryHintEvents): Boolean {
        if (!branchSearch.remoteConfiguration.trackingRules().queryHint().isAllowed(branchSearch)) {
            scope.launch(Dispatchers.Main) {
                callback.onBranchQueryHintError(
                    BranchSearchError(BranchSearchError.ERR_CODE.OPTED_OUT_OF_TRACKING)
                )
            }
            return false
        }
        scope.launch(Dispatchers.IO) {
            val payload = request.toPayload(branchSearch.context, branchSearch.branchConfiguration,
                branchSearch.searchEnvironment, branchSearch.remoteConfiguration).toString()
            val res = makePost(ApiChannel.QUERYHINT, branchSearch.branchConfiguration.hintsUrl, payload)
            val out: Response2<BranchSearchError, BranchQueryHintResult> = when (res) {
                is Response2.Success -> Response2.Success(
                    BranchQueryHintResult.createFromJson(request, res.value)
                )
                is Response2.Failure -> Response2.Failure(res.value)
            }
            withContext(Dispatchers.Main) {
                when (out) {
                    is Response2.Success -> {
                        callback.onBranchQueryHintResult(out.value)
                    }
                    is Response2.Failure -> {
                        callback.onBranchQueryHintError(out.value)
                    }
                }
            }
        }
        return true
    }

    /**
     * Always returns true. The opt-out and bad-request checks happen inside search on the IO
     * thread, so those cases reach the caller only through onBranchSearchError.
     */
    open fun searchAsync(request: BranchSearchRequest, callback: IBranchSearchEvents): Boolean {
        scope.launch(Dispatchers.IO) {
            val out: Response2<BranchSearchError, BranchSearchResult> = when (val res = search(request)) {
                is Response2.Success -> {
                    // createFromJson returns a pair. Tracking on the second element is ended
                    // before the first element, the result, is handed on.
                    val parsed = BranchSearchResult.createFromJson(request, res.value)
                    parsed.second.endTracking()
                    Response2.Success(parsed.first)
                }
                is Response2.Failure -> Response2.Failure(res.value)
            }

            withContext(Dispatchers.Main) {
                if (out is Response2.Success) {
                    // Impression URLs are recorded on the main thread before the callback fires,
                    // and only on success.
                    branchSearch.trackImpressionUrls(out.value.results)
                }
                when (out) {
                    is Response2.Success -> {
                        callback.onBranchSearchResult(out.value)
                    }
                    is Response2.Failure -> {
                        callback.onBranchSearchError(out.value)
                    }
                }
            }
        }
        return true
    }

    /**
     * Follows the same flow as searchAsync, but fetchZeroState applies no tracking rule, so every
     * failure here comes from the network or parsing path.
     */
    open fun zeroStateAsync(request: BranchZeroStateRequest, callback: IBranchRemoteZeroStateEvents): Boolean {
        scope.launch(Dispatchers.IO) {
            val out: Response2<BranchSearchError, BranchRemoteZeroStateResult> = when (val res = fetchZeroState(request)) {
                is Response2.Success -> {
                    val parsed = BranchRemoteZeroStateResult.createFromJson(request, res.value)
                    parsed.second.endTracking()
                    Response2.Success(parsed.first)
                }
                is Response2.Failure -> Response2.Failure(res.value)
            }
            withContext(Dispatchers.Main) {
                if (out is Response2.Success) {
                    branchSearch.trackImpressionUrls(out.value.results)
                }
                when (out) {
                    is Response2.Success -> {
                        callback.onBranchZeroStateResult(out.value)
                    }
                    is Response2.Failure -> {
                        callback.onBranchZeroStateError(out.value)
                    }
                }
            }
        }
        return true
    }
}
