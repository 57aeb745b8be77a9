package io.branch.search.ui

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherApps
import android.os.UserHandle

/**
 * From a [BranchEntity], it extracts the following pair: ComponentName, UserHandle.
 * This pair is used to launch an App using [LauncherApps.startActivityAsUser]
 */
fun BranchEntity.extractComponentNameUserHandlePair(context: Context): Pair<ComponentName, UserHandle>? {
    // Only an AppEntity can be launched this way; every other entity type yields null, so callers
    // must handle a missing launch target.
    return if (this is BranchEntity.AppEntity) {
        return context.getSystemService(LauncherApps::class.java)!!.run {
            getActivityList(app.packageName, app.userHandle).let {
                // An app with no launchable activity for that user returns an empty list, which
                // also yields null instead of throwing.
                if (it.isNotEmpty()) {
                    // The first activity in the list is taken as the launch target.
                    val componentName = it[0].componentName
                    Pair(componentName, app.userHandle)
                } else {
                    null
                }
            }
        }
    } else {
        null
    }
}
