/*
 * Tracks the secure disable-gestures integer setting: registration caches it through initState,
 * each content change rereads it into mState before listeners are notified, and isGestureDisabled
 * tests the cached value.
 */
package net.ixlalor.quickstep.observer

import android.content.Context
import android.net.Uri
import android.os.Process
import android.util.Log
import net.ixlalor.quickstep.MultiUserContentHelper

class DisableGestureObserver: OplusAbstractObserver() {

    override fun getKey(): String {
        return DISABLE_GESTURE_KEY
    }

    override fun getUri(context: Context): Uri? {
        return toSecureUri().apply(getKey())
    }

    override fun onChange(selfChange: Boolean) {
        // Returns without updating or notifying listeners when the weakly held registering context
        // has been collected.
        val context = getContext() ?: return
        mState = getDisableGestureState(context)
        Log.d(LOG_TAG, "disable gesture state change to $mState")
        super.onChange(selfChange)
    }

    override fun initState(context: Context): Int {
        // Uses the stored context rather than the argument; register stores it before onRegister
        // leads here.
        return getDisableGestureState(getContext()!!)
    }

    fun getDisableGestureState(context: Context): Int {
        return MultiUserContentHelper.getSecureIntValue(context, DISABLE_GESTURE_KEY, 0, Process.myUserHandle().hashCode())
    }

    fun isGestureDisabled(): Boolean {
        // Only the values 1, 3 and 16 count as disabled; 0, the fallback passed when reading, and
        // any other value do not.
        return mState == 1 || mState == 3 || mState == 16
    }

    companion object {
        private const val DISABLE_GESTURE_KEY = "disable_gestures"
    }
}
