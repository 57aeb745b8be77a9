package io.branch.search;

/**
 * Callback for receiving a local search result from the {@link BranchSearch}.
 */
public interface IBranchLocalSearchEvents {

    /**
     * Called when a local search result is available.
     * @param result The result.
     */
    void onBranchLocalSearchResult(BranchLocalSearchResult result);

    /**
     * Called if an error occurs when fetching a local search result.
     * @param error The error.
     */
    void onBranchLocalSearchError(BranchLocalError error);
}
