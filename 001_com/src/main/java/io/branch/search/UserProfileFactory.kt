/*
 * Hands out small helpers for Android user profiles. One reads a user's serial number from
 * UserManager, and the other lists the profiles visible to the launcher. Each helper looks up its
 * own system services.
 */
package io.branch.search

import android.content.Context
import android.content.pm.LauncherApps
import android.os.Build
import android.os.UserHandle
import android.os.UserManager
import kotlin.jvm.JvmStatic

internal object UserProfileFactory {

    @JvmStatic
    fun forUser(context: Context, userHandle: UserHandle): UserSerialHolder {
        return UserSerialHolder(context, userHandle)
    }

    @JvmStatic
    fun forLauncher(context: Context): LauncherProfileHelper {
        return LauncherProfileHelper(context)
    }

    internal class UserSerialHolder(val context: Context, val userHandle: UserHandle) {

        fun getSerialNumber(): Long {
            val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
            return userManager.getSerialNumberForUser(userHandle)
        }
    }

    internal class LauncherProfileHelper(context: Context) {

        /**
         * Both services are fetched when the helper is built, and !! throws there if either is
         * unavailable.
         */
        val launcherApps: LauncherApps = context.getSystemService(LauncherApps::class.java)!!

        val userManager: UserManager = context.getSystemService(UserManager::class.java)!!

        fun getProfiles(): List<UserHandle> {
            // LauncherApps.getProfiles exists from API 26 (O); older releases fall back to
            // UserManager.getUserProfiles.
            return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                launcherApps.profiles
            } else {
                userManager.userProfiles
            }
        }
    }
}
