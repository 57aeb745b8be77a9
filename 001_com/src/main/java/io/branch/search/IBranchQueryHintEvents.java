package io.branch.search;

/**
 * Callback for receiving a query hint result from the {@link BranchSearch}.
 */
public interface IBranchQueryHintEvents {

    /**
     * Called when a query hint result is available.
     * @param result The result.
     */
    void onBranchQueryHintResult(BranchQueryHintResult result);

    /**
     * Called if an error occurs when fetching a query hint result.
     * @param error The error.
     */
    void onBranchQueryHintError(BranchSearchError error);
}
