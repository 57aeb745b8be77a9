/*
 * Callback that reports either a BranchLocalError or a BranchZeroStateResult.
 */
package io.branch.search;

public interface IBranchZeroStateEvents {
    void onBranchZeroStateError(BranchLocalError error);
    void onBranchZeroStateResult(BranchZeroStateResult result);
}
