/*
 * Models one app-store search hit and lets it travel in a Parcel. The constructor packs the
 * link-level values into a JSONObject through the companion's toJsonObject. It passes that object,
 * the app name, the store id, the request id, the APP_STORE_SEARCH type, the current process's
 * user handle and the impression URL to BranchBaseLinkResult. Rating, ratings count, download
 * count and app size stay as this class's own properties. writeToParcel and the private Parcel
 * constructor must keep the same order of 18 values; changing one side alone shifts every later
 * value into the wrong field.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import org.json.JSONArray
import org.json.JSONObject

class BranchAppStoreLinkResult(
    entityId: String,
    requestId: String,
    resultId: Int,
    appStoreId: String,
    linkName: String,
    appName: String,
    rankingHint: String,
    iconUrl: String,
    description: String,
    impressionUrl: String,
    clickTrackingUrl: String,
    containerType: String,
    contentType: String,

    val averageRating: Float,

    val ratingsCount: Long,

    val downloadsCount: String,

    val appSizeInMB: String,

    private val linking: String
) :
    BranchBaseLinkResult(
        CREATOR.toJsonObject(
            entityId,
            linkName,
            description,
            iconUrl,
            rankingHint,
            linking,
            clickTrackingUrl,
            containerType,
            contentType
        ),
        "app_store_app",
        requestId,
        resultId,
        appName,
        appStoreId,
        RequestType.APP_STORE_SEARCH,
        Process.myUserHandle(),
        impressionUrl
    ) {

    // Reads the values in the order writeToParcel writes them.
    private constructor(parcel: Parcel) : this(
        parcel.optString(),
        parcel.optString(),
        parcel.readInt(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString(),
        parcel.readFloat(),
        parcel.readLong(),
        parcel.optString(),
        parcel.optString(),
        parcel.optString()
    )

    /**
     * Writes the values in the order of the primary constructor's parameters, so that the private
     * constructor can read them back one to one. A String, Int, Float or Long must keep its slot,
     * because a read of the wrong type misparses the rest of the Parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entity_id)
        parcel.writeString(requestId)
        parcel.writeInt(resultId)
        parcel.writeString(destination_store_id)
        parcel.writeString(name)
        parcel.writeString(appName)
        parcel.writeString(ranking_hint)
        parcel.writeString(imageUrl)
        parcel.writeString(description)
        parcel.writeString(impressionUrl)
        parcel.writeString(clickTrackingUrl)
        parcel.writeString(containerType)
        parcel.writeString(contentType)
        parcel.writeFloat(averageRating)
        parcel.writeLong(ratingsCount)
        parcel.writeString(downloadsCount)
        parcel.writeString(appSizeInMB)
        // linking goes out as its raw text, not as the built JSONArray, because the constructor
        // expects the string and parses it again on read.
        parcel.writeString(linking)
    }

    /**
     * The companion is named CREATOR so that Android finds the static CREATOR field Parcelable
     * requires. It also hosts toJsonObject, which can be called in the superclass constructor call
     * because it needs no instance.
     */
    companion object CREATOR : Parcelable.Creator<BranchAppStoreLinkResult> {
        override fun createFromParcel(parcel: Parcel): BranchAppStoreLinkResult {
            return BranchAppStoreLinkResult(parcel)
        }

        /**
         * Returns an array filled with nulls, for the platform to fill with unparcelled items.
         */
        override fun newArray(size: Int): Array<BranchAppStoreLinkResult?> {
            return arrayOfNulls(size)
        }

        private fun toJsonObject(
            entityId: String,
            linkName: String,
            description: String,
            imageUrl: String,
            rankingHint: String,
            linking: String,
            clickTrackingUrl: String,
            containerType: String,
            contentType: String
        ): JSONObject {
            // Keys follow the base result's JSON naming. contentType is stored as "entity_type"
            // and clickTrackingUrl as "click_tracking_link".
            return JSONObject().apply {
                put("entity_id", entityId)
                put("name", linkName)
                put("ranking_hint", rankingHint)
                put("description", description)
                put("image_url", imageUrl)
                put("click_tracking_link", clickTrackingUrl)
                put("container_type", containerType)
                put("entity_type", contentType)
                // JSONArray(linking) throws a JSONException when linking is not JSON array text,
                // so a malformed value makes the whole construction fail.
                put("linking", JSONArray(linking))
            }
        }
    }
}
