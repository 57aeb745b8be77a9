package io.branch.search;

/**
 * Callback for receiving the result from a {@link BranchZeroStateRequest} sent in {@link BranchSearch#remoteZeroState(BranchZeroStateRequest, IBranchRemoteZeroStateEvents)}
 */
public interface IBranchRemoteZeroStateEvents {

    /**
     * Called when a zero state result is available.
     * @param result The result.
     */
    void onBranchZeroStateResult(BranchRemoteZeroStateResult result);

    /**
     * Called if an error occurs when fetching a zero state result.
     * @param error The error.
     */
    void onBranchZeroStateError(BranchSearchError error);
}
