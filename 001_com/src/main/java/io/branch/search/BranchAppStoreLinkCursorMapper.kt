/*
 * Turns each cursor row into an app store link result tied to one virtual request, then filters
 * the collected results. mapRow reads named columns, using fallback values for some of them, and
 * puts the request id into the click tracking URL. It takes the next sequence number from the
 * request as the result id and registers the result with the request, together with the row's
 * ANA_-prefixed columns. collect keeps only the results whose validate call accepts that same
 * request.
 */
package io.branch.search

import android.database.Cursor
import kotlin.text.replace

internal class BranchAppStoreLinkCursorMapper(private val virtualRequest: VirtualRequest) :
    RowMapper<BranchAppStoreLinkResult, @JvmSuppressWildcards List<BranchAppStoreLinkResult>> {

    companion object {
        /**
         * Lives in the companion object, so every mapper instance shares this one reader of
         * ANA_-prefixed analytics columns.
         */
        private val analyticsPrefix = PrefixedCursorReader("ANA_")
    }

    override fun mapRow(cur: Cursor): BranchAppStoreLinkResult {
        val entityId = cur.getString("entity_id")
        val packageName = cur.getString("package_name")
        val name = cur.getString("name")
        val appName = cur.getString("app_name", "")
        val imageLink = cur.getString("image_url")
        val description = cur.getString("description")
        val impressionLink = cur.getString("impression_url", "")
        val clickTrackingLink = cur.getString("click_tracking_link", "")
        val reqId = virtualRequest.requestId
        val wrappedClickLink =
            clickTrackingLink.replace("%7B%7Brequest_id%7D%7D", reqId)
        val position = cur.getString("ranking_hint", "")
        val averageRating = cur.getFloat("average_rating")
        val ratingsCount = cur.getLong("ratings_count")
        val downloadsCount = cur.getString("downloads_count")
        val appSize = cur.getString("app_size")
        val linking = cur.getString("linking")
        val containerId = cur.getString("container_type", "app_store_search")
        val contentType = cur.getString("content_type", "app_store")
        // Each call advances the request's sequence, so result ids follow the order in which rows
        // are mapped.
        val sequence = virtualRequest.nextSequence()

        val linkResult = BranchAppStoreLinkResult(
            entityId = entityId,
            requestId = reqId,
            resultId = sequence,
            appStoreId = packageName,
            linkName = name,
            appName = appName,
            rankingHint = position,
            iconUrl = imageLink,
            description = description,
            impressionUrl = impressionLink,
            clickTrackingUrl = wrappedClickLink,
            containerType = containerId,
            contentType = contentType,
            averageRating = averageRating,
            ratingsCount = ratingsCount,
            downloadsCount = downloadsCount,
            appSizeInMB = appSize,
            linking = linking
        )
        virtualRequest.addResult(linkResult, analyticsPrefix.readRow(cur))
        return linkResult
    }

    override fun collect(queryResults: List<BranchAppStoreLinkResult>): List<BranchAppStoreLinkResult> {
        return queryResults.filter {
            it.validate(virtualRequest)
        }.toMutableList()
    }
}
