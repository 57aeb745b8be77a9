package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * The result from a {@link BranchZeroStateRequest} when using {@link BranchSearch#remoteZeroState(BranchZeroStateRequest, IBranchRemoteZeroStateEvents)}
 */
public final class BranchRemoteZeroStateResult extends SearchResponse<BranchAppResult> {
    /**
     * Constructor.
     * @param data The results to be encapsulated.
     * @param requestId The request ID.
     */
    private BranchRemoteZeroStateResult(@NonNull List<BranchAppResult> data,
                                        @Nullable String requestId) {
        super(requestId, data);
    }

    /**
     * Returns a BranchRemoteZeroStateResult object with the data.
     * @param branchZeroStateRequest The request the results belong to.
     * @param jsonObject  The JSON object with the results.
     * @return  The BranchRemoteZeroStateResult object wrapped in a Pair with the VirtualRequest used to fetch them.
     */
    @NonNull
    public static Pair<BranchRemoteZeroStateResult, VirtualRequest> createFromJson(@NonNull BranchZeroStateRequest branchZeroStateRequest,
                                                                                  @NonNull JSONObject jsonObject) {
        // The two result labels differ ("remote_app" and "remote_zero_state"), and the request id
        // comes from optString, so it is empty rather than null when absent.
        final VirtualRequest virtualRequest = new VirtualRequest(branchZeroStateRequest, "remote_zero_state", "remote_app", "remote_zero_state", jsonObject.optString("request_id"));
        final List<BranchAppResult> results = BranchSearchResult.parseResults(virtualRequest, jsonObject);
        // The VirtualRequest is returned with the result so the caller can keep tracking on it
        // after parsing. The result carries the same request id.
        return new Pair<>(new BranchRemoteZeroStateResult(results, virtualRequest.requestId), virtualRequest);
    }
}
