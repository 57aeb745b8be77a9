package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * One query suggestion from the Branch API or the local bundle.
 */
public class BranchQueryHint extends AnalyticsEntity implements Parcelable {
    @NonNull
    public final String query;
    @Nullable
    public final String bundleSourceId;

    public BranchQueryHint(String apiName, @NonNull String query, String requestId, int resultId,
                           @Nullable String bundleSourceId) {
        super(apiName, requestId, resultId);
        this.sessionId = BranchAnalytics.getSessionId();
        this.query = query;
        this.bundleSourceId = bundleSourceId;
    }

    public BranchQueryHint(Parcel in) {
        super(in.readString(), in.readString(), in.readInt());
        this.sessionId = in.readString();
        this.query = in.readString();
        this.bundleSourceId = in.readString();
    }

    @NonNull
    public String getQuery() {
        return query;
    }

    private JSONObject json() {
        JSONObject json = new JSONObject();
        AnalyticsUtil.loadParseValue(this, json, "hint", query);
        AnalyticsUtil.loadParseValue(this, json, "request_id", requestId);
        AnalyticsUtil.loadParseValue(this, json, "result_id", resultId);
        if (bundleSourceId != null) {
            AnalyticsUtil.loadParseValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    @Override
    public JSONObject getClickJson() {
        JSONObject json = json();
        AnalyticsUtil.loadClickValue(this, json, "analytics_window_id", sessionId);
        AnalyticsUtil.loadClickValue(this, json, "timestamp", System.currentTimeMillis());
        return json;
    }

    @Override
    public JSONObject getImpressionJson() {
        JSONObject json = json();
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
        out.writeInt(resultId);
        out.writeString(sessionId);
        out.writeString(query);
        out.writeString(bundleSourceId);
    }

    public static final Creator<BranchQueryHint> CREATOR = new Creator<BranchQueryHint>() {
        public BranchQueryHint createFromParcel(Parcel in) {
            return new BranchQueryHint(in);
        }

        public BranchQueryHint[] newArray(int size) {
            return new BranchQueryHint[size];
        }
    };
}
