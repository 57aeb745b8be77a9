/*
 * Collects analytics for one request: results with extras, removals with reasons, exclusions,
 * ranks and request-level attributes. endTracking builds a JSON record from them and logs it as
 * "virtual_request", then reports each kept entity through the local interface. Callers add
 * results first, then call assignRank in display order, and call endTracking last. The sequence
 * counter can be shared between requests through the constructors that take an AtomicInteger.
 */
package io.branch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualRequest {
    @NonNull static AtomicInteger newSequence() {
        return new AtomicInteger(0);
    }

    @NonNull static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * May be shared with other requests, so numbers come from whichever request draws next.
     */
    private final AtomicInteger sequence;
    @NonNull public final BranchDiscoveryRequest<?> store;
    @NonNull public final String requestId;
    @NonNull final String requestApi;
    public final String packageName;
    @NonNull public final String source;
    @NonNull public final String label;

    /**
     * Advances on every assignRank call, including for entities never added. Example:
     * assignRank(A, not added) then assignRank(B, added) gives B rank 1.
     */
    private int rankCounter = 0;

    // The extras of each result. A result added without extras maps to an empty JSONObject.
    private final Map<AnalyticsEntity, JSONObject> extras = new HashMap<>();
    /**
     * An entity may sit both here and in extras; it is then listed under "removals" with its
     * extras and left out of the results.
     */
    private final Map<AnalyticsEntity, String> removals = new HashMap<>();
    /**
     * Excluded entities are dropped from "results_after" and from reporting, but unlike removals
     * they are not listed anywhere.
     */
    private final Set<AnalyticsEntity> excludedEntities = new HashSet<>();

    /**
     * The analytics properties associated with this request. This is the 'request_level_analytics'
     * key in your logged JSON. If you do not add any properties, then nothing will be logged.
     */
    private final Map<String, Object> requestAttributes = new ConcurrentHashMap<>();

    /**
     * Gets its own counter starting at 0.
     */
    VirtualRequest(
            @NonNull BranchDiscoveryRequest<?> request,
            @NonNull String requestApi,
            @NonNull String packageName,
            @Nullable String source,
            @Nullable String requestId
    ) {
        this(request, requestApi, packageName, source, requestId, newSequence());
    }

    VirtualRequest(
            @NonNull BranchDiscoveryRequest<?> request,
            @NonNull String requestApi,
            @NonNull String packageName,
            @Nullable String source,
            @Nullable String requestId,
            @NonNull AtomicInteger sequence
    ) {
        this.store = request;
        // A null or empty id is replaced with a random UUID.
        this.requestId = TextUtils.isEmpty(requestId) ? newRequestId() : requestId;
        this.requestApi = requestApi;
        this.packageName = packageName;
        // A missing source becomes the literal string "null".
        this.source = source != null ? source : "null";
        this.label = "null";
        this.sequence = sequence;
    }

    /**
     * For label-based requests; packageName and source become the literal string "null".
     */
    VirtualRequest(
            @NonNull BranchDiscoveryRequest<?> request,
            @NonNull String requestApi,
            @NonNull String label,
            @Nullable String requestId,
            @NonNull AtomicInteger sequence) {
        this.store = request;
        this.requestId = TextUtils.isEmpty(requestId) ? newRequestId() : requestId;
        this.requestApi = requestApi;
        this.label = label;
        this.packageName = "null";
        this.source = "null";
        this.sequence = sequence;
    }

    /**
     * Adds a removal to this request.
     *
     * @param result Result to exclude.
     * @param reason Reason for exclusion.
     */
    void addRemoval(@NonNull AnalyticsEntity result, @NonNull String reason) {
        // A second removal of the same entity replaces the earlier reason.
        removals.put(result, reason);
    }

    void addResult(@NonNull AnalyticsEntity entity, @Nullable Map<String, String> extras) {
        // Adding the same entity again replaces its extras, which also discards any rank set
        // earlier.
        this.extras.put(entity, extras != null ? new JSONObject(extras) : new JSONObject());
    }

    void addRequestAttributes(@NonNull Map<String, String> props) {
        for (Map.Entry<String, String> entry : props.entrySet()) {
            // ConcurrentHashMap rejects null values, so null or empty values are stored as
            // JSONObject.NULL and logged as JSON null.
            requestAttributes.put(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? JSONObject.NULL : entry.getValue());
        }
    }

    void addEmptyResult(@NonNull AnalyticsEntity result) {
        addResult(result, null);
    }

    void endTracking() {
        JSONObject object = buildTrackingJson();

        // Other request level stuff
        try {
            // putOpt leaves out a key whose value is null.
            object.putOpt("request", store.toJson());
            object.putOpt("request_api", requestApi);
        } catch (JSONException e) {
            BranchLogger.logError("VirtualRequest.endTracking", e);
        }

        // Finally log it.
        BranchSearchInternal.getInstance().logJson("virtual_request", object, false);

        // And "send the real message".
        UnifiedVirtualRequest nextVirt = store.createEvent(requestId, requestApi);
        List<UnifiedEntityRecord> nextEntities = new ArrayList<>();
        // Walks the result map, so removed or excluded entities are skipped, and removals never
        // added as results are never reported.
        for (AnalyticsEntity entity : extras.keySet()) {
            if (removals.containsKey(entity) || excludedEntities.contains(entity)) continue;
            nextEntities.add(entity.prepareUnifiedEntity());
        }

        // Send out the unified event here.
        BranchSearchInternal.getInstance().localInterface.reportResults(nextVirt, nextEntities);
    }

    /**
     * Converts this VirtualRequest into json to be logged.
     */
    @NonNull private JSONObject buildTrackingJson() {
        JSONObject object = new JSONObject();
        try {
            // Transformation: "request_id"
            // Source: request_id at constructor time, or new UUID.
            object.put("request_id", requestId);

            // The key is omitted entirely when no attributes were added.
            if (!requestAttributes.isEmpty()) {
                object.put("request_level_analytics", new JSONObject(requestAttributes));
            }

            // Build the removals.
            JSONArray removalArray = new JSONArray();
            for (Map.Entry<AnalyticsEntity, String> entity : removals.entrySet()){
                JSONObject removalJson = entity.getKey().getRemovalJson(entity.getValue());
                // And pull across any "extras"
                removalJson.put("extras", extras.get(entity.getKey()));
                removalArray.put(removalJson);
            }
            object.put("removals", removalArray);

            // Build the results.
            JSONArray absoluteArray = new JSONArray();
            for (Map.Entry<AnalyticsEntity, JSONObject> entity : extras.entrySet()) {
                if (removals.containsKey(entity.getKey())) continue;
                if (excludedEntities.contains(entity.getKey())) continue;

                JSONObject resultJson = entity.getKey().getParseJson();
                // And pull across any "extras"
                if (entity.getValue() != null && entity.getValue().length() != 0) {
                    resultJson.put("extras", entity.getValue());
                }

                absoluteArray.put(resultJson);
            }

            object.put("results_after", absoluteArray);
        } catch (JSONException e) {
            BranchLogger.logError("VirtualRequest.createTrackingJson", e);
        }
        return object;
    }

    int nextSequence() {
        // Returns the value before the increment: the first call on a new counter gives 0.
        return sequence.getAndAdd(1);
    }

    public void assignRank(@NonNull AnalyticsEntity entity) {
        if (!extras.containsKey(entity)) {
            rankCounter += 1;
        } else {
            try {
                // Stored in the entity's extras, so it appears under "extras" in "results_after".
                extras.get(entity).put("rank", rankCounter);
            } catch (JSONException e) {
                BranchLogger.logError("VirtualRequest.deleteAll", e);
            } finally {
                rankCounter += 1;
            }
        }
    }

    public void exclude(@NonNull AnalyticsEntity entity) {
        // Stays excluded even if the entity is added again as a result.
        excludedEntities.add(entity);
    }
}
