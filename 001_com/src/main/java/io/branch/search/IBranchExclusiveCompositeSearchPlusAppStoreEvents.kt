package io.branch.search

/**
 * This interface combines both [IBranchExclusiveCompositeSearchEvents] & [AppStoreEvents].
 */
interface IBranchExclusiveCompositeSearchPlusAppStoreEvents :
    IBranchExclusiveCompositeSearchEvents, AppStoreEvents
