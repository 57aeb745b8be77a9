/*
 * Picks which launcher activity to start for a package.
 */
package io.branch.search

import android.content.pm.LauncherActivityInfo
import kotlin.jvm.JvmStatic

internal object LaunchActivitySelector {
    @JvmStatic
    @Throws(IllegalStateException::class)
    fun selectLaunchActivity(activities: List<LauncherActivityInfo>): LauncherActivityInfo {
        if (activities.size == 1) {
            return activities[0]
        }
        // Reached only for an empty list, since a single activity returned above.
        if (activities.size <= 1) {
            throw IllegalStateException("No activities to launch")
        }
        // With several activities, the Google search app's SearchActivity wins, else the first in
        // the list.
        val componentName = activities.firstOrNull {
            it.componentName.packageName == "com.google.android.googlequicksearchbox" &&
                it.componentName.className == "com.google.android.googlequicksearchbox.SearchActivity"
        }
        return componentName ?: activities[0]
    }
}
