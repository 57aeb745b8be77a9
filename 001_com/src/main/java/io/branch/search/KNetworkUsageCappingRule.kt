/*
 * Describes a network usage cap: a byte limit over a number of days, applied to requests whose
 * channel and connection type match the rule's pipe-wrapped lists. create expands group names such
 * as ALL_WIFI into their members and wraps the result as |a|b|. matchesRequest then looks for
 * |value| in those strings, treating a null list or || as matching anything.
 */
package io.branch.search

import android.text.TextUtils
import kotlinx.serialization.Serializable

@Serializable
data class KNetworkUsageCappingRule(
        val days: Int,
        val byte_limit: Long,
        // matches pipe-delineated channels
        val channels: String?,
        // matches pipe-delineated connection types
        val connection_types: String?
) {
    companion object {
        /**
         * Group names allowed in the channel field; each expands to the ApiChannel values it
         * lists, joined with pipes.
         */
        private val localTypeAliases: Map<String, String> = mapOf(
            "LOCAL_IMAGES" to joinAliases(
                ApiChannel.LOCAL_SEARCH_AD_IMAGE_PRELOAD,
                ApiChannel.LOCAL_ZERO_STATE_AD_IMAGE_PRELOAD,
                ApiChannel.LOCAL_SEARCH_LINK_IMAGE_PRELOAD,
                ApiChannel .LOCAL_ZERO_STATE_LINK_IMAGE_PRELOAD
            ),
            "ADS_IMAGES" to joinAliases(
                ApiChannel.LOCAL_SEARCH_AD_IMAGE_PRELOAD,
                ApiChannel.LOCAL_ZERO_STATE_AD_IMAGE_PRELOAD
            ),
            "ALL_LOCAL" to joinAliases(
                ApiChannel.LOCAL_SEARCH_AD_IMAGE_PRELOAD,
                ApiChannel.LOCAL_ZERO_STATE_AD_IMAGE_PRELOAD,
                ApiChannel.LOCAL_SEARCH_LINK_IMAGE_PRELOAD,
                ApiChannel .LOCAL_ZERO_STATE_LINK_IMAGE_PRELOAD,
                ApiChannel.LOCAL_CONTENT
            )
        )

        /**
         * Connection type groups; for example, ALL_WIFI expands to wifi|wifi:metered.
         */
        private val networkTypeAliases: Map<String, String> = mapOf(
            "ALL_WIFI" to joinAliases("wifi", "wifi:metered"),
            "ALL_CELLULAR" to joinAliases("cellular", "cellular:metered"),
            "ALL_METERED" to joinAliases("wifi:metered", "cellular:metered"),
            "ALL_NONMETERED" to joinAliases("wifi", "cellular")
        )

        fun create(days: Int, byte_limit: Long, channel: String?, connection_type: String?) =
            KNetworkUsageCappingRule(
                days,
                byte_limit,
                resolveAliases(localTypeAliases, channel),
                resolveAliases(networkTypeAliases, connection_type)
            )

        /**
         * Example: with networkTypeAliases, "ALL_WIFI|cellular" becomes
         * |wifi|wifi:metered|cellular|. Empty segments are skipped and unknown names are kept as
         * they are. An input of only pipes gives a single |, which matches no value.
         */
        private fun resolveAliases(aliases: Map<String, String>, matcher: String?): String? {
            // Null or empty means no restriction, because matchesRequest treats a null list as
            // matching everything.
            if (TextUtils.isEmpty(matcher)) {
               return null
            }

            return buildString {
                matcher!!.split("|").forEach {
                    if (!it.isNullOrEmpty()) {
                        append("|")
                        append(aliases.getOrElse(it) { it })
                    }
                }
                // The closing pipe puts every value between two pipes, so a whole-value search
                // can't hit a prefix such as wifi inside wifi:metered.
                append("|")
            }
        }

        private fun joinAliases(vararg items: Any) = items.joinToString("|")

        @JvmStatic
        fun matchesRequest(
                requestChannel: String, requestConnectionType: String?, rule: KNetworkUsageCappingRule
        ): Boolean {
            // channel is required so no null check
            val ruleChannelTypes = rule.channels
            val matchesChannel = ruleChannelTypes?.let {
                // || is accepted as a match-all value alongside null.
                it == "||" || it.contains("|$requestChannel|")
            } ?: true

            // A request with no connection type passes this test whatever the rule lists.
            val matchesNetworkType = requestConnectionType?.let {
                rule.connection_types?.let { types ->
                    types == "||" || types.contains("|$it|")
                } ?: true
            } ?: true

            return matchesChannel && matchesNetworkType
        }
    }
}
