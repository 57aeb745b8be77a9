/*
 * Listens to LauncherApps callbacks delivered on the SQL manager's handler and forwards package
 * and shortcut changes to SQLiteManager. Removals and additions update the database at once, while
 * shortcut changes pass through a Debouncer per package and user before refreshShortcuts runs.
 * register and unregister bracket the callback's lifetime; unregister also cancels and drops every
 * Debouncer.
 */
package io.branch.search

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.UserHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher

internal class LauncherAppsMonitor(
    context: Context,
    private val sqlManager: SQLiteManager
) {
    /**
     * Supplies the fixed 15000 ms delay passed to each Debouncer.
     */
    object DebounceDelay : () -> Long {
        override fun invoke(): Long {
            return 15000L
        }
    }

    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!

    /**
     * Keyed by package name and user, so the same package under different profiles gets separate
     * Debouncers; guarded by the monitor's own lock.
     */
    private val debouncers =
        mutableMapOf<Pair<String /* package name */, UserHandle>, Debouncer>()

    private fun getOrCreateDebouncer(
        pair: Pair<String /* package name */, UserHandle>
    ) = synchronized(this) {
        // Lookup and insertion happen under one lock, so concurrent callers for a pair end up
        // sharing one Debouncer.
        debouncers[pair] ?: Debouncer(
            CoroutineScope(sqlManager.handler.asCoroutineDispatcher()),
            DebounceDelay
        ).also { debouncers.put(pair, it) }
    }

    private val callback = object : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle) {
            val message = "onPackageRemoved, packageName = $packageName, user = $user"
            sqlManager.markPackageUninstalled(packageName, user)
        }

        override fun onPackageChanged(packageName: String, user: UserHandle) {
            val message = "onPackageChanged, packageName = $packageName, user = $user"
        }

        override fun onPackageAdded(packageName: String, user: UserHandle) {
            val message = "onPackageAdded, packageName = $packageName, user = $user"
            sqlManager.onPackageAdded(packageName, user)
        }

        override fun onPackagesAvailable(
            packageNames: Array<out String>,
            user: UserHandle,
            replacing: Boolean
        ) = Unit

        override fun onPackagesUnavailable(
            packageNames: Array<out String>,
            user: UserHandle,
            replacing: Boolean
        ) = Unit

        override fun onShortcutsChanged(
            packageName: String,
            shortcuts: MutableList<ShortcutInfo>,
            user: UserHandle
        ) {
            val message = "onShortcutsChanged, packageName = $packageName, user = $user, shortcuts = ${shortcuts.size}"
            val pair = packageName to user
            // The refresh is submitted rather than run directly; the Debouncer runs on a scope
            // using the SQL manager's handler.
            getOrCreateDebouncer(pair).submit {
                val debouncedMessage = "Processing onShortcutsChanged for $pair after debounce"
                sqlManager.refreshShortcuts(packageName, user)
            }
        }
    }

    fun register() {
        synchronized(this) {
            launcherApps.registerCallback(callback, sqlManager.handler)
        }
    }

    fun unregister() {
        synchronized(this) {
            launcherApps.unregisterCallback(callback)

            for (debouncer in debouncers.values) {
                debouncer.cancel()
            }
            // Clearing after cancelling means a later shortcut change creates a fresh Debouncer.
            debouncers.clear()
        }
    }

    companion object
}
