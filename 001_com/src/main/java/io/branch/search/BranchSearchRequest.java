package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to create a new remote search request.
 *
 * Remote search asks the Branch API for apps and app content matching the query. Results are
 * listed as {@link BranchSearchResult}.
 */
public class BranchSearchRequest extends BranchDiscoveryRequest<BranchSearchRequest> {
    /** The API serves at most this many apps, and this many content links per app. */
    public static final int MAX_RESULTS_LIMIT = 100;

    public final String query;
    public final String normalizedQuery;
    public ResultType querySource = ResultType.UNSPECIFIED;
    public int maxAppResults;
    public int maxContentPerAppResults;

    public BranchSearchRequest(@NonNull String query) {
        this.query = query;
        // Normalized once here; both fields are final, so they never drift apart.
        this.normalizedQuery = SearchTextNormalizer.normalize(query, true);
    }

    /**
     * Creates a new {@link BranchSearchRequest} object.
     *
     * @param query the query to be made. Cannot be null.
     */
    @NonNull
    public static BranchSearchRequest create(@NonNull String query) {
        return new BranchSearchRequest(query);
    }

    public BranchSearchRequest setQuerySource(ResultType resultType) {
        this.querySource = resultType;
        return this;
    }

    /**
     * Limits the number of apps; 0 or less leaves the server default, larger values are capped.
     */
    public BranchSearchRequest setMaxAppResults(int maxAppResults) {
        // Caps only from above: 250 becomes 100, while -5 stays -5 and, like 0, means no limit in
        // toJson and in BranchSearchResult.createFromJson.
        this.maxAppResults = Math.min(maxAppResults, MAX_RESULTS_LIMIT);
        return this;
    }

    /**
     * Limits the number of content links per app; 0 or less leaves the server default.
     */
    public BranchSearchRequest setMaxContentPerAppResults(int maxContentPerAppResults) {
        // Same cap of 100; 0 or less also turns off trimming of links in
        // BranchSearchResult.createFromJson.
        this.maxContentPerAppResults = Math.min(maxContentPerAppResults, MAX_RESULTS_LIMIT);
        return this;
    }

    @NonNull
    @Override
    public UnifiedVirtualRequest createEvent(@NonNull String sessionId, @NonNull String requestType) {
        // The timestamp is taken when the event is created, not when the request was built.
        return new UnifiedVirtualRequest(sessionId, System.currentTimeMillis(), requestType, query, normalizedQuery);
    }

    /**
     * Serializes the request; limits of 0 or less are left out.
     */
    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("user_query", query);
            json.put("user_query_norm", normalizedQuery);
            // The enum is put as an object and written out through its toString().
            json.put("query_source", querySource);
            if (maxAppResults > 0) {
                json.put("num_apps", maxAppResults);
            }
            if (maxContentPerAppResults > 0) {
                json.put("num_content", maxContentPerAppResults);
            }
        } catch (JSONException e) {
            // On failure the keys put so far stay, and the JSON is still returned.
            BranchLogger.logError("BranchSearchRequest.toJson", e);
        }
        return json;
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    @NonNull
    public String getNormalizedQuery() {
        return normalizedQuery;
    }
}
