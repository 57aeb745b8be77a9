package io.branch.search.internal.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describes the containers to resolve and the ad logic to apply to them.
 */
@Serializable
internal sealed class UISkeletonResolver {
    /**
     * Every variant must supply ad logic for its containers.
     */
    abstract val adLogic: AdLogic
    
    /**
     * The "Default" serial name is the type discriminator in serialized JSON; renaming it breaks
     * decoding of existing payloads.
     */
    @Serializable
    @SerialName("Default")
    data class Default(
        val containers: List<ContainerResolver>,
        override val adLogic: AdLogic
    ) : UISkeletonResolver()
}
