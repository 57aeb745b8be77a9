package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something shown to the user that reports its own click, impression, parse and removal events.
 */
public abstract class AnalyticsEntity {

    /**
     * One stretch of time an entity was on screen, with the largest visible share of it.
     */
    public static class Encounter {
        public final long startTime;
        /**
         * -1 marks an encounter still on screen; end() replaces it with the elapsed milliseconds.
         */
        public long duration = -1;
        public float area;

        public Encounter(long startTime, float area) {
            this.startTime = startTime;
            this.area = area;
        }

        public boolean hasEnded() {
            return duration >= 0;
        }

        /**
         * An endTime earlier than startTime leaves a negative duration, so hasEnded() stays false.
         */
        public void end(long endTime) {
            duration = endTime - startTime;
        }

        @NonNull
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("start_time", startTime);
                json.put("duration", duration);
                json.put("area", area);
            } catch (JSONException e) {
                BranchLogger.logError("AnalyticsEntity.Encounter.toJson", e);
            }
            return json;
        }
    }

    public String apiName;
    public String requestId;
    public int resultId;
    public String sessionId;

    public AnalyticsEntity(String apiName, String requestId, Integer resultId) {
        this.apiName = apiName;
        this.requestId = requestId;
        // A missing result id is stored as 0, so parcels and analytics always carry an int.
        this.resultId = resultId != null ? resultId : 0;
    }

    public String getApiName() {
        return apiName;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getResultId() {
        return resultId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The name analytics errors about this entity are logged under.
     */
    @NonNull
    public String getFullAnalyticsEntityName() {
        return getClass().getName();
    }

    /**
     * Impressions are matched by the content of their impression event.
     */
    public int getImpressionId() {
        JSONObject json = getImpressionJson();
        // Entities with equal impression JSON share an id; with no impression event the id is 0.
        return json != null ? json.toString().hashCode() : 0;
    }

    @NonNull
    public Encounter initEncounter(float area) {
        // Encounters are timed in wall-clock milliseconds starting now.
        return new Encounter(System.currentTimeMillis(), area);
    }

    @Nullable
    public abstract JSONObject getClickJson();

    @Nullable
    public abstract JSONObject getImpressionJson();

    @Nullable
    public abstract JSONObject getParseJson();

    @Nullable
    public abstract JSONObject getRemovalJson(String reason);

    public abstract UnifiedEntityRecord prepareUnifiedEntity();
}
