/*
 * Holds one shared feature flag whose rule requires tracking status OPTED_IN, exposed as a static
 * field and a getter.
 */
package io.branch.search;

import io.branch.search.internal.control.FeatureFlag;
import io.branch.search.internal.control.FeatureRule;

public final class TrackingFeatureFlags {
    public final static FeatureFlag trackingFlag = new FeatureFlag(
            new FeatureRule.TrackingStatus(BranchConfiguration.BranchTrackingStatus.OPTED_IN)
    );

    public static FeatureFlag getTrackingFlag() {
        return trackingFlag;
    }
}
