package io.branch.search

import android.os.UserHandle

/**
 * Fetches override data for apps.
 */
fun interface IBranchAppDataOverrideHandler {

    /**
     * Returns an override of app data contained within an AppDataOverride object.
     * @param packageId the application's package name
     * @param handle the user the application belongs to
     * @return an override data (null: no override)
     */
    fun fetchOverride(packageId: String, handle: UserHandle): AppDataOverride?
}
