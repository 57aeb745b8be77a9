/*
 * Evaluates a tree of boolean rules against UserData: leaf rules check a constant or the tracking
 * status, and NOT, AND and OR combine child rules recursively. Each subclass is serialized under
 * its SerialName label.
 */
package io.branch.search.internal.control

import io.branch.search.BranchConfiguration
import io.branch.search.UserData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal sealed class FeatureRule {

    abstract fun matches(userData: UserData): Boolean

    @Serializable
    @SerialName("NOT")
    data class Not(val rule: FeatureRule) : FeatureRule() {
        override fun matches(userData: UserData) = !rule.matches(userData)
    }

    @Serializable
    @SerialName("AND")
    data class And(val rules: List<FeatureRule>): FeatureRule() {
        /**
         * An empty list matches, since all() is true for no elements; evaluation stops at the
         * first failing child.
         */
        override fun matches(userData: UserData) = rules.all { it.matches(userData) }
    }

    @Serializable
    @SerialName("OR")
    data class Or(val rules: List<FeatureRule>): FeatureRule() {
        /**
         * An empty list never matches; evaluation stops at the first matching child.
         */
        override fun matches(userData: UserData) = rules.any { it.matches(userData) }
    }

    @Serializable
    @SerialName("Constant")
    data class Constant(val value: Boolean) : FeatureRule() {
        override fun matches(userData: UserData) = value
    }

    @Serializable
    @SerialName("TrackingStatus")
    data class TrackingStatus(val value: BranchConfiguration.BranchTrackingStatus) : FeatureRule() {
        override fun matches(userData: UserData) = userData.analyticsTrackingStatus == value
    }

}
