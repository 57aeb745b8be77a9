/*
 * Holds the string values that name link categories, from app store to shortcut.
 */
package io.branch.search.internal.shared

/**
 * Categories for links.
 */
object BranchContentCategory {
    const val AppStore = "app_store"
    const val App = "app"
    const val Content = "content"
    const val Shortcut = "shortcut"
}
