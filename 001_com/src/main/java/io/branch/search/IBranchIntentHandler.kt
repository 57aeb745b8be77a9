/*
 * Abstracts activity lookup, activity launch and app opening, so callers can swap in another
 * implementation such as DefaultBranchIntentHandler.
 */
package io.branch.search

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.UserHandle

/**
 * @suppress: Internal use
 */
interface IBranchIntentHandler {

    //
    // QUERY
    //

    fun queryIntentActivities(context: Context, intent: Intent, flags: Int): List<ResolveInfo>

    //
    // OPEN
    //

    fun startActivity(context: Context, intent: Intent)

    /**
     * Opens the package for the given user and reports the outcome as a Boolean.
     */
    fun openApp(context: Context, packageName: String, user: UserHandle): Boolean
}
