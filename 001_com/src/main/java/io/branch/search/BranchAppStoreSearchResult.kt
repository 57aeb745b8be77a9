package io.branch.search

/**
 * This class holds the Search response information for a [BranchAppStoreRequest]
 */
class BranchAppStoreSearchResult(
    results: List<BranchAppStoreLinkResult>,
    requestId: String
) :
        BranchBaseLinkSearchResult<BranchAppStoreLinkResult>(requestId, results) {
    /**
     * An empty result still carries the request id, so callers can match it to the request they
     * made.
     */
    companion object {
        /**
         * Creates an empty search result.
         * @param virtualRequest its id is used as [BranchAppStoreSearchResult.requestId].
         */
        @JvmStatic
        internal fun createEmpty(virtualRequest: VirtualRequest): BranchAppStoreSearchResult =
            BranchAppStoreSearchResult(emptyList(), virtualRequest.requestId)
    }
}
