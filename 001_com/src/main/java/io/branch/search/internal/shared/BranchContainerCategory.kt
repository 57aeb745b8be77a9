/*
 * Holds the internal string keys for container categories; suggested links use the key zero_state.
 */
package io.branch.search.internal.shared

/**
 * Container categories.
 */
object BranchContainerCategory {
    internal const val SuggestedLinks = "zero_state"
    internal const val SuggestedApps = "suggested_app"
    internal const val AppStoreSearch = "app_store_search"
    internal const val LocalSearch = "local_search"
    internal const val RemoteSearch = "remote_search"
}
