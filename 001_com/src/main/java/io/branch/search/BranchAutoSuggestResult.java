/*
 * Parses a backend auto-suggest response into an ordered list of suggestions tagged with one
 * request id, and moves that result across processes through Android's Parcel. createFromJson
 * opens a VirtualRequest for the "autosuggest" API, builds one suggestion per readable entry of
 * the "results" array, registers each with that request, and then ends its tracking. writeToParcel
 * and CREATOR must read and write the same fields in the same order.
 */
package io.branch.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result containing auto-suggestions.
 */
public class BranchAutoSuggestResult implements Parcelable {
    /**
     * Kept in the order of the backend's "results" array, minus any entry that failed to parse; it
     * can be empty.
     */
    @NonNull
    public final List<BranchAutoSuggestion> suggestions;

    /**
     * Taken from the VirtualRequest, so it matches the request id stamped on every suggestion in
     * the list.
     */
    @NonNull
    public final String requestId;

    public BranchAutoSuggestResult(@NonNull final List<BranchAutoSuggestion> suggestions,
                                   @NonNull final String requestId) {
        this.suggestions = suggestions;
        this.requestId = requestId;
    }

    /**
     * Creates an {@link BranchAutoSuggestResult} object from a json object provided by the backend.
     * @param source The request.
     * @param json the json object describing the response.
     * @return An {@link BranchAutoSuggestResult} object.
     */
    @NonNull
    public static BranchAutoSuggestResult createFromJson(@NonNull BranchAutoSuggestRequest source,
                                                         @NonNull JSONObject json) {
        // The request id from the JSON and a fresh sequence go into this VirtualRequest, and its
        // requestApi and requestId are then copied into each suggestion.
        VirtualRequest v = new VirtualRequest(
                source, "autosuggest", "autosuggest",
                json.optString("request_id"),
                VirtualRequest.newSequence()
        );

        List<BranchAutoSuggestion> suggestions = new ArrayList<>();

        // When the response has no "results" array, the loop is skipped and tracking still ends,
        // giving an empty suggestion list.
        JSONArray array = json.optJSONArray("results");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A bad entry is logged and skipped so the other entries survive: for
                // [{"suggestion":"pizza","result_id":3},{"result_id":4}], the second entry throws
                // because "suggestion" is missing, and only "pizza" with id 3 is returned.
                try {
                    JSONObject object = array.getJSONObject(i);

                    String query = object.getString("suggestion");
                    // Uses optInt, so a missing or non-numeric result_id becomes 0 and does not
                    // drop the entry.
                    int resultId = object.optInt("result_id");

                    BranchAutoSuggestion suggestion = new BranchAutoSuggestion(
                            v.requestApi,
                            query,
                            v.requestId,
                            resultId
                    );
                    // Each suggestion is registered with the VirtualRequest before endTracking
                    // runs, so that tracking covers every suggestion built here.
                    v.addEmptyResult(suggestion);
                    suggestions.add(suggestion);
                } catch (JSONException jsonException) {
                    BranchLogger.logError("BranchAutoSuggestResult.createFromJson", jsonException);
                }
            }
        }

        // Runs only after the loop has finished, so tracking ends once all suggestions have been
        // added.
        v.endTracking();

        return new BranchAutoSuggestResult(suggestions, v.requestId);
    }

    /**
     * Gets the list of suggestions.
     * @return The list of suggestions.
     */
    @NonNull
    public List<BranchAutoSuggestion> getSuggestions() {
        return suggestions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the list first and then the id, so this order must not change.
        dest.writeTypedList(suggestions);
        dest.writeString(requestId);
    }

    public static final Parcelable.Creator<BranchAutoSuggestResult> CREATOR = new Parcelable.Creator<BranchAutoSuggestResult>() {
        @Override
        public BranchAutoSuggestResult createFromParcel(Parcel in) {
            List<BranchAutoSuggestion> suggestions = new ArrayList<>();
            in.readTypedList(suggestions, BranchAutoSuggestion.CREATOR);
            String requestId = in.readString();

            return new BranchAutoSuggestResult(suggestions, requestId);
        }

        @Override
        public BranchAutoSuggestResult[] newArray(int size) {
            return new BranchAutoSuggestResult[size];
        }
    };
}
