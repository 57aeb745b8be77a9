package io.branch.search.internal.shared

import io.branch.search.ui.BranchEntity

/**
 * Whether this [BranchEntity] is remote, i.e. was not retrieved locally.
 */
@Deprecated("This method is not for public use and isn't safe as it may throw an IllegalStateException.")
fun BranchEntity.isRemote(): Boolean = when (this) {
    is BranchEntity.AppEntity -> !retrievedLocally
    is BranchEntity.LinkEntity -> !retrievedLocally
}
