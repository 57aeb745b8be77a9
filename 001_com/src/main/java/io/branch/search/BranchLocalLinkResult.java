/*
 * Wraps a link result from the on-device index, handing its JSON and request context straight to
 * the base link class, and adds Parcelable support, typed access to its parent app, and image
 * loading.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Link result returned by local search.
 *
 * This type of link result comes from the on-device index.
 */
public class BranchLocalLinkResult extends BranchBaseLinkResult {
    public BranchLocalLinkResult(JSONObject jsonObject,
                          String sessionId,
                          String requestId,
                          Integer bundleSourceId,
                          String parentPackageName,
                          String parentAppName,
                          UserHandle userHandle,
                          RequestType requestType,
                          String sourceTag) {
        // The base constructor takes requestType before userHandle, the reverse of this
        // constructor's parameter order.
        super(jsonObject, sessionId, requestId, bundleSourceId, parentPackageName, parentAppName, requestType, userHandle, sourceTag);
    }

    public BranchLocalLinkResult(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds instances through the Parcel constructor; BranchLocalAppResult passes this CREATOR
     * to its base so that parcelled link lists come back as this type.
     */
    public static final Parcelable.Creator<BranchLocalLinkResult> CREATOR =
            new Parcelable.Creator<BranchLocalLinkResult>() {
                public BranchLocalLinkResult createFromParcel(Parcel in) {
                    return new BranchLocalLinkResult(in);
                }

                public BranchLocalLinkResult[] newArray(int size) {
                    return new BranchLocalLinkResult[size];
                }
            };

    /**
     * Returns the parent app result, or null if it isn't set.
     */
    @Nullable
    public BranchLocalAppResult getParentAppResult() {
        // Assumes any parent set by the base class is a BranchLocalAppResult; a null parent passes
        // through the cast as null.
        return (BranchLocalAppResult) getParent();
    }

    /**
     * Loads the image drawable.
     */
    public void loadImageDrawable(BranchDrawableCallback<BranchLocalLinkResult> callback) {
        loadImageDrawableInternal(callback);
    }
}
