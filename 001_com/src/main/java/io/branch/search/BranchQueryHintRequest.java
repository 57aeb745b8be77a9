package io.branch.search;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchQueryHintRequest extends BranchDiscoveryRequest<BranchQueryHintRequest> {
    public int maxResults;

    public BranchQueryHintRequest() {
        // Zero means no limit is sent and the server default applies.
        maxResults = 0;
    }

    /**
     * Creates a new QueryHintRequest, useful for fetching query suggestions.
     * @return the hint request
     */
    @NonNull
    public static BranchQueryHintRequest create() {
        return new BranchQueryHintRequest();
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // Only positive limits are serialized; zero or negative values leave out the "num"
            // field entirely.
            if (maxResults > 0) {
                json.putOpt("num", maxResults);
            }
        } catch (JSONException ignore) {
            BranchLogger.logError("BranchQueryHintRequest.toJson", ignore);
        }
        return json;
    }

    /**
     * Sets the maximum number of results to be returned. Defaults to 0; values of 0 or less
     * are not sent with the request.
     * @param maxResults the desired number of maximum results
     * @return this object
     */
    public BranchQueryHintRequest setMaxResults(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }
}
