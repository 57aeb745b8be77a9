/*
 * Runs composite searches that combine an on-device search, a remote backend search and an
 * optional app store search, and runs a separate zero-state search, delivering each outcome to
 * caller callbacks posted on the main dispatcher. Both entry points check the opt-out setting
 * first and stop early when it is set. launchCompositeSearch starts the app store search in
 * parallel, waits a bounded time for the local search, and runs the backend search only when that
 * wait timed out or the local search produced no results while a remote request exists. Two atomic
 * flags coordinate this: one marks that the backend search must run, the other marks that an
 * outcome was already reported so only the first reporter calls back.
 */
package io.branch.search

import io.branch.search.ui.KBranchSearchEvents
import io.branch.search.ui.KBranchSearchResult
import io.branch.search.ui.KBranchZeroStateEvents
import io.branch.search.ui.KBranchZeroStateResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Delegates all work to branchSearch, whose configuration, remote configuration, search manager
 * and tracking methods are used by every search method below.
 */
internal class SearchFacade(
   private val branchSearch: BranchSearchInternal
) {

   companion object

   /**
    * Convenience wrapper for triggering search calls to both local search and remote search
    *
    * @param request, the request to perform
    * @param searchEvents, implement your callbacks in this object
    */
   fun searchComposite(
      request: BranchCompositeSearchRequest,
      localSearchEvents: KBranchSearchEvents? = null,
      searchEvents: IBranchExclusiveCompositeSearchEvents? = null,
      postSearchEvents: IBranchExclusiveCompositeSearchPlusAppStoreEvents? = null
   ) {
      // CDS
      if (branchSearch.configuration.isOptedOut()) {
         // When the user has opted out, the reason is only logged; none of the three callbacks is
         // invoked, so the caller gets no completion for this request.
         BranchLocalError.OptedOut().let { optedOut ->
            branchSearch.logWithTag(
               "KCompositeInterface.compositeSearch",
               optedOut.internalMessage
            )
         }
         return
      }

      // Returns as soon as the coroutine is launched; all outcomes arrive later through the
      // callbacks.
      launchCompositeSearch(request, localSearchEvents, searchEvents, postSearchEvents)
   }

   private val interceptedMillis = Debouncer(timeout = { 200L })

   fun launchCompositeSearch(
      request: BranchCompositeSearchRequest,
      branchSearchEvents: KBranchSearchEvents? = null,
      searchEvents: IBranchExclusiveCompositeSearchEvents? = null,
      postSearchEvents: IBranchExclusiveCompositeSearchPlusAppStoreEvents? = null
   ){
      // The work runs in Scopes.scope on the default dispatcher, and each callback below is posted
      // back with launch(Dispatchers.Main), so callers receive results on the main thread.
      Scopes.scope.launch(Dispatchers.Default) {

         // Declared as a var outside the if so the local search below can read its request id;
         // because it is a captured var, later uses need !! instead of a smart cast.
         var appStoreVirtualReq : VirtualRequest? = null

         // The app store search runs only when the caller supplied app store callbacks.
         if (postSearchEvents != null) {
            val req = request.appStoreRequest

            appStoreVirtualReq = VirtualRequest(
               req,
               "app_store_api",
               "app_store_app",
               null,
               VirtualRequest.newRequestId()
            )

            val start = System.currentTimeMillis()

            // An empty app store query is answered at once with an empty result and no network
            // call, while the local and remote searches still proceed below.
            if (req.query.isEmpty()) {
               launch(Dispatchers.Main) {
                  postSearchEvents.onAppStoreSearchComplete(
                     BranchAppStoreSearchResult.createEmpty(appStoreVirtualReq!!), null
                  )
               }
            } else {

               // Started with async on the SQLite dispatcher and never awaited, so the app store
               // search runs alongside the local and remote searches and reports without checking
               // the shared reported flag.
               async(Scopes.sqliteDispatcher) {

                  // When remote configuration disables app store search, the response is a success
                  // holding an empty JSON object, so no network call is made but post-processing,
                  // logging and the completion callback still run.
                  var response: Response2<*, *> =
                     if (!branchSearch.remoteConfiguration.isAppStoreSearchEnabled()) {
                        Response2.Success(JSONObject())
                     } else {
                        withContext(Dispatchers.IO) {
                           branchSearch.searchManager.searchAppStore(request.appStoreRequest, appStoreVirtualReq!!)
                        }
                     }

                  // The casts below expect a successful post-processed value to be a pair of the
                  // app store result and its virtual request.
                  if (response is Response2.Success) {
                     response = AppStorePostProcessor.postProcess(
                        appStoreVirtualReq!!, branchSearch, request.appStoreRequest, response.value as JSONObject
                     )
                  }

                  // start was taken before dispatching to the SQLite dispatcher, so the logged
                  // duration includes queueing, the network call and post-processing.
                  LocalSearch.logLocalCall(
                     startTime = start,
                     endTime = System.currentTimeMillis(),
                     success = response.isYes(),
                     source = "SOURCE_SQL_APP_STORE",
                     virtualRequest = appStoreVirtualReq!!,
                     branchSearch = branchSearch
                  )

                  // Tracking ends only on success, because only then is there a pair holding the
                  // virtual request.
                  if (response is Response2.Success) {
                     (response.value as Pair<BranchAppStoreSearchResult, VirtualRequest>).second.endTracking()
                  }

                  launch(Dispatchers.Main) {
                     when (response) {
                        is Response2.Success -> {
                           postSearchEvents.onAppStoreSearchComplete(
                              (response.value as Pair<BranchAppStoreSearchResult, VirtualRequest>?)?.first, null
                           )
                        }
                        is Response2.Failure -> {
                           postSearchEvents.onAppStoreSearchComplete(
                              null,
                              (response.value as BranchSearchError?)?.let { BranchError.mapFromRemoteError(it) }
                           )
                        }
                     }
                  }

               }

            }
         }

         // localTimeout means the backend search must run, set when the wait below times out or
         // the local search finished without results; remoteTimeout means an outcome was reported,
         // and reporters call getAndSet(true) so only the one that sees false delivers.
         val localTimeout = AtomicBoolean(false)
         val remoteTimeout = AtomicBoolean(false)

         val remoteSearchRequest = request.remoteRequest
         // Without exclusive composite callbacks, the app store callbacks object is used for local
         // and remote completions if it also implements that interface; otherwise lEvents is null
         // and those completions are skipped.
         val lEvents = searchEvents ?: (postSearchEvents as? IBranchExclusiveCompositeSearchEvents)

         // Passes the app store request id to the local search, or null when no app store search
         // was started.
         val localJob = async {

            val localResult = BranchSearchHelper.searchLocal(
               branchSearch, request.localRequest, this, appStoreVirtualReq?.requestId
            )

            val r = localResult.response

            // Only a success with at least one result is reported here; localTimeout stays false,
            // so the backend search is skipped unless the wait below times out first.
            if (r is Response2.Success && (r.value as BranchLocalSearchResult).results.isNotEmpty()) {
               // search succeeded and local search had results
               val localResults = (r.value as BranchLocalSearchResult).results
               // UI callbacks take precedence: when branchSearchEvents is present, results are
               // resolved into UI containers and the exclusive callbacks hear nothing about the
               // local result.
               branchSearchEvents?.let {
                  val uiResultContainers = branchSearch.remoteConfiguration.searchSkeletonResolver().resolveSkeleton(
                     branchSearch,
                     localResults,
                     localResult.virtualRequest,
                     SearchType.LocalSearch,
                     false
                  )

                  launch(Dispatchers.Main) {
                     // Whichever of the local or remote paths wins this getAndSet reports, and the
                     // other path's outcome is dropped.
                     if (!remoteTimeout.getAndSet(true)) {
                        // the backend request already timed out and was reported, don't double report
                        branchSearch.trackContainerImpressions(uiResultContainers)
                        it.onSearchComplete(request.localRequest.query,
                           KBranchSearchResult(request.localRequest.query, uiResultContainers), null)
                     }
                  }

               } ?: run {
                  // Without UI callbacks, the raw local results go to the exclusive callbacks,
                  // wrapped in a new result that keeps the original request id.
                  lEvents?.let {
                     launch(Dispatchers.Main) {
                        if (!remoteTimeout.getAndSet(true)) {
                           // the backend request already timed out and was reported, don't double report
                           branchSearch.trackImpressionUrls(localResults)
                           it.onBranchLocalSearchComplete(
                              BranchLocalSearchResult(localResults, (r.value as BranchLocalSearchResult).requestId)
                           )
                        }
                     }
                  }
               }
            } else if (remoteSearchRequest != null) {
               // A local failure caused by an empty query is reported directly as a bad request
               // for both paths, and since localTimeout stays false no backend search follows.
               when {
                  (r is Response2.Failure && r.value is BranchLocalError.EmptyQuery) -> {
                     // an empty query is a bad request
                     localTimeout.set(false)
                     launch(Dispatchers.Main) {
                        // local error
                        branchSearchEvents?.onSearchComplete(
                           request.localRequest.query,
                           null,
                           BranchError.mapFromLocalError(r.value as BranchLocalError)
                        )

                        // remote error
                        lEvents?.onBranchRemoteSearchComplete(
                           null,
                           BranchSearchError(BranchSearchError.ERR_CODE.BAD_REQUEST_ERR)
                        )
                     }
                  }
                  else -> {
                     // Any other failure, or a success with no results, marks the backend search
                     // to run after the wait.
                     localTimeout.set(true)
                  }
               }
            } else {
               // With no remote request to fall back on, the caller gets the mapped local error
               // when the local search failed, or a not-supported error when it succeeded with no
               // results.
               launch(Dispatchers.Main) {
                  if (!remoteTimeout.getAndSet(true)) {
                     // the backend call may have also reported timeout
                     // don't double report that it's not supported
                     // locally

                     val err =
                        if (r is Response2.Failure) {
                           BranchError.mapFromLocalError(r.value as BranchLocalError)
                        } else {
                           BranchError.NotSupportedError
                        }
                     branchSearchEvents?.onSearchComplete(
                        request.localRequest.query,
                        null,
                        err
                     )
                     lEvents?.onBranchRemoteSearchComplete(
                        null,
                        BranchSearchError(BranchSearchError.ERR_CODE.NOT_SUPPORTED_ERROR)
                     )
                  }
               }
            }

            // localResult.virtualRequest can be null here, and the NullPointerException from endTracking is
            // swallowed.
            try {
               localResult.virtualRequest.endTracking()
            } catch (npe : NullPointerException){
               // virtual request may be null
            }
         }

         // wait for the local search within the timeout; on timeout
         // localTimeout is set so the backend search runs below

         try {
            // Waits for the local timeout from remote configuration, or 1.5 times the general
            // search timeout when that is null; for example, a search timeout of 400 gives 400 *
            // 1.5 = 600.0, converted to 600 ms.
            withTimeout((branchSearch.remoteConfiguration.localSearchTimeoutMillis()
               ?: branchSearch.remoteConfiguration.searchTimeoutMillis() * 1.5).toLong()) {
               localJob.await() // timeout cancellation
            }
         } catch (timeoutErr : TimeoutCancellationException) {
            // The timeout cancels only this await, not localJob, so the local search keeps running
            // and may still report if it claims the reported flag before the backend path.
            localTimeout.set(true)
         }

         // run the backend search when there is a remote request
         // and the local search timed out or asked for it
         if (remoteSearchRequest != null && localTimeout.get()) {
            // The normalized query, not the raw one, decides whether the backend can be called.
            val query = remoteSearchRequest.getNormalizedQuery()

            if (query.isEmpty()) {
               // if after resolving query it is still empty, do not try to resolve it
               // resolve with callback original request

               if (!remoteTimeout.getAndSet(true)) {
                  // nothing was reported yet, don't double report

                  launch(Dispatchers.Main) {

                     branchSearchEvents?.let {
                        it.onSearchComplete(
                           request.localRequest.query,
                           KBranchSearchResult(
                              remoteSearchRequest.query, emptyList()
                           ),
                           null
                        )
                     } ?: run {
                        lEvents?.let {
                           BranchSearchResult.fromEmptyRequest(remoteSearchRequest, remoteSearchRequest.getNormalizedQuery())
                                 .also { rs -> it.onBranchRemoteSearchComplete(rs, null) }
                        }
                     }
                  }
                  // Ends the search coroutine here whether or not this path was the one to report,
                  // so the backend is never called with an empty normalized query.
                  return@launch
               }
            }

            // The backend call and its result handling run on the IO dispatcher, while reports are
            // still posted to the main dispatcher.
            withContext(Dispatchers.IO) {
               val r : Response2<*, *> = branchSearch.searchManager.search(remoteSearchRequest)
               val remoteResult : Response2<*, *> = if (r is Response2.Success) {
                  // createFromJson is expected to yield a Pair of result and VirtualRequest, and the
                  // casts below rely on that.
                  Response2.Success(BranchSearchResult.createFromJson(remoteSearchRequest, r.value as JSONObject))
               } else {
                  r
               }

               // As in the local path, UI callbacks take precedence over the exclusive callbacks
               // for the remote outcome.
               branchSearchEvents?.let { bse ->

                  val overall : Response2<*, *> = when (remoteResult) {
                     is Response2.Success -> {
                        val (result, virtualRequest) = remoteResult.value as Pair<BranchSearchResult, VirtualRequest>

                        val uiResultContainers = branchSearch.remoteConfiguration.searchSkeletonResolver().resolveSkeleton(
                           branchSearch,
                           result.results as List<BranchBaseAppResult<out BranchBaseLinkResult>>,
                           virtualRequest,
                           SearchType.RemoteSearch,
                           true
                        )

                        branchSearch.trackContainerImpressions(uiResultContainers)

                        Response2.Success(KBranchSearchResult(result.branchSearchRequest.query, uiResultContainers))
                     }
                     is Response2.Failure -> {
                        Response2.Failure(
                           BranchError.mapFromRemoteError(remoteResult.value as BranchSearchError)
                        )
                     }
                  }

                  // The remote success or mapped error is delivered only if no earlier path
                  // reported; otherwise the computed outcome is discarded.
                  if (!remoteTimeout.getAndSet(true)) {
                     // the local search may have already reported, don't double report
                     launch(Dispatchers.Main) {
                        when(overall) {
                           is Response2.Success -> {
                              bse.onSearchComplete(request.localRequest.query,
                                 overall.value as KBranchSearchResult, null)
                           }
                           is Response2.Failure -> {
                              bse.onSearchComplete(request.localRequest.query,
                                 null, overall.value as BranchError)
                           }
                        }
                     }
                  }

               } ?: run {
                  // The reported flag is claimed here only when exclusive callbacks exist, so with
                  // no callbacks at all it stays unclaimed.
                  if (lEvents != null && !remoteTimeout.getAndSet(true)) {
                     // the local search may have already reported, don't double report
                     if (remoteResult is Response2.Success) {
                        // Impression URLs are tracked only after this path has claimed the report.
                        branchSearch.trackImpressionUrls(
                           (remoteResult.value as Pair<BranchSearchResult, VirtualRequest>).first.results
                        )
                     }

                     launch(Dispatchers.Main) {
                        when(remoteResult) {
                           is Response2.Success -> {
                              lEvents.onBranchRemoteSearchComplete(
                                 (remoteResult.value as Pair<BranchSearchResult, VirtualRequest>).first, null
                              )
                           }
                           is Response2.Failure -> {
                              lEvents.onBranchRemoteSearchComplete(
                                 null,
                                 (remoteResult.value as BranchSearchError?)
                              )
                           }
                        }
                     }
                  }

               }

               // Ends tracking of the virtual request created from the backend JSON, whichever
               // callbacks, if any, received the result.
               if (remoteResult is Response2.Success) {
                  (remoteResult.value as Pair<BranchSearchResult, VirtualRequest>).second.endTracking()
               }

            }
         }
      }
   }

   /**
    * Zero state search call
    *
    * @param request zero state request
    * @param callback callbacks to implement for the search
    */
   fun searchZeroState(request: BranchZeroStateRequest, callback: KBranchZeroStateEvents) {
      // CDS
      if (branchSearch.configuration.isOptedOut()) {
         // Unlike the composite search, an opted-out zero-state request still completes: the
         // callback runs synchronously on the calling thread with the mapped opt-out error.
         BranchLocalError.OptedOut().let {
            branchSearch.logWithTag(
               "KCompositeInterface.zeroState",
               it.internalMessage
            )

            callback.onZeroStateComplete(null, BranchError.mapFromLocalError(it))
         }
         return
      }

      // Follows the shape of the composite search without timeouts or a reported flag: the helper
      // searches, a success is resolved through the zero-state skeleton resolver and tracked, and
      // one callback is posted to the main dispatcher.
      Scopes.scope.launch(Dispatchers.Default) {

         val response = BranchSearchHelper.searchZeroState(branchSearch, request, this)

         val result = when (val zeroStateResponse = response.response) {
            is Response2.Success -> {
               (zeroStateResponse.value as BranchZeroStateResult).let { r ->

                  val uiResultContainers = branchSearch.remoteConfiguration.zeroStateSkeletonResolver().resolveSkeleton(
                     branchSearch,
                     r.results,
                     response.virtualRequest,
                     SearchType.ZeroState,
                     false
                  )

                  branchSearch.trackContainerImpressions(uiResultContainers)

                  Response2.Success(KBranchZeroStateResult(uiResultContainers))
               }
            }
            is Response2.Failure -> {
               Response2.Failure(
                  BranchError.mapFromLocalError(zeroStateResponse.value as BranchLocalError)
               )
            }
         }

         launch(Dispatchers.Main) {
            when(result) {
               is Response2.Success -> {
                  callback.onZeroStateComplete(
                     result.value as KBranchZeroStateResult, null
                  )
               }
               is Response2.Failure -> {
                  callback.onZeroStateComplete(
                     null, result.value as BranchError
                  )
               }
            }
         }

         // Runs right after the main-thread post is scheduled, so tracking may end before the
         // callback has executed.
         response.virtualRequest.endTracking()
      }
   }

}
