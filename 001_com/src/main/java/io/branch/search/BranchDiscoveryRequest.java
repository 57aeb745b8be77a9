/*
 * Base for request types that build a JSON payload. toJson stamps the current time in milliseconds
 * and nests the extras map under requestExtraKey, and toPayload then lets an ExtrasProvider and
 * the BranchConfiguration add their own fields to that same object. The self-referencing type
 * parameter T lets subclasses refer to their own type.
 */
package io.branch.search;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BranchDiscoveryRequest<T extends BranchDiscoveryRequest<T>> {
    /**
     * Key under which the extras map is inserted into the request JSON.
     */
    public static final String requestExtraKey = BranchConfiguration.JsonKey.RequestExtra.toString();
    public final Map<String, Object> extras = new HashMap<>();

    /**
     * Builds a UnifiedVirtualRequest stamped with the current time and passes null for its last
     * two arguments.
     */
    public UnifiedVirtualRequest createEvent(String requestId, String requestType) {
        return new UnifiedVirtualRequest(requestId, System.currentTimeMillis(), requestType, null, null);
    }

    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("utc_timestamp", System.currentTimeMillis());
            // With no extras the key is omitted entirely; putOpt also skips any extra whose value
            // is null.
            if(!extras.keySet().isEmpty()) {
                JSONObject extrasJson = new JSONObject();
                for(String key : extras.keySet()) {
                    extrasJson.putOpt(key, extras.get(key));
                }

                json.putOpt(requestExtraKey, extrasJson);
            }
        } catch (JSONException e) {
            // A JSON failure is logged, and whatever was built up to that point is still returned.
            BranchLogger.logError("BranchDiscoveryRequest.toJson", e);
        }
        return json;
    }

    public JSONObject toPayload(Context context, BranchConfiguration config, ExtrasProvider extrasProvider, KBranchRemoteConfiguration remoteConfig) {
        // Base fields are written first, then provider extras, then configuration, all into one
        // object.
        JSONObject requestJson = toJson();
        extrasProvider.putExtras(requestJson);
        config.putConfiguration(requestJson, context, remoteConfig);
        return requestJson;
    }
}
