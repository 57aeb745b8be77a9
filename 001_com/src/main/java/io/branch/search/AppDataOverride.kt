package io.branch.search

/**
 * This class contains information used for overriding app data.
 *
 * @see IBranchAppDataOverrideHandler
 */
data class AppDataOverride(

        /**
         * Label overriding the app name; may be null.
         */
        val label: String?
)
