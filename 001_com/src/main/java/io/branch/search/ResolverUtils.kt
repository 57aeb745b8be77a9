/*
 * Extension functions that turn UI resolver descriptions into concrete values for an app result
 * and an optional link: strings, image loading strategies and extras.
 */
@file:JvmName("ResolverUtils")

package io.branch.search

import io.branch.search.internal.ui.ExtraResolver
import io.branch.search.internal.ui.ImageResolver
import io.branch.search.internal.ui.StringResolver
import io.branch.search.ui.BranchExtra
import io.branch.search.ui.ImageLoadingStrategy

/**
 * Template resolves its inner field recursively with the same app and link, then substitutes it
 * through String.format. The link-only cases throw when link is null, since that means the
 * resolver was applied to an app rather than a link.
 */
internal fun StringResolver.resolve(
    app: BranchBaseAppResult<*>,
    link: BranchBaseLinkResult?
): String = when (this) {
    is StringResolver.Constant -> value
    is StringResolver.Template -> String.format(
        template,
        field.resolve(app, link)
    )
    StringResolver.AppName -> app.appName
    StringResolver.LinkTitle ->
        link?.name ?: throw RuntimeException("Used $this to resolve for an app!")
    StringResolver.LinkDescription ->
        link?.description ?: throw RuntimeException("Used $this to resolve for an app!")
}

internal fun ImageResolver.resolve(
    contextDelegate: PackageChecker,
    app: BranchBaseAppResult<*>,
    link: BranchBaseLinkResult?
): ImageLoadingStrategy = when (this) {
    ImageResolver.FromApp -> ImageLoadingStrategy.fromApp(contextDelegate, app)
    // FromLink needs a link, and a null link throws instead of falling back to the app image.
    ImageResolver.FromLink -> link?.let {
        ImageLoadingStrategy.fromLink(contextDelegate, app, it)
    } ?: throw RuntimeException("Used $this to resolve for an app!")
}

internal fun ExtraResolver.resolve(
    app: BranchBaseAppResult<*>,
    link: BranchBaseLinkResult?
): BranchExtra? = when (this) {
    // Only app store links carry a rating, ratings count, downloads and size. Any other link type,
    // or null, gives no extra.
    ExtraResolver.FromAppStoreLink ->
        if (link is BranchAppStoreLinkResult)
            BranchExtra.AppStoreExtra(
                link.averageRating,
                link.ratingsCount,
                link.downloadsCount,
                link.appSizeInMB
            )
        else null
}
