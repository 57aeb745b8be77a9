/*
 * Tracks whether a checked key equals the stored key; isEnabled is true when that match holds or
 * forceEnabled is set.
 */
package io.branch.search

class BranchKeyState {
    @Volatile
    var keyMatched: Boolean = false
        private set

    @Volatile
    var forceEnabled: Boolean = false
        private set

    val branchKey = "YOUR_BRANCH_KEY"
    fun checkBranchKey(branchKey: String) {
        keyMatched = branchKey == this.branchKey
    }

    val isEnabled: Boolean
        get() = run { forceEnabled || keyMatched }
}
