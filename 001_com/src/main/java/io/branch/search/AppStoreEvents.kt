package io.branch.search

/**
 * Callback for app store searches; either argument may be null, so a listener should check both
 * before reading the result.
 */
interface AppStoreEvents {

    /**
     * When search results are ready, this call back method will be invoked.
     *
     * @param result the query result object for AppStore search.
     * @param error an error, may be non-null. For possible values, see [BranchError].
     */
    fun onAppStoreSearchComplete(result: BranchAppStoreSearchResult?, error: BranchError?)
}
