package io.branch.search.ui

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Wrapper for the extra information added to a [BranchEntity]
 */
sealed class BranchExtra : Parcelable {

    /**
     * Extra app store information added to a [BranchEntity]
     */
    @Parcelize
    data class AppStoreExtra(
        val averageRating: Float,
        val ratingsCount: Long,
        val downloadsCount: String,
        val appSizeInMB: String
    ) : BranchExtra()
}
