package io.branch.search;

/**
 * Callback for receiving an auto suggest result from the {@link BranchSearch}.
 */
public interface IBranchAutoSuggestEvents {

    /**
     * Called when an auto suggest result is available.
     * @param result The result.
     */
    void onBranchAutoSuggestResult(BranchAutoSuggestResult result);

    /**
     * Called if an error occurs when fetching an auto suggest result.
     * @param branchSearchError The error.
     */
    void onBranchAutoSuggestError(BranchSearchError branchSearchError);
}
