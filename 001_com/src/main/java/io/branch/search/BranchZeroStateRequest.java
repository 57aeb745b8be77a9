package io.branch.search;

import androidx.annotation.NonNull;

/**
 * A request for suggestions to show before the user types anything.
 */
public class BranchZeroStateRequest extends BranchDiscoveryRequest<BranchZeroStateRequest> {

    /**
     * A new request each call; it carries no query of its own.
     */
    @NonNull
    public static BranchZeroStateRequest create() {
        return new BranchZeroStateRequest();
    }
}
