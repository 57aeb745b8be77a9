package io.branch.search.internal.shared;

/**
 * Told when the SDK's raw SQL bundle (the downloaded search database) starts and ends updating.
 */
public interface IBranchOnRawSQLEvents {
    void onBundleUpdateInit();

    /**
     * Called when the update ends; success is false when it failed.
     */
    void onBundleUpdateComplete(boolean success);
}
