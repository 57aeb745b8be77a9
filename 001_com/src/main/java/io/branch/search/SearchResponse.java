package io.branch.search;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The results we show to the consumer. This is mostly a list of {@link BranchBaseAppResult}
 * instances.
 */

public abstract class SearchResponse<Result extends BranchBaseAppResult<? extends BranchBaseLinkResult>> {
    public final String requestId;
    public final List<Result> results;

    public SearchResponse(@NonNull String requestId, @NonNull List<Result> results) {
        this.requestId = requestId;
        this.results = results;
        // Runs in the constructor, so every result has its links attached before the response can
        // be read.
        setAppResultsAsParentsToTheirLinkResults(results);
    }

    @NonNull
    public List<Result> getResults() {
        return results;
    }

    public void setAppResultsAsParentsToTheirLinkResults(@NonNull List<Result> results) {
        for (Result appResult : results) {
            appResult.attachLinks();
        }
    }
}
