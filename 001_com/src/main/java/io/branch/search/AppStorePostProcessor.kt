/*
 * Turns an app store search response into a result. parseValues pulls the "values" array out as a
 * list of objects. postProcess runs the local SQL app store search over the virtual request and
 * the JSON, then wraps the outcome in a success pair or a post-processing failure.
 */
package io.branch.search

import kotlin.jvm.JvmStatic
import org.json.JSONObject

internal object AppStorePostProcessor {

    /**
     * Parse the values of the response.
     */
    @JvmStatic fun parseValues(jsonObject: JSONObject): List<JSONObject> {
        // A missing or non-array "values" key gives an empty list, not null.
        return jsonObject.optJSONArray("values")?.run {
            (0 until length()).map { getJSONObject(it) }
        } ?: listOf()
    }

    suspend fun postProcess(
        virtualRequest: VirtualRequest,
        environment: BranchSearchInternal,
        request: BranchAppStoreRequest,
        json: JSONObject
    ): Response2<BranchSearchError, Pair<BranchAppStoreSearchResult, VirtualRequest>> {
        val result = try {
            val results = environment
                .localInterface
                .rawSqlHandler
                .appStoreSearch(virtualRequest, request, json)
            BranchAppStoreSearchResult(results, virtualRequest.requestId)
        } catch (e: Exception) {
            BranchLogger.logError("AppStorePostProcessor", e)
            null
        }
        return result?.let { Response2.Success(Pair(it, virtualRequest)) }
            ?: Response2.Failure(BranchSearchError(BranchSearchError.ERR_CODE.POST_PROCESSING_ERR))
    }
}
