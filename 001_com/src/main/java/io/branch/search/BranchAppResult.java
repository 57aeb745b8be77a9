package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * App result returned by remote search, holding its {@link BranchLinkResult content links}.
 */
public class BranchAppResult extends BranchBaseAppResult<BranchLinkResult> {

    /**
     * Always built as a remote-search result.
     */
    public BranchAppResult(String apiName,
                           String requestId,
                           @NonNull Integer resultId,
                           @NonNull String packageName,
                           @NonNull UserHandle userHandle,
                           String appName,
                           String appIconUrl,
                           String category,
                           float score,
                           @NonNull List<BranchLinkResult> links,
                           String bundleSourceId,
                           String containerType,
                           String contentType) {
        super(apiName, requestId, resultId, packageName, userHandle, appName, appIconUrl, category, score,
                links, RequestType.REMOTE_SEARCH, bundleSourceId, containerType, contentType);
    }

    public BranchAppResult(Parcel in) {
        // Links are read back with BranchLinkResult.CREATOR, so they must have been written as
        // BranchLinkResult.
        super(in, BranchLinkResult.CREATOR);
    }

    /**
     * The framework needs this creator to rebuild results from a Parcel.
     */
    public static final Parcelable.Creator<BranchAppResult> CREATOR =
            new Parcelable.Creator<BranchAppResult>() {
                public BranchAppResult createFromParcel(Parcel in) {
                    return new BranchAppResult(in);
                }

                public BranchAppResult[] newArray(int size) {
                    return new BranchAppResult[size];
                }
            };

    /**
     * The relevance the API gave this app; higher ranks first.
     */
    public float getScore() {
        return relevance;
    }
}
