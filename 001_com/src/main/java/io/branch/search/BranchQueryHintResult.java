/*
 * Parses a query-hint JSON response into a list of BranchQueryHint objects tagged with a request
 * id, and carries that result across Android parcels. createFromJson builds a VirtualRequest from
 * the request and the response's request_id. It registers each parsed hint with that
 * VirtualRequest, ends its tracking, and then wraps the hints with the VirtualRequest's request
 * id. writeToParcel and CREATOR must keep the same field order: the hint list first, then the
 * request id.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result from a {@link BranchQueryHintRequest}.
 */
public class BranchQueryHintResult implements Parcelable {

    public final List<BranchQueryHint> hints;
    public String requestId;

    /**
     * Constructor.
     * @param hints A List of BranchQueryHint.
     * @param requestId The request id.
     */
    public BranchQueryHintResult(@NonNull List<BranchQueryHint> hints, @Nullable String requestId) {
        this.hints = hints;
        this.requestId = requestId;
    }

    @NonNull
    public static BranchQueryHintResult createFromJson(@NonNull BranchQueryHintRequest request,
                                                       @NonNull JSONObject json) {
        // optString gives an empty string rather than null when request_id is absent.
        final VirtualRequest virtualRequest = new VirtualRequest(request, "hints", "hints", json.optString("request_id"), VirtualRequest.newSequence());
        final List<BranchQueryHint> hints = new ArrayList<>();
        try {
            // A missing or non-array "results" leaves the hint list empty instead of failing.
            final JSONArray resultsArray = json.optJSONArray("results");
            if (resultsArray != null) {
                for (int i = 0; i < resultsArray.length(); i++) {
                    // A malformed entry throws JSONException, which ends the whole loop; for
                    // example, if entry 1 of 3 lacks result_id, only entry 0 is kept.
                    final JSONObject hintObject = resultsArray.getJSONObject(i);
                    final String hint = hintObject.getString("hint");
                    final int id = hintObject.getInt("result_id");
                    final BranchQueryHint branchQueryHint = new BranchQueryHint(virtualRequest.label, hint, virtualRequest.requestId, id, null);
                    virtualRequest.addEmptyResult(branchQueryHint);
                    hints.add(branchQueryHint);
                }
            }
        } catch (JSONException e) {
            BranchLogger.logError("BranchQueryHintResult.createFromJson", e);
        }
        // This sits outside the try, so tracking ends even when parsing stopped early.
        virtualRequest.endTracking();
        return new BranchQueryHintResult(hints, virtualRequest.requestId);
    }

    @NonNull
    public List<BranchQueryHint> getHints() {
        return hints;
    }

    //region Parcelable
    // ----------- Parcelable -----------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeTypedList(hints);
        out.writeString(requestId);
    }

    public static final Creator<BranchQueryHintResult> CREATOR = new Creator<BranchQueryHintResult>() {
        public BranchQueryHintResult createFromParcel(Parcel in) {
            List<BranchQueryHint> hints = new ArrayList<>();
            // Reads back in the same order writeToParcel wrote: hints before the request id.
            in.readTypedList(hints, BranchQueryHint.CREATOR);
            String queryId = in.readString();
            return new BranchQueryHintResult(hints, queryId);
        }

        public BranchQueryHintResult[] newArray(int size) {
            return new BranchQueryHintResult[size];
        }
    };
    //endregion
}
