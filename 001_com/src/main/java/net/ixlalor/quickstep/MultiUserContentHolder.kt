/*
 * Remembers one observer's URI, descendant flag and optional user id so the observer can be bound
 * to the resolver again after a user switch, and holds the context and observer only weakly.
 */
package net.ixlalor.quickstep

import android.content.Context
import android.database.ContentObserver
import android.net.Uri

import java.lang.ref.WeakReference

class MultiUserContentHolder(
        context: Context,
        observer: ContentObserver,
        private val mUri: Uri,
        private val mNotifyForDescendants: Boolean
) {

    /**
     * Tells an explicit user id of 0 apart from no user id being set.
     */
    private var mUserSet = false
    private var mUserId = 0

    private val mWeakCtx = WeakReference<Context>(context)
    private val mWeakObserver = WeakReference<ContentObserver>(observer)

    fun setUserId(userId: Int) {
        mUserId = userId
        mUserSet = true
    }

    /**
     * Does nothing once either reference is cleared; otherwise it unbinds, fires onChange(true)
     * and registers again with the stored settings.
     */
    fun onUserSwitch() {
        if (mWeakCtx.get() == null ||
                mWeakObserver.get() == null) return
        val context = mWeakCtx.get()!!
        val observer = mWeakObserver.get()!!
        context.contentResolver.unregisterContentObserver(observer)
        observer.onChange(true)
        if (mUserSet) {
            context.contentResolver.registerContentObserver(
                    mUri, mNotifyForDescendants, observer, mUserId)
        } else {
            context.contentResolver.registerContentObserver(
                    mUri, mNotifyForDescendants, observer)
        }
    }

    /**
     * Compares by identity, so a cleared reference never matches.
     */
    fun isTarget(observer: ContentObserver): Boolean {
        return mWeakObserver.get() === observer
    }
}
