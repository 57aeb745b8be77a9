/*
 * Holds one request's id with its list of link results, both fixed at construction and returned
 * unchanged.
 */
package io.branch.search;

import java.util.List;

public abstract class BranchBaseLinkSearchResult<Result extends BranchBaseLinkResult> {

    public final String requestId;
    public final List<Result> results;

    public BranchBaseLinkSearchResult(String requestId,
                                      List<Result> links) {
        this.requestId = requestId;
        this.results = links;
    }

    public List<Result> getResults() {
        return results;
    }

}
