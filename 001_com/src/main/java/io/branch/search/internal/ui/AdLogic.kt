package io.branch.search.internal.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Logic for determining ads: [AdLogic.Static] or [AdLogic.DingBasedOnOrganic].
 */
@Serializable
internal sealed class AdLogic {
    abstract val resolver: LinkEntityResolver

    /**
     * Ad logic with only a [resolver].
     */
    @Serializable
    @SerialName("Static")
    class Static(override val resolver: LinkEntityResolver) : AdLogic()

    /**
     * Ad logic with a [resolver] and a rank, serialized as "toRank" (defaults to 1000).
     */
    @Serializable
    @SerialName("DingBasedOnOrganic")
    class DingBasedOnOrganic(
        @SerialName("toRank") val rank: Int = 1000,
        override val resolver: LinkEntityResolver
    ) : AdLogic()

    // Equal when of the same subclass with equal resolver and, for DingBasedOnOrganic, equal rank.
    override fun equals(other: Any?): Boolean {
        /**
         * Null and non-AdLogic values are never equal.
         */
        if (other !is AdLogic) return false
        /**
         * A Static and a DingBasedOnOrganic are never equal, even with the same resolver.
         */
        return if (this is Static && other is Static) {
            this.resolver == other.resolver
        } else if (this is DingBasedOnOrganic && other is DingBasedOnOrganic) {
            // Two DingBasedOnOrganic values with equal resolvers but different ranks are unequal.
            this.resolver == other.resolver && this.rank == other.rank
        } else false
    }
}
