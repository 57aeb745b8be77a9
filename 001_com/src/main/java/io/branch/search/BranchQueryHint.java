package io.branch.search;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * One query suggestion from the Branch API or the local bundle.
 */
public class BranchQueryHint extends BranchQueryEntity {
    /**
     * Null is allowed; json() then leaves "bundle_source_id" out.
     */
    @Nullable
    public final String bundleSourceId;

    public BranchQueryHint(String apiName, @NonNull String query, String requestId, int resultId,
                           @Nullable String bundleSourceId) {
        super(apiName, query, requestId, resultId);
        this.bundleSourceId = bundleSourceId;
    }

    public BranchQueryHint(Parcel in) {
        super(in);
        // Read after the superclass fields, in the order writeToParcel writes them; the two must
        // change together.
        this.bundleSourceId = in.readString();
    }

    @Override
    String queryKey() {
        return "hint";
    }

    @Override
    JSONObject json() {
        JSONObject json = super.json();
        // Without a bundle source the key is left out, not written as null.
        if (bundleSourceId != null) {
            AnalyticsUtil.loadParseValue(this, json, "bundle_source_id", bundleSourceId);
        }
        return json;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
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
