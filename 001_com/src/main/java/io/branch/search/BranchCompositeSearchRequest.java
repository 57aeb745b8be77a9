/*
 * Pairs a local search request with an optional remote request for the same query, and derives an
 * app store request from the local query. The create factories check that both queries match; the
 * constructor does not.
 */
package io.branch.search;

public class BranchCompositeSearchRequest {

    public final BranchLocalSearchRequest localRequest;

    public final BranchSearchRequest remoteRequest;

    public final BranchAppStoreRequest appStoreRequest;

    public BranchCompositeSearchRequest(BranchLocalSearchRequest localRequest,
                                        BranchSearchRequest remoteRequest) {
        this.localRequest = localRequest;
        this.remoteRequest = remoteRequest;
        this.appStoreRequest = BranchAppStoreRequest.create(localRequest.getQuery());
    }

    /**
     * Records a click on the suggestion first, then builds both requests from its query, each
     * tagged with the autosuggest query source.
     */
    public static BranchCompositeSearchRequest create(BranchAutoSuggestion autoSuggestion) {
        BranchSearchInternal.getInstance().trackClick(autoSuggestion);

        return BranchCompositeSearchRequest.create(
                BranchLocalSearchRequest.create(autoSuggestion.getQuery()).setQuerySource(ResultType.AUTOSUGGEST_RESULTS),
                BranchSearchRequest.create(autoSuggestion.getQuery()).setQuerySource(ResultType.AUTOSUGGEST_RESULTS)
        );
    }

    /**
     * remoteRequest may be null for a local-only search, but localRequest must not be, since its
     * query is read. The comparison is exact: "pizza" against "pizza " throws.
     */
    public static BranchCompositeSearchRequest create(BranchLocalSearchRequest localRequest,
                                                      BranchSearchRequest remoteRequest)
            throws IllegalArgumentException {
        if (remoteRequest != null && !localRequest.getQuery().equals(remoteRequest.getQuery())) {
            throw new IllegalArgumentException(
                    "Local and remote search requests' queries must be identical when constructing " +
                            "BranchCompositeSearchRequest."
            );
        }

        return new BranchCompositeSearchRequest(localRequest, remoteRequest);
    }

    /**
     * Always builds both a local and a remote request, so the queries match by construction.
     */
    public static BranchCompositeSearchRequest create(String query) throws IllegalArgumentException {
        BranchSearchRequest remoteRequest = BranchSearchRequest.create(query);
        return BranchCompositeSearchRequest.create(BranchLocalSearchRequest.create(query), remoteRequest);
    }

    public BranchLocalSearchRequest getLocalRequest() {
        return localRequest;
    }

    public BranchSearchRequest getRemoteRequest() {
        return remoteRequest;
    }
}
