package io.branch.search.internal.ui

import io.branch.search.ResultEntityProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An adaptive way to build a [BranchContainer] from remote data. See derivatives.
 */
@Serializable
sealed class ContainerResolver {
    abstract val containerType: String?

    /**
     * Used for apps. Build a container based on the [BranchAppResult] structure.
     *
     * @param header an optional container label.
     * @param entities defines how entities should be built for each app.
     * @param maxApps the maximum number of entities per container.
     */
    @Serializable
    @SerialName("AppsContainer")
    internal data class AppContainerResolver(
        val header: String?,
        val entities: AppEntityResolver,
        val maxApps: Int? = null,
        override val containerType: String? = null
    ) : ContainerResolver()

    /**
     * Used for deep links. Build a container based on the [BranchDeepLinkResult] structure.
     *
     * @param header an optional string resolver that resolves into a container label.
     * @param primaryImage an optional [ImageResolver].
     * @param entities defines how entities should be built for each deep link result.
     * @param includeAppAtTop if set, the owner app is included at the top of this container.
     */
    @Serializable
    @SerialName("LinksContainer")
    internal data class LinkContainerResolver(
        val header: StringResolver?,
        val primaryImage: ImageResolver?,
        override val entities: LinkEntityResolver,
        override val includeAppAtTop: AppEntityResolver? = null,
        override val containerType: String? = null,
    ) : ContainerResolver(), ResultEntityProvider

    /**
     * Used for deep links.
     *
     * @param header an optional container label.
     * @param entities defines how entities should be built for each deep link result.
     * @param includeAppAtTop if set, the owner app is included at the top of this container.
     */
    @Serializable
    @SerialName("FlatLinkContainer")
    internal data class FlatLinkContainerResolver(
        val header: String?,
        override val entities: LinkEntityResolver,
        override val includeAppAtTop: AppEntityResolver? = null,
        override val containerType: String? = null,
    ) : ContainerResolver(), ResultEntityProvider
}
