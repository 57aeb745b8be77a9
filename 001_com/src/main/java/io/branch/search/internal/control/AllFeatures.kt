/*
 * A serializable set of five feature flags; any flag missing from decoded data falls back to
 * TrackingFeatureFlags.trackingFlag.
 */
package io.branch.search.internal.control

import io.branch.search.TrackingFeatureFlags
import kotlinx.serialization.Serializable

@Serializable
data class AllFeatures(
    val remote_search: FeatureFlag = TrackingFeatureFlags.trackingFlag,
    val app_store_search: FeatureFlag = TrackingFeatureFlags.trackingFlag,
    val query_hint: FeatureFlag = TrackingFeatureFlags.trackingFlag,
    val auto_suggest: FeatureFlag = TrackingFeatureFlags.trackingFlag,
    val analytics: FeatureFlag = TrackingFeatureFlags.trackingFlag
) {
    /**
     * Accessors give four of the flags camelCase names; analytics is reached only through its
     * property.
     */
    fun search(): FeatureFlag = remote_search
    fun appStore(): FeatureFlag = app_store_search
    fun queryHint(): FeatureFlag = query_hint
    fun autoSuggest(): FeatureFlag = auto_suggest
}
