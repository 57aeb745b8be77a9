package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to create a new local search request.
 *
 * Local search allows searching all installed apps and app links. Results are
 * listed as {@link BranchLocalSearchResult}.
 *
 * A query is the word or series of words you want to search.
 */
public class BranchLocalSearchRequest extends BranchDiscoveryRequest<BranchLocalSearchRequest> {
    public final String query;
    public final String normalizedQuery;
    public ResultType querySource;

    public BranchLocalSearchRequest(@NonNull final String query) {
        this.querySource = ResultType.UNSPECIFIED;
        this.query = query;
        // The normalized form is computed once at construction, so query is final and cannot drift
        // from it.
        this.normalizedQuery = SearchTextNormalizer.normalize(query, true);
    }

    /**
     * Creates a new {@link BranchLocalSearchRequest} object.
     *
     * @param query the query to be made. Cannot be null.
     * @return a new {@link BranchLocalSearchRequest} object ready to be executed
     */
    @NonNull
    public static BranchLocalSearchRequest create(@NonNull String query) {
        return new BranchLocalSearchRequest(query);
    }

    /**
     * Defines the query source to be registered.
     *
     * @param resultType a result type to be associated to this query.
     * @return this object.
     */
    public BranchLocalSearchRequest setQuerySource(ResultType resultType) {
        this.querySource = resultType;
        return this;
    }

    // =========================== Internals ==============================

    /**
     * Creates the event for this request.
     *
     * @param sessionId   our session ID
     * @param requestType the request type
     *
     * @return a valid instance of a {@link UnifiedVirtualRequest}.
     */
    @NonNull
    @Override
    public UnifiedVirtualRequest createEvent(@NonNull String sessionId, @NonNull String requestType) {
        long millisNow = System.currentTimeMillis();
        // The event records the request time in epoch milliseconds together with both the raw and
        // the normalized query.
        return new UnifiedVirtualRequest(sessionId, millisNow, requestType,  query, normalizedQuery);
    }

    /**
     * Serialized the request, marking its local variant.
     */
    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // Add the request type
            json.put("query_source", querySource);

            // With privacy mode on, the query text and its length are left out and only the query
            // source is sent.
            boolean privacy = BranchSearchInternal.getInstance().getConfiguration().isPrivacyModeEnabled();
            if (!privacy) {
                // Add the requested term and the normalized form
                json.putOpt("user_query_len", query.length());
                // Queries longer than 256 characters are truncated to their first 256.
                json.putOpt("user_query", query.length() > 256 ? query.substring(0, 256) : query);
                // The normalized query is truncated independently with the same 256-character
                // limit.
                json.putOpt("user_query_norm", normalizedQuery.length() > 256 ? normalizedQuery.substring(0, 256) : normalizedQuery);
            }
        } catch (JSONException ignore) {
            // Should never happen.
            BranchLogger.logError("BranchLocalSearchRequest.toJson", ignore);
        }

        return json;
    }

    @Nullable
    public String getNormalizedQuery() {
        return this.normalizedQuery;
    }
    @Nullable
    public String getQuery() {
        return this.query;
    }
}
