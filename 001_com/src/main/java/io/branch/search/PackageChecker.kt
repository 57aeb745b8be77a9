package io.branch.search

import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/**
 * Checks whether an app (package) is installed and exposes the app's files directory.
 */
class PackageChecker(private val context: Context) {
    fun isPackageInstalled(packageName: String): Boolean {
        return try {
            // Flags 0 asks only whether the package exists; a missing package throws
            // NameNotFoundException, which means not installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    val filesDirectory: File
        get() = context.filesDir
}
