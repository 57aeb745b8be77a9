/*
 * Defines two serializable image source choices; kotlinx serialization tells the variants apart by
 * their SerialName discriminator.
 */
package io.branch.search.internal.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal sealed class ImageResolver {
    @Serializable
    @SerialName("FromApp")
    internal object FromApp: ImageResolver()

    @Serializable
    @SerialName("FromLink")
    internal object FromLink: ImageResolver()
}
