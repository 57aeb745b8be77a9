package io.branch.search

import io.branch.search.ui.BranchContainer
import io.branch.search.ui.BranchEntity

/**
 * Tracks the impression URLs of the links in [results], up to the configured limit.
 */
internal fun <T : BranchBaseLinkResult> BranchSearchInternal.trackImpressionUrls(
    results: List<BranchBaseAppResult<T>>
) {
    val maxTrackedImpressions: Int = remoteConfiguration.impressionTrackingLimit() ?: -1

    // Only the flattened link index counts toward the limit, across all results; with no
    // configured limit the bound is -1, so nothing is enqueued.
    results.flatMap { it.links }.foldIndexed(Unit) { index, _, link ->
        if (index < maxTrackedImpressions) {
            enqueueImpressionUrl(link.impressionUrl)
        }
    }
}

/**
 * Tracks the impression URLs of the link entities in [results], up to the configured limit.
 */
internal fun BranchSearchInternal.trackContainerImpressions(
    results: List<BranchContainer>
) {
    // With no configured limit this is -1 and no impression is tracked.
    val maxTrackedImpressions: Int = remoteConfiguration.impressionTrackingLimit() ?: -1
    // Only link entities count toward the limit, so other content does not use up slots.
    results.flatMap {
        it.content.filterIsInstance<BranchEntity.LinkEntity>()
    }.foldIndexed(Unit) { index, _, link ->
        if (index < maxTrackedImpressions) {
            enqueueImpressionUrl(link.link.impressionUrl)
        }
    }
}
