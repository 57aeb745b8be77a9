/*
 * Wraps Android content-observer registration and Settings reads and writes behind static calls,
 * and keeps a list of holders so observers can be bound again when the foreground user changes.
 * The registerForUserSwitch variants unregister any earlier binding, fire the observer once,
 * register it with the content resolver and then record a MultiUserContentHolder. unregister drops
 * both the resolver binding and the first matching holder. Holder-list changes go through sLock,
 * and while sTraversing is true they go to the pending lists instead of HOLDERS_REGISTERED. The
 * Settings helpers use UserHandle.USER_CURRENT when no user id is given, except the Global ones,
 * which take no user.
 */
package net.ixlalor.quickstep

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.RemoteException
import android.os.UserHandle
import android.os.UserManager
import android.provider.Settings
import android.util.Log

class MultiUserContentHelper {

    companion object {

        private const val TAG = "MultiUserContentHelper"

        // While set, changes to HOLDERS_REGISTERED are queued in the pending lists instead.
        @Volatile
        private var sTraversing = false
        /**
         * Guards all three holder lists, and the choice between them that depends on sTraversing.
         */
        private val sLock = Any()

        /**
         * Holders added while sTraversing is true wait here instead of entering
         * HOLDERS_REGISTERED.
         */
        private val HOLDERS_PENDING_ADD: MutableList<MultiUserContentHolder> = ArrayList()
        /**
         * Holders that unregister matches while sTraversing is true are queued here rather than
         * removed from HOLDERS_REGISTERED.
         */
        private val HOLDERS_PENDING_DELETE: MutableList<MultiUserContentHolder> = ArrayList()
        /**
         * Holders tracked for user switches; each unregister call removes at most one of them.
         */
        private val HOLDERS_REGISTERED: MutableList<MultiUserContentHolder> = ArrayList()

        @JvmStatic
        fun registerAsSecure(context: Context, key: String,
                             notifyForDescendants: Boolean, observer: ContentObserver) {
            register(context, getSecureUri(key), notifyForDescendants, observer)
        }

        @JvmStatic
        fun registerAsSystem(context: Context, key: String,
                             notifyForDescendants: Boolean, observer: ContentObserver) {
            register(context, getSystemUri(key), notifyForDescendants, observer)
        }

        @JvmStatic
        fun registerAsGlobal(context: Context, key: String,
                             notifyForDescendants: Boolean, observer: ContentObserver) {
            register(context, getGlobalUri(key), notifyForDescendants, observer)
        }

        /**
         * A failed registration is only logged, so the caller gets no signal that the observer is
         * not bound.
         */
        @JvmStatic
        fun register(context: Context, uri: Uri,
                     notifyForDescendants: Boolean, observer: ContentObserver) {
            try {
                context.contentResolver.registerContentObserver(
                        uri, notifyForDescendants, observer)
            } catch (e: Exception) {
                Log.w(TAG, "register exception: " + e.message)
            }
        }

        /**
         * Same as the register above, but binds the observer to the given user id rather than to
         * the caller's user.
         */
        @JvmStatic
        fun register(context: Context, uri: Uri,
                     notifyForDescendants: Boolean, observer: ContentObserver, userId: Int) {
            try {
                context.contentResolver.registerContentObserver(
                        uri, notifyForDescendants, observer, userId)
            } catch (e: Exception) {
                Log.w(TAG, "register exception: " + e.message)
            }
        }

        /**
         * Unregistering first means that calling this again for the same observer replaces its old
         * resolver binding and its first matching holder instead of adding a second one. The
         * onChange(false) call lets the observer load the current value before any change
         * notification arrives. This holder stores no user id, so a later rebind from it uses the
         * default registration.
         */
        @JvmStatic
        fun registerForUserSwitch(context: Context,
                                  uri: Uri, notifyForDescendants: Boolean, observer: ContentObserver) {
            unregister(context, observer)
            observer.onChange(false)
            register(context, uri, notifyForDescendants, observer)
            val holder = MultiUserContentHolder(context, observer, uri, notifyForDescendants)
            synchronized(sLock) {
                if (sTraversing) {
                    HOLDERS_PENDING_ADD.add(holder)
                } else {
                    HOLDERS_REGISTERED.add(holder)
                }
            }
        }

        @JvmStatic
        fun registerForUserSwitch(context: Context,
                                  uri: Uri, notifyForDescendants: Boolean,
                                  observer: ContentObserver, userId: Int) {
            unregister(context, observer)
            observer.onChange(false)
            register(context, uri, notifyForDescendants, observer, userId)
            val holder = MultiUserContentHolder(context, observer, uri, notifyForDescendants)
            // Marks the holder as tied to one user, so a rebind from it passes this id instead of
            // using the default registration.
            holder.setUserId(userId)
            synchronized(sLock) {
                if (sTraversing) {
                    HOLDERS_PENDING_ADD.add(holder)
                } else {
                    HOLDERS_REGISTERED.add(holder)
                }
            }
        }

        /**
         * Unbinds the observer from the resolver and drops the first holder whose weakly held
         * observer is this same object. The return inside forEach leaves the whole method right
         * after the match, so iteration never continues after a removal. An observer with no
         * holder is still unbound from the resolver.
         */
        @JvmStatic
        fun unregister(context: Context, observer: ContentObserver) {
            context.contentResolver.unregisterContentObserver(observer)
            synchronized(sLock) {
                run {
                    HOLDERS_REGISTERED.forEach {
                        if (it.isTarget(observer)) {
                            if (sTraversing) {
                                HOLDERS_PENDING_DELETE.add(it)
                            } else {
                                HOLDERS_REGISTERED.remove(it)
                            }
                            return
                        }
                    }
                }
            }
        }

        /**
         * Builds the content URI of a Secure setting from its key; the System and Global variants
         * below do the same for their tables, and all three feed the registerAs* calls.
         */
        @JvmStatic
        fun getSecureUri(key: String): Uri {
            return Settings.Secure.getUriFor(key)
        }

        @JvmStatic
        fun getSystemUri(key: String): Uri {
            return Settings.System.getUriFor(key)
        }

        @JvmStatic
        fun getGlobalUri(key: String): Uri {
            return Settings.Global.getUriFor(key)
        }

        /**
         * Reads for the current foreground user rather than the calling process's user;
         * defaultValue is returned when the setting is missing or not an integer.
         */
        @JvmStatic
        fun getSecureIntValue(context: Context, key: String, defaultValue: Int): Int {
            return getSecureIntValue(context, key, defaultValue,
                    UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun getSecureIntValue(context: Context, key: String, defaultValue: Int,
                              userId: Int): Int {
            return Settings.Secure.getIntForUser(
                    context.contentResolver, key, defaultValue, userId)
        }

        /**
         * Writes go to the foreground user's Secure table; the userId overload targets any given
         * user.
         */
        @JvmStatic
        fun setSecureIntValue(context: Context, key: String, value: Int) {
            setSecureIntValue(context, key, value,
                    UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun setSecureIntValue(context: Context, key: String, value: Int,
                              userId: Int) {
            Settings.Secure.putIntForUser(
                    context.contentResolver, key, value, userId)
        }

        /**
         * Returns null when the key has no value for the current user.
         */
        @JvmStatic
        fun getSecureStringValue(context: Context, key: String): String? {
            return Settings.Secure.getStringForUser(
                    context.contentResolver, key, UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun getSecureStringValue(context: Context, key: String,
                                 userId: Int): String? {
            return Settings.Secure.getStringForUser(
                    context.contentResolver, key, userId)
        }

        @JvmStatic
        fun setSecureStringValue(context: Context, key: String, value: String) {
            Settings.Secure.putStringForUser(
                    context.contentResolver, key, value, UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun setSecureStringValue(context: Context, key: String,
                                 value: String, userId: Int) {
            Settings.Secure.putStringForUser(
                    context.contentResolver, key, value, userId)
        }

        @JvmStatic
        fun getSystemIntValue(context: Context, key: String, defaultValue: Int): Int {
            return getSystemIntValue(context, key, defaultValue,
                    UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun getSystemIntValue(context: Context, key: String, defaultValue: Int,
                              userId: Int): Int {
            return Settings.System.getIntForUser(
                    context.contentResolver, key, defaultValue, userId)
        }

        @JvmStatic
        fun setSystemIntValue(context: Context, key: String, value: Int) {
            setSystemIntValue(context, key, value,
                    UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun setSystemIntValue(context: Context, key: String, value: Int,
                              userId: Int) {
            Settings.System.putIntForUser(
                    context.contentResolver, key, value, userId)
        }

        @JvmStatic
        fun getSystemStringValue(context: Context, key: String): String? {
            return getSystemStringValue(context, key,
                    UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun getSystemStringValue(context: Context, key: String,
                                 userId: Int): String? {
            return Settings.System.getStringForUser(
                    context.contentResolver, key, userId)
        }

        @JvmStatic
        fun setSystemStringValue(context: Context, key: String, value: String) {
            setSystemStringValue(context, key, value,
                    UserHandle.USER_CURRENT)
        }

        @JvmStatic
        fun setSystemStringValue(context: Context, key: String,
                                 value: String, userId: Int) {
            Settings.System.putStringForUser(
                    context.contentResolver, key, value, userId)
        }

        /**
         * Global settings are shared by all users, so these Global helpers take no user id.
         */
        @JvmStatic
        fun getGlobalIntValue(context: Context, key: String, defaultValue: Int): Int {
            return Settings.Global.getInt(
                    context.contentResolver, key, defaultValue)
        }

        @JvmStatic
        fun setGlobalIntValue(context: Context, key: String, value: Int) {
            Settings.Global.putInt(
                    context.contentResolver, key, value)
        }

        @JvmStatic
        fun getGlobalStringValue(context: Context, key: String): String? {
            return Settings.Global.getString(
                    context.contentResolver, key)
        }

        @JvmStatic
        fun setGlobalStringValue(context: Context, key: String, value: String) {
            Settings.Global.putString(
                    context.contentResolver, key, value)
        }

        /**
         * Asks the activity manager service for the foreground user; a null user info yields 0.
         */
        @JvmStatic
        fun getCurrentUserId(context: Context): Int {
            return try {
                ActivityManager.getService().currentUser?.id ?: 0
            } catch (e: RemoteException) {
                Log.w(TAG, "getCurrentUserId failed")
            }
        }

        /**
         * Returns the caller's context unchanged when it already belongs to the foreground user;
         * otherwise it builds a context for the same package as that user. For example, a user-0
         * context while user 10 is in front yields a package context for user 10, or null if the
         * package cannot be found for that user.
         */
        @JvmStatic
        fun getCurrentUserContext(context: Context): Context? {
            val currentUserId = getCurrentUserId(context)
            if (context.userId != currentUserId) {
                try {
                    return context.createPackageContextAsUser(context.packageName, 0,
                            UserHandle.of(currentUserId))
                } catch (e: PackageManager.NameNotFoundException) {
                    return null
                }
            }
            return context
        }

        /**
         * Checks whether the foreground user is unlocked, not whether the calling context's user
         * is.
         */
        @JvmStatic
        fun isCurrentUserUnlocked(context: Context): Boolean {
            val currentUserId = getCurrentUserId(context)
            return UserManager.get(context).isUserUnlocked(currentUserId)
        }
    }
}
