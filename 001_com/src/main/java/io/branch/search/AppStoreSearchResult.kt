/*
 * Wraps a single app store link as an app result. Every base field is copied from that link, with
 * a fixed 0.0f score, the APP_STORE_SEARCH request type and the link as the only entry. Parcelling
 * stores just the link, so a reread object rebuilds the same base values from it.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable

class AppStoreSearchResult(
    val link: BranchAppStoreLinkResult
) : BranchBaseAppResult<BranchAppStoreLinkResult>(
    link.apiName,
    link.requestId,
    link.resultId,
    link.destination_store_id,
    link.userHandle,
    link.appName,
    link.imageUrl,
    link.ranking_hint,
    0.0f,
    listOf(link),
    RequestType.APP_STORE_SEARCH,
    link.destination_store_id,
    "app_store_search",
    "app_store"
) {

    init {
        attachLinks()
    }

    /**
     * Reads the link, the only thing writeToParcel writes; the base fields are derived from it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BranchAppStoreLinkResult::class.java.classLoader)!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(link, 0)
    }

    /**
     * Android finds this creator through the static CREATOR field that the companion's name
     * produces; newArray returns nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<AppStoreSearchResult> {
        override fun createFromParcel(parcel: Parcel): AppStoreSearchResult = AppStoreSearchResult(parcel)
        override fun newArray(size: Int): Array<AppStoreSearchResult?> = arrayOfNulls(size)
    }
}
