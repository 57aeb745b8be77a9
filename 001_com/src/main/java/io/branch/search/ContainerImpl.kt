/*
 * BranchContainer that can be passed through an Android Parcel. writeToParcel writes the header,
 * image strategy, entity count, each entity and the container type, and ContainerCreator reads
 * them back in exactly that order. A change to one side must be made on the other as well.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable
import io.branch.search.ui.BranchContainer
import io.branch.search.ui.BranchEntity
import io.branch.search.ui.ImageLoadingStrategy
import kotlin.jvm.JvmField

internal data class ContainerImpl(
    override val header: String?,
    override val primaryImage: ImageLoadingStrategy?,
    override val content: List<BranchEntity>,
    override val containerType: String?
) : BranchContainer, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(header)
        parcel.writeParcelable(primaryImage, i)
        val entityCount = content.size
        // The count goes before the entities so the reader knows how many to read. An empty list
        // writes 0, and nothing is read back for it.
        parcel.writeInt(entityCount)
        for (entity in content) {
            parcel.writeParcelable(entity, i)
        }
        parcel.writeString(containerType)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ContainerImpl> = ContainerCreator()
    }

    internal class ContainerCreator : Parcelable.Creator<ContainerImpl> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(input: Parcel): ContainerImpl {
            val header = input.readString()
            val imageLoadingStrategy = input.readParcelable<ImageLoadingStrategy>(ContainerImpl::class.java.classLoader)
            val entityCount = input.readInt()
            val entities = ArrayList<BranchEntity?>(entityCount)
            for (i in 0 until entityCount) {
                entities.add(input.readParcelable(ContainerImpl::class.java.classLoader))
            }
            val containerType = input.readString()
            // readParcelable returns nullable values, so the list is built as nullable and then
            // cast, which is why the unchecked-cast warning is suppressed.
            return ContainerImpl(header, imageLoadingStrategy, entities as List<BranchEntity>, containerType)
        }

        override fun newArray(size: Int): Array<ContainerImpl?> = arrayOfNulls(size)
    }
}
