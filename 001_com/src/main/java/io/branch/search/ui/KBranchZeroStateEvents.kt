/*
 * Callback that receives either a zero-state result or a BranchError when loading completes.
 */
package io.branch.search.ui

import io.branch.search.BranchError

interface KBranchZeroStateEvents {
    fun onZeroStateComplete(result: KBranchZeroStateResult?, error: BranchError?)
}
