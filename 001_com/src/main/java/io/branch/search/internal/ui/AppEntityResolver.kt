package io.branch.search.internal.ui

import kotlinx.serialization.Serializable

/**
 * Entity resolver describing how to take the entity's data and show it on the UI.
 *
 * @property name the title of the entity.
 * @property description the description of the entity.
 * @property primaryImage a main image to associate with the entity.
 * @property secondaryImage a secondary image that may be associated with the entity.
 * @property extra an additional resolver for extra entity data.
 */
@Serializable
internal data class AppEntityResolver(
        val name: StringResolver,
        val description: StringResolver? = null,
        val primaryImage: ImageResolver = ImageResolver.FromApp,
        val secondaryImage: ImageResolver? = null,
        val extra: ExtraResolver? = null
)
