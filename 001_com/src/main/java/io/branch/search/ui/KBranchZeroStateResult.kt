/*
 * Holds the containers of a zero-state result, with no query attached.
 */
package io.branch.search.ui

data class KBranchZeroStateResult(
        val containers: List<BranchContainer>
)
