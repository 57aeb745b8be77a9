package io.branch.search.ui

import android.os.Parcelable
import android.widget.ImageView
import io.branch.search.R

/**
 * Base interface for loading our images. This gives you an option to either collect yourself the specific image (see [AppIcon], [Url], [FromCache], [Shortcut])
 * or just load it into an [ImageView]
 */
interface Image : Parcelable {

    /**
     * loads into an [ImageView] the actual image
     */
    fun load(v: ImageView)

    /**
     * Bound views are reused by adapters, so leftover state must be cleared before rebinding.
     */
    companion object {

        /**
         * Cleans an [ImageView] from any dynamic properties which may have been set during adapter binding
         * @param imageView the ImageView to cleanup
         * @param cleanDrawable shall the image be cleaned as well (sets ImageView#setImageDrawable(null))
         */
        fun cleanImage(imageView: ImageView, cleanDrawable: Boolean = true) {
            // Pass false to keep the current drawable visible, for example as a placeholder while
            // a new image loads.
            if (cleanDrawable) {
                imageView.setImageDrawable(null)
            }
            // The URL tag is always cleared, so a reused view does not keep the URL from its
            // previous binding.
            imageView.setTag(R.id.branch_url_id, null)
        }
    }
}
