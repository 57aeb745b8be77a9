package io.branch.search

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Process
import android.os.UserHandle
import java.util.concurrent.ConcurrentHashMap

/**
 * Cache for storing and retrieving icons
 *
 */
internal class ShortcutIconCache {
    companion object IconLoader {

        private val iconCache = ConcurrentHashMap<String, Drawable>()

        /**
         * Clear the cache
         *
         */
        @JvmStatic
        fun clearCache() = iconCache.clear()

        /**
         * Loads the icon for the app
         *
         * @param packageName package name of the app
         * @param context valid context
         * @return the drawable or null if not found
         */
        @JvmStatic
        fun loadAppIcon(packageName: String, handle: UserHandle?, context: Context): Drawable? {
            val actualUserHandle = resolveUser(handle = handle)
            // The key combines the package with the user handle's hash, so the same app installed
            // for different profiles gets separate entries.
            val key = "$packageName::${actualUserHandle.hashCode()}"
            return iconCache[key] ?: try {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        (context.getSystemService(LauncherApps::class.java)!!
                            .getApplicationInfo(packageName, 0, actualUserHandle)
                            .loadIcon(context.packageManager).constantState!!.newDrawable()
                            .mutate())
                            .let { context.packageManager.getUserBadgedIcon(it, actualUserHandle) }
                    }
                    else -> context.packageManager.getApplicationIcon(packageName)
                }.also { iconCache[key] = it }
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }

        /**
         * Loads and cache the icon for the shortcut
         *
         * @param packageName package name of the app to which the shortcut belongs to
         * @param id the id of the shortcut
         * @param context valid context
         * @return the drawable or null if not found
         */
        @JvmStatic
        fun loadShortcutIcon(
            packageName: String,
            handle: UserHandle?,
            id: String,
            context: Context,
            shortcutHandler: IBranchShortcutHandler = BranchSearchInternal.getInstance()?.branchConfiguration?.shortcutHandler
                ?: IBranchShortcutHandler.DEFAULT
        ): Drawable? {
            val actualUserHandle = resolveUser(handle = handle)
            // The shortcut id is added to the key so shortcuts do not collide with each other or
            // with the app icon entry for the same package and user.
            val key = "$packageName::${actualUserHandle.hashCode()}::$id"
            if (!iconCache.containsKey(key)) {
                // A null drawable from the handler is not cached, so later calls ask the handler
                // again.
                shortcutHandler.loadShortcutDrawable(
                    context,
                    id,
                    packageName,
                    actualUserHandle
                )?.let {
                    iconCache[key] = it
                }
            }
            return iconCache[key]
        }

        @JvmStatic
        fun loadShortcutIconFromConfig(packageName: String, handle: UserHandle?, id: String, branch: BranchSearchInternal?) =
            branch?.let { sdk ->
                loadShortcutIcon(packageName, handle, id, sdk.applicationContext, sdk.branchConfiguration.shortcutHandler)
            }

        @JvmStatic
        fun loadAppIconFromConfig(packageName: String, handle: UserHandle?, branch: BranchSearchInternal?) =
            branch?.let { sdk ->
                loadAppIcon(packageName, handle, sdk.applicationContext)
            }

        fun resolveUser(handle: UserHandle?): UserHandle {
            // Last resort: build a handle from a parcel holding the raw user id
            val createUserHandle = { id: Int ->
                val parcel = Parcel.obtain()
                parcel.writeInt(id)
                UserHandle.readFromParcel(parcel)
            }
            // An explicit handle wins. Otherwise the current process's user is used.
            return handle ?: Process.myUserHandle() ?: createUserHandle(-1)
        }
    }
}
