package io.branch.search.internal.ui

import kotlinx.serialization.Serializable

/**
 * Describes how the name, description, images and extra of a link entity are resolved.
 */
@Serializable
internal data class LinkEntityResolver(
    val name: StringResolver,
    val description: StringResolver?,
    val primaryImage: ImageResolver = ImageResolver.FromLink,
    val secondaryImage: ImageResolver? = null,
    val extra: ExtraResolver? = null
)
