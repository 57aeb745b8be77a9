/*
 * Base for observers that cache one integer setting in mState: after each registration, onRegister
 * reloads it through the subclass's initState and pushes a change to listeners if an earlier
 * loaded value differs.
 */
package net.ixlalor.quickstep.observer

import android.content.Context
import android.util.Log

abstract class OplusAbstractObserver : AbstractObserver() {

    protected val LOG_TAG = javaClass.simpleName

    protected var mState = DEFAULT_VALUE

    override fun onRegister(context: Context) {
        super.onRegister(context)
        val oldState = mState
        initStateIfNeed(context)
        // Example: the first registration has oldState -1, so no notification; re-registering
        // after the value moved from 0 to 1 calls onChange once.
        if (oldState != DEFAULT_VALUE && mState != oldState) {
            Log.d(LOG_TAG, "onRegister: oldState is not equals to newState and oldState is not default value, so notify value change")
            onChange(false)
        }
    }

    fun getState(): Int {
        return mState
    }

    abstract fun initState(context: Context): Int

    fun initStateIfNeed(context: Context) {
        mState = initState(context)
        Log.d(LOG_TAG, "initStateIfNeed mState = $mState")
    }

    companion object {

        /**
         * Marks mState as never loaded.
         */
        private const val DEFAULT_VALUE: Int = -1
    }
}
