package io.branch.search.ui

import android.widget.ImageView

/**
 * Default implementation of the [ImageLoadingStrategyHandler].
 * This implementation does minimal work, as it directly delegates the image load effort to the composing of the [ImageLoadingStrategy]
 */
abstract class DefaultImageLoadingStrategyHandler(private val view: ImageView) :
    ImageLoadingStrategyHandler {

    /**
     * Every callback loads the strategy straight into the same view, so the handler adds no
     * behaviour of its own beyond routing.
     */
    override fun onUrl(urlImage: ImageLoadingStrategy.Url) {
        urlImage.load(view)
    }

    override fun onAppIcon(appIconImage: ImageLoadingStrategy.AppIcon) {
        appIconImage.load(view)
    }

    override fun onFromCache(fromCache: ImageLoadingStrategy.FromCache) {
        fromCache.load(view)
    }

    override fun onShortcut(shortcutImage: ImageLoadingStrategy.Shortcut) {
        shortcutImage.load(view)
    }
}
