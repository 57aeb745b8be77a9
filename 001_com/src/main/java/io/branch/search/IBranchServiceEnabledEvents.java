package io.branch.search;

/**
 * Callback for receiving a service enabled result from the {@link BranchSearch}.
 */
public interface IBranchServiceEnabledEvents {

    /**
     * Called when a service enabled result is available.
     * @param result The result.
     */
    void onBranchServiceEnabledResult(BranchServiceEnabledResult result);
}
