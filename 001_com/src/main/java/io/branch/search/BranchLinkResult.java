package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Link result returned by remote search: one piece of content inside a {@link BranchAppResult}.
 */
public class BranchLinkResult extends BranchBaseLinkResult {
    public static final String LINK_TYPE_KEY = "type";

    private final String type;

    public BranchLinkResult(JSONObject json,
                            String apiName,
                            String requestId,
                            Integer resultId,
                            String appName,
                            String destinationStoreId,
                            UserHandle userHandle) {
        super(json, apiName, requestId, resultId, appName, destinationStoreId,
                RequestType.REMOTE_SEARCH, userHandle, Util.optStringOrEmpty(json, "impression_url"));
        this.type = Util.optStringOrEmpty(json, LINK_TYPE_KEY);
    }

    public BranchLinkResult(Parcel in) {
        super(in);
        // Read after the base fields, the same order writeToParcel writes them.
        this.type = in.readString();
    }

    public static final Parcelable.Creator<BranchLinkResult> CREATOR =
            new Parcelable.Creator<BranchLinkResult>() {
                public BranchLinkResult createFromParcel(Parcel in) {
                    return new BranchLinkResult(in);
                }

                public BranchLinkResult[] newArray(int size) {
                    return new BranchLinkResult[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the base fields, the order the Parcel constructor reads them back.
        dest.writeString(type);
    }

    /**
     * The kind of content, "App" for the app itself.
     */
    public String getType() {
        return type;
    }

    /**
     * The icon of the app this link belongs to, or null while it has no parent.
     */
    @Nullable
    public String getAppIconUrl() {
        // A link with no parent app yet has no icon.
        return getParent() != null ? getParent().getAppIconUrl() : null;
    }
}
