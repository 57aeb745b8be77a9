package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A query shown to the user (a completion or a hint): its analytics and its parcel form.
 */
abstract class BranchQueryEntity extends AnalyticsEntity implements Parcelable {
    @NonNull
    public final String query;

    BranchQueryEntity(String apiName, @NonNull String query, String requestId, int resultId) {
        super(apiName, requestId, resultId);
        // Every query entity carries the process-wide analytics session id.
        this.sessionId = BranchAnalytics.getSessionId();
        this.query = query;
    }

    BranchQueryEntity(Parcel in) {
        // Arguments are read in parcel order: apiName, requestId, resultId, then sessionId and
        // query; writeToParcel must keep it.
        super(in.readString(), in.readString(), in.readInt());
        this.sessionId = in.readString();
        this.query = in.readString();
    }

    @NonNull
    public String getQuery() {
        return query;
    }

    /** The analytics key of the query: "suggestion" or "hint". */
    abstract String queryKey();

    JSONObject json() {
        JSONObject json = new JSONObject();
        AnalyticsUtil.loadParseValue(this, json, queryKey(), query);
        AnalyticsUtil.loadParseValue(this, json, "request_id", requestId);
        AnalyticsUtil.loadParseValue(this, json, "result_id", resultId);
        return json;
    }

    @Override
    public JSONObject getClickJson() {
        JSONObject json = json();
        // The session id is what goes out as analytics_window_id, not BranchAnalytics.windowId.
        AnalyticsUtil.loadClickValue(this, json, "analytics_window_id", sessionId);
        // Clicks are stamped when the JSON is built, so each call gives different JSON.
        AnalyticsUtil.loadClickValue(this, json, "timestamp", System.currentTimeMillis());
        return json;
    }

    @Override
    public JSONObject getImpressionJson() {
        JSONObject json = json();
        // No timestamp here, so an entity's impression JSON, and with it getImpressionId(), stays
        // the same across calls.
        AnalyticsUtil.loadImpressionValue(this, json, "analytics_window_id", sessionId);
        return json;
    }

    @Override
    public JSONObject getParseJson() {
        return json();
    }

    @Override
    public JSONObject getRemovalJson(String reason) {
        JSONObject json = json();
        AnalyticsUtil.loadRemovalValue(this, json, "reason", reason);
        return json;
    }

    @Override
    public UnifiedEntityRecord prepareUnifiedEntity() {
        // The current process's user is recorded by the hash of its handle.
        return new UnifiedEntityRecord(requestId, resultId, query, null, null,
                (long) Process.myUserHandle().hashCode(), System.currentTimeMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(apiName);
        out.writeString(requestId);
        // Written as an int; a null id was already stored as 0.
        out.writeInt(resultId);
        out.writeString(sessionId);
        out.writeString(query);
    }
}
