package io.branch.search;

/**
 * Callback for receiving a search result from the {@link BranchSearch}.
 */
public interface IBranchSearchEvents {

    /**
     * Called when a search result is available.
     * @param result The result.
     */
    void onBranchSearchResult(BranchSearchResult result);

    /**
     * Called if an error occurs when fetching a search result.
     * @param error The error.
     */
    void onBranchSearchError(BranchSearchError error);
}
