/*
 * Receives a finished search's query plus a nullable result and error.
 */
package io.branch.search.ui

import io.branch.search.BranchError

interface KBranchSearchEvents {
    fun onSearchComplete(query: String, result: KBranchSearchResult?, error: BranchError?)
}
