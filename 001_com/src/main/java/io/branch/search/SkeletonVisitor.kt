/*
 * Bundles the search instance, virtual request, ad logic, package checker and search type with an
 * ad-preparing function, plus a mutable processedAd flag defaulting to false.
 */
package io.branch.search

import io.branch.search.internal.ui.AdLogic

internal data class SkeletonVisitor(
    val branchSearch: BranchSearchInternal,
    val virtualRequest: VirtualRequest,
    val adLogic: AdLogic,
    val prepareAds: (
            visitor: SkeletonVisitor,
            results: List<BranchBaseAppResult<out BranchBaseLinkResult>>
    ) -> List<BranchBaseAppResult<out BranchBaseLinkResult>>,
    val contextDelegate: PackageChecker,
    val api: SearchType,
    var processedAd: Boolean = false
)
