/*
 * Forwards every IBranchIntentHandler call to the Android Context, its PackageManager, or
 * Util.openApp. The class is open so that a subclass can replace single operations.
 */
package io.branch.search

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.UserHandle

/**
 * @suppress: Internal use
 */
internal open class DefaultBranchIntentHandler : IBranchIntentHandler {

    override fun queryIntentActivities(
        context: Context,
        intent: Intent,
        flags: Int
    ): List<ResolveInfo> =
        context.packageManager.queryIntentActivities(intent, flags)

    override fun startActivity(
        context: Context,
        intent: Intent
    ) {
        context.startActivity(intent)
    }

    /**
     * Returns whatever Util.openApp reports for the package and user.
     */
    override fun openApp(context: Context, packageName: String, user: UserHandle): Boolean =
        Util.openApp(context, packageName, user)
}
