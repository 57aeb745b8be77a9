/*
 * Holds the local app results of a zero-state request, passing the same list to the superclass and
 * keeping it in its own field, which getResults returns.
 */
package io.branch.search;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The result from a {@link BranchZeroStateRequest}.
 */
public class BranchZeroStateResult extends SearchResponse<BranchLocalAppResult> {
    public final List<BranchLocalAppResult> results;

    @Override
    public List<BranchLocalAppResult> getResults() {
        return results;
    }

    public BranchZeroStateResult(List<BranchLocalAppResult> results,
                                 @Nullable String requestId) {
        super(requestId, results);
        this.results = results;
    }
}
