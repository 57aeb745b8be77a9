package io.branch.search.internal.control

import io.branch.search.BranchSearchInternal
import io.branch.search.UserData
import kotlinx.serialization.Serializable

/**
 * A remotely configurable switch: the feature is allowed while its rule matches the user's data.
 */
@Serializable
data class FeatureFlag internal constructor(internal val rule: FeatureRule) {

    /**
     * Only the tracking status goes into UserData, so a rule can match nothing else.
     */
    fun isAllowed(branchSearch: BranchSearchInternal): Boolean =
        rule.matches(UserData(branchSearch.trackingStatus))
}
