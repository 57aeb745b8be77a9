/*
 * Extracts package name and user handle as AppInfo from app entities; other entity kinds yield
 * null.
 */
package io.branch.search.ui

internal object ModelAnalytics {
    fun getPossibleAppInfo(entity: BranchEntity): AppInfo? {
        return if (entity is BranchEntity.AppEntity) {
            AppInfo(entity.app.packageName, entity.app.userHandle)
        } else {
            null
        }
    }
}
