/*
 * Chooses and draws the icon for a search result as one of four parcelable variants: an installed
 * app's icon, a launcher shortcut icon, a remote URL with an optional fallback, or a file already
 * downloaded to cache. The companion's fromApp and fromLink pick the variant, trying local sources
 * before a blocking download, and build a Url variant when the download fails or yields no
 * existing file. Each variant's load(ImageView) draws itself, while the internal load overload
 * passes the variant to an ImageLoadingStrategyHandler instead.
 */
package io.branch.search.ui

import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.os.UserHandle
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException
import io.branch.search.BranchBaseAppResult
import io.branch.search.BranchBaseLinkResult
import io.branch.search.BranchLocalLinkResult
import io.branch.search.BranchLogger
import io.branch.search.DrawableRequest
import io.branch.search.ImageLoader
import io.branch.search.PackageChecker
import io.branch.search.R
import io.branch.search.RequestType
import io.branch.search.classifyLink
import io.branch.search.ShortcutIconCache
import kotlinx.android.parcel.Parcelize
import java.util.concurrent.ExecutionException

sealed class ImageLoadingStrategy: Parcelable, Image {

    @Parcelize
    data class AppIcon(val packageId: String, val user: UserHandle) : ImageLoadingStrategy() {
        override fun load(view: ImageView) {
            // Clears the view's branch_url_id tag before a local drawable is set, so no URL tag
            // from an earlier bind stays on the view.
            view.setTag(R.id.branch_url_id, null)
            view.setImageDrawable(ShortcutIconCache.loadAppIcon(packageId, user, view.context))
        }
    }

    @Parcelize
    data class Shortcut(val packageId: String, val user: UserHandle, val shortcutId: String) : ImageLoadingStrategy() {
        override fun load(view: ImageView) {
            view.setTag(R.id.branch_url_id, null)
            view.setImageDrawable(ShortcutIconCache.loadShortcutIcon(packageId, user, shortcutId, view.context))
        }
    }

    @Parcelize
    data class Url(val url: String, private val resultType: RequestType, val fallback: ImageLoadingStrategy?) : ImageLoadingStrategy() {
        override fun load(view: ImageView) {
            // At most one of these three is set, chosen by the fallback's type, and all stay null
            // when there is no fallback.
            var placeholderDrawable: Drawable? = null
            var fallbackUrl: String? = null
            var fallbackFile: String? = null
            when (fallback) {
                is AppIcon -> {
                    placeholderDrawable = ShortcutIconCache.loadAppIcon(fallback.packageId, fallback.user, view.context)
                }
                is Shortcut -> {
                    // The fallback's shortcut id is never read here, so any Shortcut fallback,
                    // including the one fromLink builds with a made-up id, shows this default
                    // drawable.
                    placeholderDrawable = view.context.getDrawable(R.drawable.default_shortcut_icon)
                }
                is Url -> {
                    fallbackUrl = fallback.url
                }
                is FromCache -> {
                    fallbackFile = fallback.uri
                }
                null -> Unit
            }

            // Unlike the other variants, the tag is left untouched here, and the main request,
            // placeholder and both fallbacks all go to ImageLoader in one call.
            ImageLoader.getInstance().loadImage(DrawableRequest(url, resultType), view, placeholderDrawable, fallbackUrl, fallbackFile)
        }
    }

    @Parcelize
    data class FromCache(val uri: String) : ImageLoadingStrategy() {
        override fun load(view: ImageView) {
            view.setTag(R.id.branch_url_id, null)
            ImageLoader.getInstance().loadUrlInto(uri, view)
        }
    }


    /**
     * Hands each variant to its matching handler callback rather than drawing it into a view.
     */
    internal fun load(handler: ImageLoadingStrategyHandler) {
        when (this) {
            is AppIcon -> handler.onAppIcon(this)
            is Shortcut -> handler.onShortcut(this)
            is Url -> handler.onUrl(this)
            is FromCache -> handler.onFromCache(this)
        }
    }


    companion object {
        const val TAG = "ImageLoadingStrategy"

        /**
         * Skips block only for an ExecutionException whose cause is a GlideException with exactly
         * that message; any other exception, cause or message still runs block.
         */
        private inline fun checkRecordFailure(e: Exception, block: () -> Unit) {
            // Glide's "Failed to load resource" failures are not recorded
            if (e is ExecutionException) {
                val cause = e.cause
                if (cause is GlideException && cause.message == "Failed to load resource")  {
                    return
                }
            }
            block()
        }

        fun fromApp(contextDelegate: PackageChecker, app: BranchBaseAppResult<*>): ImageLoadingStrategy {
            // default (app icon)
            if (contextDelegate.isPackageInstalled(app.packageName)) {
                return ImageLoadingStrategy.AppIcon(app.packageName, app.userHandle)
            }

            // get() blocks the calling thread until the download completes or fails.
            try {
                val path = ImageLoader.getInstance().downloadFile(DrawableRequest(app.appIconUrl, app.resultType)).get()
                // A null or missing file falls through to the Url variant with no fallback, the
                // same result as a failed download.
                if (path != null && path.exists()) {
                    return ImageLoadingStrategy.FromCache(path.path)
                }
            } catch (e: Exception) {
                checkRecordFailure(e) {
                    BranchLogger.logWithError("ImageLoadingStrategy.fromApp", "package = ${app.packageName}, appIconUrl = ${app.appIconUrl}", e)
                }
            }
            return ImageLoadingStrategy.Url(app.appIconUrl, app.resultType,null)
        }

        fun fromLink(contextDelegate: PackageChecker, app: BranchBaseAppResult<*>, link: BranchBaseLinkResult): ImageLoadingStrategy {
            // local
            if (link is BranchLocalLinkResult) {
                // A local link whose shortcut is not found goes on to the image URL check rather
                // than returning.
                val shortcutInfo = link.findShortcut()
                if (shortcutInfo != null) {
                    return ImageLoadingStrategy.Shortcut(link.destinationPackageName, shortcutInfo.userHandle, shortcutInfo.shortcutId)
                }
            }

            // link.image url
            if (!TextUtils.isEmpty(link.imageUrl)) {
                try {
                    val path = ImageLoader.getInstance().downloadFile(DrawableRequest(link.imageUrl, link.resultType)).get()
                    if (path != null && path.exists()) {
                        return ImageLoadingStrategy.FromCache(path.path)
                    }
                } catch (e: Exception) {
                    checkRecordFailure(e) {
                        BranchLogger.logWithError("ImageLoadingStrategy.fromLink", "package = ${link.destinationPackageName}, imageUrl = ${link.imageUrl}", e)
                    }
                }
                // Reached when the image download failed or gave no file: links classified as
                // "shortcut" fall back to the default shortcut drawable, others to the app's own
                // strategy, which may itself block on a download.
                val fallback = if (classifyLink(link) == "shortcut") {
                    ImageLoadingStrategy.Shortcut(app.packageName, app.userHandle, "fakeShortcutIdWillCauseUseOfDefaultDrawable")
                } else {
                    fromApp(contextDelegate, app)
                }
                return ImageLoadingStrategy.Url(link.imageUrl, link.resultType, fallback)
            }

            // fall back to the parent app's image
            return fromApp(contextDelegate, link.parent)
        }
    }
}
