/*
 * Runs an app store search in the background and reports either a result or an error to a
 * KBranchSearchEvents callback on the main thread. A request moves through these steps: the query
 * is checked, the raw response is fetched on the IO dispatcher, it is post-processed on the SQLite
 * dispatcher, the timing is logged, and the results are wrapped in a resolved UI skeleton. The
 * last step hands the outcome to the callback.
 */
package io.branch.search

import io.branch.search.ui.KBranchSearchEvents
import io.branch.search.ui.KBranchSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class AppStoreSearcher internal constructor(
    val branchSearch: BranchSearchInternal
) : AppStoreRequestListener {

    // runs an app store search and reports the outcome to the callback on the main thread
    override fun onAppStoreRequest(request: BranchAppStoreRequest, callback: KBranchSearchEvents) {
        // The work runs on Default so the caller's thread is never blocked. The callback is
        // scheduled back onto Main at each exit point.
        Scopes.scope.launch(Dispatchers.Default) {
            // Both the fetch and the post-processing share this request, so its new request id
            // ties the search, the local-call log and the skeleton resolution together.
            val virtualRequest = VirtualRequest(
                request,
                "app_store_api",
                "app_store_app",
                null,
                VirtualRequest.newRequestId()
            )

            // This start time is taken before the fetch, so the logged duration also covers
            // post-processing.
            val start = System.currentTimeMillis()
            // The when block further down fills at most one of these two values, and the Main
            // callback reads them.
            var errorReturn: BranchSearchError? = null
            var stateReturn: KBranchSearchResult? = null

            // error cases
            if (request.query.isEmpty()) {
                // An empty query skips the fetch and post-processing and produces no log entry;
                // the callback gets EmptyQueryError and no result.
                launch(Dispatchers.Main) {
                    callback.onSearchComplete(
                        request.query,
                        null,
                        BranchError.EmptyQueryError
                    )
                }

                return@launch
            }

            // fetch the raw response; an empty result when the configuration is disabled
            val rawResponse = if (!branchSearch.remoteConfiguration.isAppStoreSearchEnabled()) {
                // When app store search is disabled, an empty JSONObject stands in for the
                // response. Post-processing then still runs and the callback still gets a success
                // path.
                Response2.Success(JSONObject())
            } else {
                withContext(Dispatchers.IO) {
                    branchSearch.searchManager.searchAppStore(request, virtualRequest)
                }
            }

            // post processing
            val response = when (rawResponse) {
                is Response2.Failure -> rawResponse
                is Response2.Success -> withContext(Scopes.sqliteDispatcher) {
                    // Post-processing is given its own dispatcher, separate from the IO fetch.
                    AppStorePostProcessor.postProcess(
                        virtualRequest,
                        branchSearch,
                        request,
                        rawResponse.value
                    )
                }
            }

            // The log entry is written for both success and failure, with response.isYes() passed
            // as the outcome flag.
            LocalSearch.logLocalCall(
                start,
                System.currentTimeMillis(),
                response.isYes(),
                "SOURCE_SQL_APP_STORE",
                virtualRequest,
                branchSearch
            )

            // initialize return data state
            when (response) {
                is Response2.Success -> {
                    response.value.apply {
                        second.endTracking()
                        stateReturn =
                            if (this == null) {
                                null
                            } else {
                                KBranchSearchResult(
                                    request.query,
                                    branchSearch.remoteConfiguration.uiSkeletonResolver
                                        .resolveSkeleton(
                                            branchSearch,
                                            first.results.map { AppStoreSearchResult(it) },
                                            virtualRequest,
                                            SearchType.AppStore,
                                            true
                                        )
                                )
                            }
                    }
                }
                is Response2.Failure -> {
                    // For a failure, stateReturn stays null, and the error is mapped to a
                    // BranchError only when the callback is built.
                    errorReturn = response.value
                }
            }

            // callback on main thread
            launch(Dispatchers.Main) {
                callback.onSearchComplete(
                    request.query,
                    stateReturn,
                    errorReturn?.let { BranchError.mapFromRemoteError(it) }
                )
            }
        }
    }
}
