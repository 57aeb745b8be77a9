/*
 * Builds UI containers from raw app and link results by following a skeleton description.
 * resolveSkeleton gathers the search context, ad logic, package checker and adjustExistingAd into
 * a SkeletonVisitor. resolveUiContainers then asks each container resolver for containers, and
 * those build app and link entities from string, image and extra resolvers. The visitor's
 * processedAd flag is shared state: showing an ad sets it, and later ad adjustments read it.
 * Unless weakCheck is set, every app and link entity that is finally shown is then ranked on the
 * virtual request in display order.
 */
package io.branch.search

import io.branch.search.internal.ui.AdLogic
import io.branch.search.internal.ui.AppEntityResolver
import io.branch.search.internal.ui.ContainerResolver
import io.branch.search.internal.ui.ExtraResolver
import io.branch.search.internal.ui.ImageResolver
import io.branch.search.internal.ui.LinkEntityResolver
import io.branch.search.internal.ui.StringResolver
import io.branch.search.internal.ui.UISkeletonResolver
import io.branch.search.ui.BranchContainer
import io.branch.search.ui.BranchEntity
import io.branch.search.ui.BranchExtra
import io.branch.search.ui.ImageLoadingStrategy
import java.util.Locale
import kotlin.math.min

/**
 * Template resolves its inner field first and formats it in with String.format; a null field makes
 * the whole result null instead of a half-filled template.
 */
internal fun StringResolver.resolveString(app: BranchBaseAppResult<*>, link: BranchBaseLinkResult?): String? =
    when (this) {
        is StringResolver.Constant -> value
        is StringResolver.Template -> field.resolveString(app, link)?.let { String.format(template, it) }
        StringResolver.AppName -> app.appName
        // Link-based strings give null when resolved for an app alone, as resolveAppEntities does
        // with a null link.
        StringResolver.LinkTitle -> link?.name
        StringResolver.LinkDescription -> link?.description
    }

// A link image needs a link; for an app alone both resolvers give the app icon.
internal fun ImageResolver.resolveImage(
    contextDelegate: PackageChecker,
    app: BranchBaseAppResult<*>,
    link: BranchBaseLinkResult?
): ImageLoadingStrategy = when (this) {
    ImageResolver.FromApp -> ImageLoadingStrategy.fromApp(contextDelegate, app)
    ImageResolver.FromLink -> link?.let { ImageLoadingStrategy.fromLink(contextDelegate, app, it) }
        ?: ImageLoadingStrategy.fromApp(contextDelegate, app)
}

internal fun ExtraResolver.resolveExtra(app: BranchBaseAppResult<*>, link: BranchBaseLinkResult?): BranchExtra? =
    when (this) {
        // Only app-store links supply rating, ratings count, downloads and size; any other link,
        // or no link, gives no extra.
        ExtraResolver.FromAppStoreLink -> (link as? BranchAppStoreLinkResult)?.let {
            BranchExtra.AppStoreExtra(it.averageRating, it.ratingsCount, it.downloadsCount, it.appSizeInMB)
        }
    }

internal fun LinkEntityResolver.resolveLinkEntity(
    info: SkeletonVisitor,
    app: BranchBaseAppResult<*>,
    link: BranchBaseLinkResult
): BranchEntity.LinkEntity {
    // A missing name becomes an empty string, while description, secondary image and extra stay
    // null when absent.
    val name = name.resolveString(app, link) ?: ""
    val description = description?.resolveString(app, link)
    val isAd = link.isAd
    val primaryImage = primaryImage.resolveImage(info.contextDelegate, app, link)
    val secondaryImage = secondaryImage?.resolveImage(info.contextDelegate, app, link)
    val isLocal = link is BranchLocalLinkResult
    // A container type set on the link wins; otherwise only local and remote searches get a label
    // derived from the search type.
    val containerType: String? = link.containerType ?: when (info.api) {
        SearchType.ZeroState -> null
        SearchType.LocalSearch -> "local_search"
        SearchType.RemoteSearch -> "remote_search"
        SearchType.AppStore -> null
    }
    // A content type set on the link wins; local and remote searches otherwise use classifyLink,
    // so a BranchLocalLinkResult becomes "shortcut".
    val contentType: String? = link.contentType ?: when (info.api) {
        SearchType.AppStore -> null
        SearchType.LocalSearch, SearchType.RemoteSearch -> classifyLink(link)
        SearchType.ZeroState -> null
    }
    val extra = extra?.resolveExtra(app, link)
    return BranchEntity.LinkEntity(link, name, description, isAd, primaryImage,
        secondaryImage, isLocal, containerType, contentType, extra)
}

/**
 * Compares the lowercased link type: "App" gives "app", "app:option" or "app option" give
 * "shortcut", an empty or null type gives null, and any other value, such as "video", gives
 * "content". Local links are always shortcuts, and other link classes give null.
 */
internal fun classifyLink(link: BranchBaseLinkResult): String? {
    return if (link is BranchLinkResult) {
        when (link.type?.lowercase(Locale.getDefault()) ?: return null) {
            "app" -> "app"
            "" -> null
            "app:option", "app option" -> "shortcut"
            else -> "content"
        }
    } else if (link is BranchLocalLinkResult) {
        "shortcut"
    } else {
        null
    }
}

internal fun AppEntityResolver.resolveAppEntities(
    info: SkeletonVisitor,
    app: BranchBaseAppResult<*>,
): List<BranchEntity> {
    // Ads get no app entity here; the container resolver shows them as link entities instead.
    if (app.isAd) return emptyList()
    // An app that cannot be launched for its user is recorded as removed on the virtual request,
    // with a reason, and produces nothing.
    if (!Util.isPackageAvailable(info.branchSearch.applicationContext, app.packageName, app.userHandle)) {
        info.virtualRequest.addRemoval(app, "Unable to launch app")
        return emptyList()
    }
    val name = name.resolveString(app, null) ?: ""
    val description = description?.resolveString(app, null)
    val primaryImage = primaryImage.resolveImage(info.contextDelegate, app, null)
    val secondaryImage = secondaryImage?.resolveImage(info.contextDelegate, app, null)
    val isLocal = app is BranchLocalAppResult
    val containerType: String? = app.containerType ?: when (info.api) {
        SearchType.ZeroState -> null
        SearchType.LocalSearch -> "local_search"
        SearchType.RemoteSearch -> "remote_search"
        SearchType.AppStore -> null
    }
    val contentType: String? = app.contentType ?: when (info.api) {
        SearchType.ZeroState -> null
        // Search results are typed "app" unless the result carries its own content type.
        SearchType.LocalSearch, SearchType.RemoteSearch -> "app"
        SearchType.AppStore -> null
    }
    val extra = extra?.resolveExtra(app, null)
    return listOf(BranchEntity.AppEntity(app, name, description,
        primaryImage = primaryImage, secondaryImage = secondaryImage,
        retrievedLocally = isLocal, containerType = containerType, contentType = contentType, branchExtra = extra))
}

internal fun ContainerResolver.resolveContainers(
    _apps: List<BranchBaseAppResult<out BranchBaseLinkResult>>,
    info: SkeletonVisitor,
): List<BranchContainer> {
    // Each resolver sees only the results whose container type matches its own.
    val apps = _apps.filter { it.containerType == containerType }
    return listOf(
        when (this) {
            is ContainerResolver.AppContainerResolver -> {
                // maxApps caps the list; for example, five matching apps with maxApps 3 keep the
                // first three, and a null cap keeps all of them.
                val elements = this.maxApps?.let { apps.slice(0 until min(apps.size, it)) } ?: apps
                val header = this.header
                // Ads are placed before entities are built. An ad is drawn by the ad logic's link
                // resolver from its first link and sets processedAd, so later adjustExistingAd
                // calls drop ads.
                val entities = info.prepareAds(info, elements).flatMap {
                    if (it.isAd) {
                        info.processedAd = true
                        val ad = info.adLogic.resolver.resolveLinkEntity(info, it, it.links[0])
                        listOf(ad)
                    } else {
                        this.entities.resolveAppEntities(info, it)
                    }
                }
                ContainerImpl(header, null, entities, containerType)
            }
            is ContainerResolver.LinkContainerResolver -> {
                // Each matching app gets its own container with a header and image resolved from
                // that app, so this branch can return several containers. The return leaves the
                // function directly.
                return apps.map { app ->
                    ContainerImpl(
                        header?.resolveString(app, null),
                        primaryImage?.resolveImage(info.contextDelegate, app, null),
                        ResultEntityProvider.EntityBuilder.buildEntities(this, info, app),
                        containerType
                    )
                }
            }
            is ContainerResolver.FlatLinkContainerResolver -> {
                val header = header
                // Entities from all matching apps are merged into one container under a fixed
                // header.
                val entities = apps.flatMap { ResultEntityProvider.EntityBuilder.buildEntities(this, info, it) }
                ContainerImpl(header, null, entities, containerType)
            }
        }
    )
}

internal fun UISkeletonResolver.resolveSkeleton(
    branchSearch: BranchSearchInternal,
    apps: List<BranchBaseAppResult<out BranchBaseLinkResult>>,
    virtualRequest: VirtualRequest,
    api: SearchType,
    weakCheck: Boolean = false
): List<BranchContainer> {
    val adLogic = adLogic
    val packageChecker = PackageChecker(branchSearch.applicationContext)
    val info = SkeletonVisitor(branchSearch, virtualRequest, adLogic,
        ::adjustExistingAd, packageChecker, api)
    // weakCheck defaults to false, so ranks are assigned unless a caller opts out.
    return resolveUiContainers(apps, info, weakCheck)
}

internal fun UISkeletonResolver.resolveUiContainers(
    apps: List<BranchBaseAppResult<out BranchBaseLinkResult>>,
    info: SkeletonVisitor,
    weakCheck: Boolean
): List<BranchContainer> {
    return try {
        val containers = when (this) {
            is UISkeletonResolver.Default -> containers
        }
        // Containers with no content are dropped before ranking, so empty sections never appear
        // and never use up ranks.
        val results = containers.map { application ->
            application.resolveContainers(apps, info)
        }.flatten().filter { it.content.size > 0 }

        if (!weakCheck) {
            for (result in results) {
                for (entity in result.content) {
                    // Ranks follow the order in which entities appear across containers; entities
                    // of any other kind are skipped and get no rank.
                    val resulted = when (entity) {
                        is BranchEntity.AppEntity -> entity.app
                        is BranchEntity.LinkEntity -> entity.link
                        else -> continue
                    }
                    info.virtualRequest.assignRank(resulted)
                }
            }
        }

        results
    } catch (e: Exception) {
        info.branchSearch.logErrorWithTagAndParams("UISkeletonResolver.resolve", e,
            mapOf("request_id" to info.virtualRequest.requestId))
        emptyList()
    }
}

internal fun adjustExistingAd(
    visitor: SkeletonVisitor,
    appsRaw: List<BranchBaseAppResult<out BranchBaseLinkResult>>
): List<BranchBaseAppResult<out BranchBaseLinkResult>> {
    // Once processedAd is set, every ad result is filtered out here.
    var apps = appsRaw.filter { !visitor.processedAd || !it.isAd }
    when (val adLogic = visitor.adLogic) {
        is AdLogic.DingBasedOnOrganic -> {
            // Example with rank 2: [ad(A), B, C, D] loses the ad, giving [B, C, D], and gets it
            // back at index 2, giving [B, C, ad, D]. If the ad is not first, or the next result is
            // also package A, the order stays. min clamps a rank past the end.
            val firstAdIndex = apps.indexOfFirst { it.isAd }.takeIf { it != -1 } ?: return apps
            // The ad is only moved when it leads the list and the following result is from another package
            val nextIndex = 1.takeIf { firstAdIndex == 0 && apps.size > 1 }
            if (nextIndex != null &&
                apps[firstAdIndex].packageName != apps[nextIndex].packageName) {
                val firstAd = apps[firstAdIndex]
                // filter returned a read-only List, so it is copied before the ad is moved.
                apps = apps.toMutableList()
                apps.removeAt(firstAdIndex)
                apps.add(min(adLogic.rank, apps.size), firstAd)
            }
        }
        is AdLogic.Static -> Unit
    }
    return apps
}
