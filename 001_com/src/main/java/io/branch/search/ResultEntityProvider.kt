package io.branch.search

import io.branch.search.internal.ui.AppEntityResolver
import io.branch.search.internal.ui.LinkEntityResolver
import io.branch.search.ui.BranchEntity

/**
 * Provides the resolvers used to build the entities of a result.
 */
internal interface ResultEntityProvider {

    /** Resolver for the app's own entities, if any. */
    val includeAppAtTop: AppEntityResolver?

    /** Resolver for the entities of links that are not ads. */
    val entities: LinkEntityResolver

    object EntityBuilder {
        /**
         * Resolves the entities of the [app] followed by one entity for each of its links.
         */
        @JvmStatic
        fun buildEntities(
            s: ResultEntityProvider,
            info: SkeletonVisitor,
            app: BranchBaseAppResult<out BranchBaseLinkResult>
        ): List<BranchEntity> {
            // With no includeAppAtTop resolver the result holds only link entities, never app
            // entities.
            val appEntities =  s.includeAppAtTop?.let {
                it.resolveAppEntities(info, app)
            } ?: emptyList()
            // App entities always come first, then exactly one entity per link in link order.
            return appEntities + app.links.map {
                (if (it.isAd()) {
                        // Marks that at least one ad link was resolved, so the visitor knows ads
                        // appeared in this result.
                        info.processedAd = true
                        info.adLogic.resolver
                    } else {
                        s.entities
                    }).resolveLinkEntity(
                    info = info,
                    app = app,
                    link = it
                )
            }
        }
    }
}
