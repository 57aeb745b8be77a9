package io.branch.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a local search result and marks each of its app results with a label.
 */
public class LabeledSearchResult extends BranchLocalSearchResult {

    public final String label;

    public LabeledSearchResult(BranchLocalSearchResult base, String label) {
        super(base.getResults(), base.requestId);
        this.label = label;
    }

    /**
     * Wraps the results again on every call, so each call returns new LabeledAppResult objects.
     */
    @Override
    public List<BranchLocalAppResult> getResults() {
        List<BranchLocalAppResult> results = new ArrayList<>();
        for (BranchLocalAppResult result: super.getResults()) {
            results.add(new LabeledAppResult(result, label));
        }
        return results;
    }
}
