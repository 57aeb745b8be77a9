/*
 * Two query phases, parsed case-insensitively from text; any other string throws
 * IllegalStateException.
 */
package io.branch.search

enum class QueryPhase {
    SETUP, TEARDOWN;

    companion object {
        fun parse(type: String) = when (type.lowercase()) {
            "setup" -> SETUP
            "teardown" -> TEARDOWN
            else -> error("Unknown QueryPhase $type")
        }
    }
}
