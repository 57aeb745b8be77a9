package io.branch.search.ui

import android.os.UserHandle

/**
 * App info, which includes the [packageName] and the [user] profile of the logged user.
 * See [LauncherApps.getActivityList] for more information.
 */
data class AppInfo(
    val packageName: String,
    val user: UserHandle
)
