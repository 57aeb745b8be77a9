package io.branch.search.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View

import io.branch.search.AppClickEvent
import io.branch.search.BranchBaseAppResult
import io.branch.search.BranchBaseLinkResult
import io.branch.search.BranchError
import io.branch.search.BranchLocalAppResult
import io.branch.search.BranchLogger
import io.branch.search.BranchSearchError
import io.branch.search.BranchSearchInternal
import io.branch.search.IBranchIntentHandler

/**
 * A search result shown to the user, together with its display metadata. It wraps either an app
 * result ([AppEntity]) or a link result ([LinkEntity]).
 *
 * Use [marshal] and [unmarshall] to convert an entity to and from a byte array.
 */
sealed class BranchEntity : Parcelable {

    abstract val title: String?
    abstract val description: String?
    abstract val isAd: Boolean
    abstract val primaryImage: ImageLoadingStrategy
    abstract val secondaryImage: ImageLoadingStrategy?
    abstract val containerType: String?
    abstract val contentType: String?
    abstract val branchExtra: BranchExtra?

    abstract fun isTheSameAs(other: Any?): Boolean

    /**
     * Opens this entity, using the intent handler of the current configuration if there is one.
     * Shortcut for `open(context, IBranchIntentHandler)`.
     *
     * @param context a [Context] instance.
     * @return null if the entity was opened, otherwise the error.
     */
    fun open(context: Context): BranchError? {
        // With no SDK instance or configuration the handler is null. Subclasses get that null and
        // decide what to do, and AppEntity then reports an error unless the result is a local app.
        val sdk = BranchSearchInternal.getInstance()
        val config = sdk?.configuration
        val provider = if (sdk != null && config != null) {
            config.intentHandler
        } else null
        return open(context, provider)
    }

    /**
     * Same as `open(context)`, but with an explicitly given intent handler.
     *
     * **See**: [IBranchIntentHandler].
     *
     * @param context a [Context] instance.
     * @return null if the entity was opened, otherwise the error.
     */
    abstract fun open(context: Context, intentHandler: IBranchIntentHandler?): BranchError?

    /**
     * Tracks impressions of this entity.
     *
     * @param v the view displaying this item.
     */
    abstract fun trackImpressions(v: View)

    /**
     * @param T the type of [BranchExtra] you want to retrieve data from
     * @return the [branchExtra] of this entity as [T], or null if there is none.
     */
    fun <T : BranchExtra> getExtra(): T? {
        // This is an unchecked cast. Because of erasure, a wrong T is not caught here and fails
        // later, at the caller's use site, with a ClassCastException.
        return branchExtra as? T
    }

    /**
     * An app entity. These entities hold meta-data about app results and can be used in
     * lists to display search results.
     *
     * @param app the [BranchBaseAppResult] result being wrapped in this entity.
     * @param title the app title.
     * @param description an optional description (can show up under the title in UI).
     * @param isAd true if this is an Ad.
     * @param primaryImage the primary image (icon).
     * @param secondaryImage optional secondary image.
     * @param retrievedLocally true if this result was retrieved locally.
     */
    data class AppEntity(
        val app: BranchBaseAppResult<*>,
        override val title: String,
        override val description: String?,
        override val isAd: Boolean = false,
        override val primaryImage: ImageLoadingStrategy,
        override val secondaryImage: ImageLoadingStrategy?,
        internal val retrievedLocally: Boolean,
        override val containerType: String?,
        override val contentType: String?,
        override val branchExtra: BranchExtra?
    ) : BranchEntity() {

        override fun open(
            context: Context,
            intentHandler: IBranchIntentHandler?
        ): BranchError? {
            // local apps open themselves
            if (app is BranchLocalAppResult) {
                // Local results open themselves, so the SDK launch tracking below is skipped. A
                // null search error means success, and then null is returned.
                return app.open(context, intentHandler)?.let {
                    BranchError.mapFromRemoteError(it)
                }
            }

            // otherwise the intent handler launches the app, and a successful launch is tracked
            val sdk = BranchSearchInternal.getInstance()
            // With no SDK instance or no handler, nothing can launch the app, so the error below
            // is returned rather than null.
            if (sdk != null && intentHandler != null) {
                // openApp returning false falls through to the ROUTING_ERR_UNABLE_TO_OPEN_APP
                // error below, and in that case no tracking happens.
                if (intentHandler.openApp(context, app.packageName, app.userHandle)) {
                    // Tracking and the click event are recorded only after a successful launch, so
                    // failed opens are never counted as launches.
                    sdk.trackEntity(
                        app, "launch_intent"
                    )

                    // The click is keyed by the result's session and request ids, with the current
                    // wall-clock time in milliseconds.
                    val clickEvent = AppClickEvent(
                        app.sessionId,
                        app.requestId,
                        System.currentTimeMillis(),
                        app.packageName
                    )
                    sdk.localInterface?.addRequestListener(clickEvent)
                    return null
                }
            }

            // This logs the package name that could not be opened before returning the routing
            // error.
            BranchLogger.log("AppEntity.open", app.packageName)
            return BranchError.mapFromRemoteError(
                BranchSearchError(BranchSearchError.ERR_CODE.ROUTING_ERR_UNABLE_TO_OPEN_APP)
            )
        }

        /**
         * This is written out by hand but compares every constructor property, so it agrees with
         * the data-class contract. A new property must be added here, in hashCode, toString and
         * the parcel code.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppEntity) return false

            if (app != other.app) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (isAd != other.isAd) return false
            if (primaryImage != other.primaryImage) return false
            if (secondaryImage != other.secondaryImage) return false
            if (retrievedLocally != other.retrievedLocally) return false
            if (containerType != other.containerType) return false
            if (contentType != other.contentType) return false
            return branchExtra == other.branchExtra
        }

        /**
         * Uses the usual 31-multiplier fold, with null counted as 0 and booleans as 1 or 0. It
         * must stay consistent with equals.
         */
        override fun hashCode(): Int {
            var result = app.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (if (isAd) 1 else 0)
            result = 31 * result + primaryImage.hashCode()
            result = 31 * result + (secondaryImage?.hashCode() ?: 0)
            result = 31 * result + (if (retrievedLocally) 1 else 0)
            result = 31 * result + (containerType?.hashCode() ?: 0)
            result = 31 * result + (contentType?.hashCode() ?: 0)
            result = 31 * result + (branchExtra?.hashCode() ?: 0)
            return result
        }

        /**
         * This is looser than equals. It matches on app name, package and the user handle's hash
         * code, and ignores title, images, ad flag and extras.
         */
        override fun isTheSameAs(other: Any?): Boolean {
            return (other is AppEntity && app.appName == other.app.appName &&
                    app.packageName == other.app.packageName &&
                    app.userHandle.hashCode() == other.app.userHandle.hashCode())
        }

        override fun toString(): String {
            return "AppEntity(" +
                    "app=$app, " +
                    "title=$title, " +
                    "description=$description, " +
                    "isAd=$isAd, " +
                    "primaryImage=$primaryImage, " +
                    "secondaryImage=$secondaryImage, " +
                    "retrievedLocally=$retrievedLocally, " +
                    "containerType=$containerType, " +
                    "contentType=$contentType, " +
                    "branchExtra=$branchExtra)"
        }

        /**
         * Does nothing if the SDK has no instance.
         */
        override fun trackImpressions(v: View) {
            BranchSearchInternal.getInstance()?.trackImpressions(
                v,
                app
            )
        }

        /**
         * No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag is set.
         */
        override fun describeContents() = 0

        /**
         * Booleans are written as ints (1 or 0) and read back as `!= 0`. Any change here must be
         * mirrored in CREATOR.createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(app, flags)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeInt(if (isAd) 1 else 0)
            parcel.writeParcelable(primaryImage, flags)
            parcel.writeParcelable(secondaryImage, flags)
            parcel.writeInt(if (retrievedLocally) 1 else 0)
            parcel.writeString(containerType)
            parcel.writeString(contentType)
            parcel.writeParcelable(branchExtra, flags)
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<AppEntity> =
                object : Parcelable.Creator<AppEntity> {
                    // Reads must follow writeToParcel field for field: app, title, description,
                    // isAd, primaryImage, secondaryImage, retrievedLocally, containerType,
                    // contentType, branchExtra. Reordering or adding a field on one side only
                    // shifts every later read.
                    override fun createFromParcel(source: Parcel) =
                        AppEntity(
                            source.readParcelable(AppEntity::class.java.classLoader)!!,//
                            source.readString()!!,//
                            source.readString(),//
                            source.readInt() != 0,//
                            source.readParcelable(AppEntity::class.java.classLoader)!!,//
                            source.readParcelable(AppEntity::class.java.classLoader),//
                            source.readInt() != 0,//
                            source.readString(),//
                            source.readString(),//
                            source.readParcelable(AppEntity::class.java.classLoader)
                        )

                    // The array elements start as null, as Parcelable.Creator expects.
                    override fun newArray(size: Int) = arrayOfNulls<AppEntity>(size)
                }
        }
    }

    /**
     * A link entity. These entities hold meta-data about link results and can be used in
     * lists to display rich search results.
     *
     * @param link the [BranchBaseLinkResult] result being wrapped in this entity.
     * @param title the title.
     * @param description an optional description (can show up under the title in UI).
     * @param isAd true if this is an Ad.
     * @param primaryImage the primary image (icon).
     * @param secondaryImage optional secondary image.
     * @param retrievedLocally true if this result was retrieved locally.
     */
    data class LinkEntity(
        val link: BranchBaseLinkResult,
        override val title: String,
        override val description: String?,
        override val isAd: Boolean,
        override val primaryImage: ImageLoadingStrategy,
        override val secondaryImage: ImageLoadingStrategy?,
        internal val retrievedLocally: Boolean,
        override val containerType: String?,
        override val contentType: String?,
        override val branchExtra: BranchExtra?
    ) : BranchEntity() {

        override fun open(
            context: Context,
            intentHandler: IBranchIntentHandler?
        ): BranchError? {
            // A null search error from the link means it opened, and then null is returned.
            return link.open(context, intentHandler)?.let { BranchError.mapFromRemoteError(it) }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LinkEntity) return false

            if (link != other.link) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (isAd != other.isAd) return false
            if (primaryImage != other.primaryImage) return false
            if (secondaryImage != other.secondaryImage) return false
            if (retrievedLocally != other.retrievedLocally) return false
            if (containerType != other.containerType) return false
            if (contentType != other.contentType) return false
            return branchExtra == other.branchExtra
        }

        override fun hashCode(): Int {
            var result = link.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (if (isAd) 1 else 0)
            result = 31 * result + primaryImage.hashCode()
            result = 31 * result + (secondaryImage?.hashCode() ?: 0)
            result = 31 * result + (if (retrievedLocally) 1 else 0)
            result = 31 * result + (containerType?.hashCode() ?: 0)
            result = 31 * result + (contentType?.hashCode() ?: 0)
            result = 31 * result + (branchExtra?.hashCode() ?: 0)
            return result
        }

        /**
         * Same identity check as AppEntity, plus the link name. Display fields are ignored.
         */
        override fun isTheSameAs(other: Any?): Boolean {
            return (other is LinkEntity && link.appName == other.link.appName &&
                    link.destinationPackageName == other.link.destinationPackageName &&
                    link.userHandle.hashCode() == other.link.userHandle.hashCode() &&
                    link.name == other.link.name)
        }

        override fun trackImpressions(v: View) {
            BranchSearchInternal.getInstance()?.trackImpressions(
                v,
                link
            )
        }

        override fun toString(): String {
            return "LinkEntity(" +
                    "link=$link, " +
                    "title=$title, " +
                    "description=$description, " +
                    "isAd=$isAd, " +
                    "primaryImage=$primaryImage, " +
                    "secondaryImage=$secondaryImage, " +
                    "retrievedLocally=$retrievedLocally, " +
                    "containerType=$containerType, " +
                    "contentType=$contentType, " +
                    "branchExtra=$branchExtra)"
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(link, flags)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeInt(if (isAd) 1 else 0)
            parcel.writeParcelable(primaryImage, flags)
            parcel.writeParcelable(secondaryImage, flags)
            parcel.writeInt(if (retrievedLocally) 1 else 0)
            parcel.writeString(containerType)
            parcel.writeString(contentType)
            parcel.writeParcelable(branchExtra, flags)
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<LinkEntity> =
                object : Parcelable.Creator<LinkEntity> {
                    // The order must match writeToParcel exactly, as in AppEntity. The !! on link,
                    // title and primaryImage throws if the parcel holds null where the constructor
                    // needs a value.
                    override fun createFromParcel(source: Parcel): LinkEntity {
                        return LinkEntity(
                            source.readParcelable(LinkEntity::class.java.classLoader)!!,//
                            source.readString()!!,//
                            source.readString(),//
                            source.readInt() != 0,//
                            source.readParcelable(LinkEntity::class.java.classLoader)!!,//
                            source.readParcelable(LinkEntity::class.java.classLoader),//
                            source.readInt() != 0,//
                            source.readString(),//
                            source.readString(),//
                            source.readParcelable(LinkEntity::class.java.classLoader)
                        )
                    }

                    override fun newArray(size: Int) = arrayOfNulls<LinkEntity>(size)
                }
        }
    }

    companion object {

        /**
         * Marshalls an entity to a byte array.
         *
         * @return the marshalled byte array.
         */
        @JvmStatic
        fun marshal(branchEntity: BranchEntity): ByteArray {
            val parcel = Parcel.obtain()
            // writeParcelable records the concrete class name before the fields, so unmarshall can
            // find the right CREATOR (AppEntity or LinkEntity) without knowing the subtype in
            // advance.
            parcel.writeParcelable(branchEntity, 0)
            // The bytes come from Android's Parcel format, so they are only meant for unmarshall
            // within the same process or device, not for long-term storage.
            val marshalled = parcel.marshall()
            // The parcel comes from a shared pool, so it is recycled only after its bytes have
            // been copied out by marshall.
            parcel.recycle()
            return marshalled
        }

        /**
         * Unmarshalls an entity from a byte array produced by [marshal].
         *
         * @return the unmarshalled entity.
         */
        @JvmStatic
        fun unmarshall(bytes: ByteArray): BranchEntity? {
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end of the data, so it must be rewound to
            // 0 before readParcelable, or the read starts past the bytes and fails.
            parcel.setDataPosition(0)
            val entity =
                parcel.readParcelable<BranchEntity>(BranchEntity::class.java.classLoader)
            parcel.recycle()
            return entity
        }
    }
}
