package io.branch.search;

/**
 * Callback for receiving a local query hint result from the {@link BranchSearch}.
 */
public interface IBranchLocalQueryHintEvents {

    /**
     * Called when a query hint result is available.
     * @param result The result.
     */
    void onBranchQueryHintResult(BranchQueryHintResult result);

    /**
     * Called if a BranchLocalError occurs when fetching a query hint result.
     * @param error The error.
     */
    void onBranchQueryHintError(BranchLocalError error);
}
