package net.ixlalor.quickstep.observer

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Function
import net.ixlalor.quickstep.MultiUserContentHelper

/**
 * Base for observers of one settings key. A subclass supplies the key and either a Uri or a
 * key-to-Uri mapping, and listeners get each change.
 */
abstract class AbstractObserver {

    private val TAG: String = javaClass.simpleName
    private var mHasRegister: Boolean = false
    /**
     * Copy-on-write lets a listener add or remove listeners while onChange is iterating, without a
     * ConcurrentModificationException.
     */
    private val mListeners: MutableList<IObserverListener> = CopyOnWriteArrayList()
    /**
     * Held weakly so a long-lived observer does not keep the registering context alive.
     */
    private var mWeakCtx: WeakReference<Context>? = null
    private var mKey: String? = null
    private var mObserver: ContentObserver? = null
    private var mUri: Uri? = null

    /**
     * Register content observer with userId = [UserHandle.USER_CURRENT].
     *
     * Call [onRegister] after registered success.
     *
     * @param context   context for register [ContentObserver]
     * @param notifyForDescendants  notifyForDescendants from [android.database.ContentResolver#registerContentObserver]
     */
    open fun register(context: Context, notifyForDescendants: Boolean) {
        register(context, UserHandle.USER_CURRENT, false, notifyForDescendants)
    }

    /**
     * Register content observer
     *
     * Call [onRegister] after registered success.
     *
     * @param context   context for register [ContentObserver]
     * @param userId    userId for register [ContentObserver]
     * @param notifyForDescendants  notifyForDescendants from [android.database.ContentResolver#registerContentObserver]
     */
    open fun register(context: Context, userId: Int, notifyForDescendants: Boolean) {
        register(context, userId, false, notifyForDescendants)
    }

    /**
     * Unregister the content observer, call [onChange], then register it again
     *
     * @param context   context for register [ContentObserver]
     * @param notifyForDescendants  notifyForDescendants from [android.database.ContentResolver#registerContentObserver]
     */
    open fun registerWithOnChange(context: Context, notifyForDescendants: Boolean) {
        unregister(context)
        // The change is delivered before registering again, so listeners see the current value
        // even if it changed while unregistered.
        onChange(false)
        register(context, notifyForDescendants)
    }

    /**
     * Unregister the content observer, call [onChange], then register it again
     *
     * @param context   context for register [ContentObserver]
     * @param userId    userId for register [ContentObserver]
     * @param notifyForDescendants  notifyForDescendants from [android.database.ContentResolver#registerContentObserver]
     */
    open fun registerWithOnChange(context: Context, userId: Int, notifyForDescendants: Boolean) {
        unregister(context)
        onChange(false)
        register(context, userId, notifyForDescendants)
    }

    /**
     * Register content observer with userId = [UserHandle.USER_CURRENT]
     * through [MultiUserContentHelper.registerForUserSwitch].
     *
     * Call [onRegister] after registered success.
     *
     * @param context               context for register [ContentObserver]
     * @param notifyForDescendants  notifyForDescendants from [android.database.ContentResolver#registerContentObserver]
     *
     * @see [AbstractObserver.register]
     */
    open fun registerForUserSwitch(context: Context, notifyForDescendants: Boolean) {
        register(context, UserHandle.USER_CURRENT, true, notifyForDescendants)
    }

    /**
     * Register content observer through [MultiUserContentHelper.registerForUserSwitch].
     *
     * Call [onRegister] after registered success.
     *
     * @param context               context for register [ContentObserver]
     * @param userId                userId for register [ContentObserver]
     * @param notifyForDescendants  notifyForDescendants from [android.database.ContentResolver#registerContentObserver]
     *
     * @see [AbstractObserver.register]
     */
    open fun registerForUserSwitch(context: Context, userId: Int, notifyForDescendants: Boolean) {
        register(context, userId, true, notifyForDescendants)
    }

    private fun register(context: Context, userId: Int, userSwitchReceiver: Boolean, notifyForDescendants: Boolean) {
        // Repeated register calls are ignored until unregister, so the observer is never
        // registered twice with the resolver.
        if (!mHasRegister) {
            mWeakCtx = WeakReference(context)
            mKey = getKey()
            // A Uri from getUri(context) takes precedence, and the key mapping is used only when
            // it returns null.
            mUri = getUri(context)
            if (mUri == null) {
                // getKey() is non-null, so the assertion holds. If both sources give no Uri,
                // nothing is registered and onRegister is not called.
                mUri = getUri()?.apply(mKey!!)
                if (mUri == null) {
                    return
                }
            }
            val handler = getHandler() ?: Handler(Looper.getMainLooper())
            // The observer object is created once and reused across unregister and register, so
            // unregister always removes the instance that was registered.
            if (mObserver == null) {
                mObserver = object : ContentObserver(handler) {
                    override fun onChange(selfChange: Boolean) {
                        super.onChange(selfChange)
                        // The anonymous observer forwards to this class so subclass overrides of
                        // onChange take effect.
                        this@AbstractObserver.onChange(selfChange)
                    }
                }
            }
            if (userSwitchReceiver) {
                MultiUserContentHelper.registerForUserSwitch(context, mUri!!, notifyForDescendants, mObserver!!, userId)
            } else {
                MultiUserContentHelper.register(context, mUri!!, notifyForDescendants, mObserver!!, userId)
            }
            // Set before onRegister, so a subclass that calls onChange from there sees the
            // registered state.
            mHasRegister = true
            onRegister(context)
        }
    }

    /**
     * Unregister content observer
     */
    open fun unregister(context: Context) {
        // Unregister without a prior register is a no-op. The stored Uri and context are kept, and
        // the next register refreshes them.
        if (mHasRegister && mObserver != null) {
            MultiUserContentHelper.unregister(context, mObserver!!)
            mHasRegister = false
        }
    }

    open fun addListener(listener: IObserverListener) {
        mListeners.add(listener)
    }

    open fun removeListener(listener: IObserverListener) {
        mListeners.remove(listener)
    }

    protected open fun getContext(): Context? {
        return mWeakCtx?.get()
    }

    /**
     * Call when the value of [ContentObserver] has changed.
     *
     * Override this method if you want to change the processing of the changed value of [ContentObserver] .
     *
     * @param selfChange [ContentObserver.onChange]#selfChange
     */
    protected open fun onChange(selfChange: Boolean) {
        // Listeners run on the handler's thread, which is the main looper unless getHandler is
        // overridden.
        mListeners.forEach { it.onChange(selfChange) }
    }

    /**
     * Call after register [ContentObserver]
     *
     * @param context   context for register [ContentObserver]
     */
    protected open fun onRegister(context: Context) {
    }

    /**
     * @return a handler to execute content observer callbacks on, [Looper.getMainLooper] will be used if this method return null.
     */
    protected open fun getHandler(): Handler? {
        return null
    }

    /**
     * @return key to be listened in [ContentObserver]
     */
    protected abstract fun getKey(): String

    /**
     * @return Uri to be listened in [ContentObserver]
     */
    protected open fun getUri(context: Context): Uri? {
        return null
    }

    /**
     * @return function mapping the key to the Uri to be listened in [ContentObserver],
     * used when [getUri] with a context returns null
     */
    protected open fun getUri(): Function<String, Uri>? {
        return null
    }

    companion object {

        /**
         * Unregister content observers
         */
        @JvmStatic
        fun unregister(context: Context, vararg observers: AbstractObserver?) {
            // Null entries are skipped, so callers can pass observers that were never created.
            for (observer in observers) {
                observer?.unregister(context)
            }
        }

        @JvmStatic
        fun toSystemUri(): Function<String, Uri> {
            // Each of these helpers returns a mapping for getUri() that turns a key into a Uri in
            // one settings table.
            return Function(MultiUserContentHelper.Companion::getSystemUri)
        }

        @JvmStatic
        fun toSecureUri(): Function<String, Uri> {
            return Function(MultiUserContentHelper.Companion::getSecureUri)
        }

        @JvmStatic
        fun toGlobalUri(): Function<String, Uri> {
            return Function(MultiUserContentHelper.Companion::getGlobalUri)
        }
    }
}
