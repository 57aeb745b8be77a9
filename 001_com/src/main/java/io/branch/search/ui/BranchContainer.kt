package io.branch.search.ui

import android.os.Parcelable

/**
 * Native implementation of Branch's UI container layout. Based on the container layouts from Branch.io
 */
interface BranchContainer : Parcelable {

    /**
     * Describes the type of this container. This can be a package name (ex: com.google.android.tv) or an identifier.
     */
    val containerType: String?

    /**
     * The title of this container.
     */
    val header: String?

    /**
     * The primary image of this container.
     */
    val primaryImage: ImageLoadingStrategy?

    /**
     * The content entities in this container
     */
    val content: List<BranchEntity>
}
