package io.branch.search;

import android.os.Parcel;

import androidx.annotation.NonNull;

/**
 * One completion of the user's query.
 */
public class BranchAutoSuggestion extends BranchQueryEntity {

    public BranchAutoSuggestion(String apiName, @NonNull String query, String requestId, int resultId) {
        super(apiName, query, requestId, resultId);
    }

    public BranchAutoSuggestion(Parcel in) {
        super(in);
    }

    @Override
    String queryKey() {
        // Key the query text is written under in this entity's analytics events.
        return "suggestion";
    }

    /**
     * Reads back the fields BranchQueryEntity writes, in the same order.
     */
    public static final Creator<BranchAutoSuggestion> CREATOR = new Creator<BranchAutoSuggestion>() {
        public BranchAutoSuggestion createFromParcel(Parcel in) {
            return new BranchAutoSuggestion(in);
        }

        public BranchAutoSuggestion[] newArray(int size) {
            return new BranchAutoSuggestion[size];
        }
    };
}
