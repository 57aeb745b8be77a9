/*
 * Builds an app-store search request from a raw query, normalizing it once at construction.
 * createEvent wraps both strings in a UnifiedVirtualRequest stamped with the current time. toJson
 * adds the query fields to the base JSON only when the search singleton exists and query logging
 * is enabled.
 */
package io.branch.search

import org.json.JSONObject

class BranchAppStoreRequest : BranchDiscoveryRequest<BranchAppStoreRequest> {

    val query: String
    val normalizedQuery: String

    private constructor (query: String) {
        this.query = query
        this.normalizedQuery = SearchTextNormalizer.normalize(query, true)
    }

    override fun createEvent(
        id: String,
        api: String?
    ): UnifiedVirtualRequest =
        UnifiedVirtualRequest(
            id,
            System.currentTimeMillis(),
            api,
            query,
            normalizedQuery
        )

    companion object {

        /**
         * Create a request for the search service.
         *
         * @param query the search query.
         */
        @JvmStatic
        fun create(query: String): BranchAppStoreRequest =
            BranchAppStoreRequest(query)
    }

    override fun toJson(): JSONObject = super.toJson().apply {

        BranchSearchInternal.getInstance()?.let { bs ->
            if (!bs.configuration.isQueryLoggingDisabled()) {
                    putOpt("user_query_len", query.length)

                var qPart = query
                // Caps the logged text at 256 characters. For example, a 300-character query sends
                // its first 256 characters, while user_query_len still reports 300.
                if (qPart.length > 256)
                    qPart = qPart.substring(0, 256)
                putOpt("user_query", qPart)

                // The normalized query is capped the same way on its own, since normalization can
                // change the length.
                qPart = normalizedQuery
                if (qPart.length > 256)
                    qPart = qPart.substring(0, 256)
                putOpt("user_query_norm", qPart)
            }
        }
    }
}
