/*
 * Pairs a search query with the containers returned for it.
 */
package io.branch.search.ui

data class KBranchSearchResult(
    val query: String,
    val containers: List<BranchContainer>
)
