/*
 * Sealed, serializable resolvers for extra entity data.
 */
package io.branch.search.internal.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Resolver for extra entity data.
 */
@Serializable
sealed class ExtraResolver {
    /**
     * A stateless variant, serialized under the name FromAppStoreLink.
     */
    @Serializable
    @SerialName("FromAppStoreLink")
    object FromAppStoreLink : ExtraResolver()
}
