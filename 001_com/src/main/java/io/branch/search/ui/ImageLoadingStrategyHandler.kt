/*
 * Receives an ImageLoadingStrategy variant through one callback per variant, called by
 * ImageLoadingStrategy's internal load.
 */
package io.branch.search.ui

internal interface ImageLoadingStrategyHandler {
    fun onAppIcon(appIconImage: ImageLoadingStrategy.AppIcon)
    fun onShortcut(shortcutImage: ImageLoadingStrategy.Shortcut)
    fun onUrl(urlImage: ImageLoadingStrategy.Url)
    fun onFromCache(fromCache: ImageLoadingStrategy.FromCache)
}
