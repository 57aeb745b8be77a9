package io.branch.search;

/**
 * Callback for receiving composite search results from the {@link BranchSearch}.
 */
public interface IBranchExclusiveCompositeSearchEvents {

    /**
     * Called when a local search result is available.
     * @param localSearchResult The result.
     */
    void onBranchLocalSearchComplete(BranchLocalSearchResult localSearchResult);

    /**
     * Called when a remote search result is available or an error occurred when querying the remote.
     * @param result The search result if query was successful.
     * @param error If error occurred, this will describe it.
     */
    void onBranchRemoteSearchComplete(BranchSearchResult result, BranchSearchError error);
}
