package io.branch.search;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Search response for local search. The only results inside are the app results
 * with their associated link results, if any to be found.
 */
public class BranchLocalSearchResult extends SearchResponse<BranchLocalAppResult> {
    @NonNull
    public final List<BranchLocalAppResult> appResults;

    public BranchLocalSearchResult(@NonNull List<BranchLocalAppResult> appResults, String query) {
        // The same list is handed to the base class and kept here, so both views share one list.
        super(query, appResults);
        this.appResults = appResults;
    }

    /**
     * The list of results of this response. Results are app results.
     */
    @NonNull
    @Override
    public List<BranchLocalAppResult> getResults() {
        return appResults;
    }
}
