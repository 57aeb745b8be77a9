package io.branch.search;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for query completions of what the user typed so far.
 */
public class BranchAutoSuggestRequest extends BranchDiscoveryRequest<BranchAutoSuggestRequest> {
    public final String query;
    /**
     * 0 until set, which leaves "num" out of the request.
     */
    public int maxResults;

    public BranchAutoSuggestRequest(@NonNull String query) {
        this.query = query;
    }

    @NonNull
    public static BranchAutoSuggestRequest create(@NonNull String query) {
        return new BranchAutoSuggestRequest(query);
    }

    /**
     * Values of 0 or less leave the server default.
     */
    public BranchAutoSuggestRequest setMaxResults(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        // Starts from the base request body, so the query and count are added to its fields.
        JSONObject json = super.toJson();
        try {
            json.put("user_query", query);
            if (maxResults > 0) {
                json.put("num", maxResults);
            }
        } catch (JSONException e) {
            BranchLogger.logError("BranchAutoSuggestRequest.toJson", e);
        }
        return json;
    }
}
