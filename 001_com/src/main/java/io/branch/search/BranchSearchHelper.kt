/*
 * Runs on-device app searches, zero-state suggestions and query hints, pairs each outcome with the
 * VirtualRequest used for rank tracking, and hands results to callback listeners. searchLocal
 * tries the raw SQL handler within the remote local-search budget and switches to the search
 * manager when SQL is skipped, yields nothing, fails or returns an empty list. The callback entry
 * points check opt-out first and launch work on Dispatchers.Default in Scopes.scope. They post the
 * listener call on Dispatchers.Main and, meanwhile, assign ranks and end tracking on the
 * background coroutine. Each call creates one request id and sequence, and every sub-search of
 * that call shares them.
 */
package io.branch.search

import android.text.TextUtils
import io.branch.search.SearchFlags.Flag
import io.branch.search.Response2.Failure
import io.branch.search.Response2.Success
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object BranchSearchHelper {

suspend fun searchLocal(
    branchSearch: BranchSearchInternal,
    request: BranchLocalSearchRequest,
    scope: CoroutineScope,
    id: String? = null
): Result<BranchLocalSearchResult> {
    val flags = LocalStoreHolder.store
    flags.handleRequest(request)

    // Despite its name, startTime holds the configured local-search budget, and its only use is as
    // the argument to awaitWithBudget for the SQL attempt.
    val startTime = branchSearch.remoteConfiguration.localSearchBudget()
    // A caller-supplied id is reused when given, and the same id and sequence go to both the SQL
    // and fallback VirtualRequests, so either path reports under one request.
    val requestId = id ?: VirtualRequest.newRequestId()
    val requestSequence: AtomicInteger = VirtualRequest.newSequence()

    // Empty queries fail right away.
    val query = request.query
    // A null or empty query returns EmptyQuery without starting any search, though handleRequest
    // above has already run.
    if (query.isNullOrEmpty()) {
        return Result.ofError(
            BranchLocalError.EmptyQuery(),
            VirtualRequest(
                request,
                "local_search",
                "app",
                "local_search",
                requestId,
                requestSequence
            )
        )
    }

    // Try to hit the raw SQL db first, if applicable.
    var sqlSearch: LocalSearch<List<BranchLocalAppResult>>? = null
    // SQL runs only for a non-empty normalized query with FORCE_LOCAL_SEARCH_FALLBACK off;
    // otherwise sqlSearch stays null and the fallback branch below is taken.
    if (!TextUtils.isEmpty(request.normalizedQuery)
        && !flags.isEnabled(Flag.FORCE_LOCAL_SEARCH_FALLBACK)
    ) {
        sqlSearch = LocalSearch(
            branchSearch,
            scope,
            "SQL",
            VirtualRequest(
                request,
                "local_search",
                "app",
                "local_search",
                requestId,
                requestSequence
            )
        ) { vr -> branchSearch.localInterface.rawSqlHandler.localSearch(request, vr) }
    }
    // Null either because SQL was skipped or because awaitWithBudget gave no result within the
    // budget.
    val sqlResult = sqlSearch?.awaitWithBudget(startTime)
    val sqlRaw = sqlResult?.response

    var results: Response2<*, List<BranchLocalAppResult>>
    val virtualRequest: VirtualRequest
    val source: String
    // Example: SQL returning Success with an empty list still goes to the fallback, and an
    // existing SQL search is awaited and tracked before the fallback starts, so its tracking is
    // not lost.
    if (sqlSearch == null || sqlResult == null ||
        sqlRaw is Success && sqlRaw.value.isEmpty() ||
        sqlRaw is Failure
    ) {
        // Either a failure, no result at all or an empty result: use the fallback search.
        sqlSearch?.awaitAndTrack()
        val fallbackSearch = LocalSearch(
            branchSearch,
            scope,
            "FALLBACK",
            VirtualRequest(
                request,
                "local_search",
                "app",
                "local_search",
                requestId,
                requestSequence
            )
        ) { vr -> branchSearch.localInterface.searchManager.searchLocal(request, vr) }

        val fallback = fallbackSearch.awaitResult()
        results = fallback.response
        virtualRequest = fallback.virtualRequest
        source = fallbackSearch.source
    } else {
        // Use the SQL results and track impressions right away.
        sqlSearch.trackNow(true)
        // Only a non-empty SQL success reaches here, after its impressions were tracked with
        // trackNow(true).
        results = sqlResult.response
        virtualRequest = sqlResult.virtualRequest
        source = sqlSearch.source
    }

    // Each list is wrapped with the chosen request's id. When DEBUG_INFO_IN_LOCAL_RESULT_NAMES is
    // on, the wrapper is labeled with the source, "SQL" or "FALLBACK". The flag is re-read from
    // the store for every mapped value.
    return Result(
        virtualRequest,
        results
            .map { l ->
                val r = BranchLocalSearchResult(l, virtualRequest.requestId)
                if (LocalStoreHolder.store.isEnabled(Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES)) {
                    LabeledSearchResult(r, source)
                } else {
                    r
                }
            }
    )
}

/**
 * Runs a single SQL zero-state query with no budget and no fallback, then wraps a success with the
 * request id.
 */
suspend fun searchZeroState(
    branchSearch: BranchSearchInternal,
    request: BranchZeroStateRequest,
    scope: CoroutineScope
): Result<BranchZeroStateResult> {
    val requestId = VirtualRequest.newRequestId()
    val requestSequence: AtomicInteger = VirtualRequest.newSequence()
    val search = LocalSearch(
        branchSearch,
        scope,
        "SQL",
        VirtualRequest(
            request,
            "zero_state",
            "app",
            "zero_state",
            requestId,
            requestSequence
        )
    ) { vr -> branchSearch.localInterface.rawSqlHandler.localZeroState(vr) }
    val r = search.awaitResult()
    return Result(
        r.virtualRequest,
        r.response.map { zs -> BranchZeroStateResult(zs, r.virtualRequest.requestId) }
    )
}

/**
 * Ranks hints in list order on success, then ends tracking whether the query succeeded or failed.
 */
fun Result<BranchQueryHintResult>.track() {
    if (response is Success) {
        response.value.hints.forEach { h -> virtualRequest.assignRank(h) }
    }
    virtualRequest.endTracking()
}

/**
 * Delegates to the raw SQL handler's onStart; nothing else is cleared here.
 */
fun clearLocalCache(branchSearch: BranchSearchInternal) {
    branchSearch.localInterface.rawSqlHandler.onStart()
}

/**
 * When opted out, the error callback fires synchronously on the calling thread and no coroutine is
 * launched.
 */
@JvmStatic
fun searchLocalWithCallback(
    branchSearch: BranchSearchInternal,
    request: BranchLocalSearchRequest,
    callback: IBranchLocalSearchEvents
) {
    if (branchSearch.configuration.isOptedOut()) {
        val error = BranchLocalError.OptedOut()
        branchSearch.logWithTag("LIRewrite.localSearch", error.internalMessage)
        callback.onBranchLocalSearchError(error)
        return
    }
    // The launched coroutine is passed as scope, so the SQL and fallback searches run as its
    // children.
    Scopes.scope.launch(Dispatchers.Default) {
        val successOrFailure = searchLocal(
            branchSearch = branchSearch,
            request = request,
            scope = this
        )

        // Reply in main thread. Track impressions immediately.
        launch(Dispatchers.Main) {
            // Impression URLs are tracked on the main thread before the listener is called, only
            // for a success.
            successOrFailure.response.map {
                branchSearch.trackImpressionUrls(it.results)
            }
            when (val response = successOrFailure.response) {
                is Success -> callback.onBranchLocalSearchResult(response.value)
                is Failure -> callback.onBranchLocalSearchError(response.value)
            }
        }

        // Track entities in background.
        when (val response = successOrFailure.response) {
            is Success -> response.value.results.forEach { app ->
                successOrFailure.virtualRequest.assignRank(app)
                // Each app is ranked before its own links, so ranks run app, its links, next app,
                // and so on.
                app.links.forEach { link -> successOrFailure.virtualRequest.assignRank(link) }
            }
            is Failure -> {
            }
        }
        // A NullPointerException from endTracking is swallowed so the coroutine completes; other
        // exceptions still propagate.
        try {
            successOrFailure.virtualRequest.endTracking()
        } catch (ignored: NullPointerException) {
        }
    }
}

/**
 * Same opt-out handling as local search. The request id and sequence are created inside the
 * coroutine, and hints come from the SQL handler only.
 */
@JvmStatic
fun queryHintWithCallback(
    branchSearch: BranchSearchInternal,
    request: BranchQueryHintRequest,
    callback: IBranchLocalQueryHintEvents
) {
    if (branchSearch.configuration.isOptedOut()) {
        val error = BranchLocalError.OptedOut()
        branchSearch.logWithTag("LIRewrite.localQueryHint", error.internalMessage)
        callback.onBranchQueryHintError(error)
        return
    }
    Scopes.scope.launch(Dispatchers.Default) {
        val requestId = VirtualRequest.newRequestId()
        val requestSequence: AtomicInteger = VirtualRequest.newSequence()
        val searchInfo = LocalSearch(
            branchSearch,
            this,
            "SQL",
            VirtualRequest(
                request,
                "local_hints",
                "local_hints",
                requestId,
                requestSequence
            )
        ) { vr -> branchSearch.localInterface.rawSqlHandler.queryHints(vr) }
        val successOrFailure = searchInfo.awaitResult()

        // Reply in main thread. Track entities / impressions in background.
        launch(Dispatchers.Main) {
            when (val response = successOrFailure.response) {
                is Success -> callback.onBranchQueryHintResult(response.value)
                is Failure -> callback.onBranchQueryHintError(response.value)
            }
        }
        // Tracking runs on the background coroutine with no ordering against the main-thread
        // callback above.
        successOrFailure.track()
    }
}

/**
 * Mirrors searchLocalWithCallback but tracks no impression URLs and does not catch exceptions from
 * endTracking.
 */
@JvmStatic
fun zeroStateWithCallback(
    branchSearch: BranchSearchInternal,
    request: BranchZeroStateRequest,
    callback: IBranchZeroStateEvents
) {
    if (branchSearch.configuration.isOptedOut()) {
        val error = BranchLocalError.OptedOut()
        branchSearch.logWithTag("LIRewrite.localZeroStateWithCallback", error.internalMessage)
        callback.onBranchZeroStateError(error)
        return
    }
    Scopes.scope.launch(Dispatchers.Default) {
        val successOrFailure = searchZeroState(
            branchSearch = branchSearch,
            request = request,
            scope = this
        )

        // Reply in main thread. Track entities / impressions in background.
        launch(Dispatchers.Main) {
            when (val response = successOrFailure.response) {
                is Success -> callback.onBranchZeroStateResult(response.value)
                is Failure -> callback.onBranchZeroStateError(response.value)
            }
        }
        when (val response = successOrFailure.response) {
            is Success -> response.value.results.forEach { app ->
                successOrFailure.virtualRequest.assignRank(app)
                app.links.forEach { link -> successOrFailure.virtualRequest.assignRank(link) }
            }
            is Failure -> {
            }
        }
        successOrFailure.virtualRequest.endTracking()
    }
}
}
