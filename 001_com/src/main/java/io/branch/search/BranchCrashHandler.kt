/*
 * Installs a process-wide uncaught-exception handler that persists the crash through CrashHelper
 * when remote configuration and session analytics both allow it, then hands the exception on to
 * whatever handler was installed before.
 */
package io.branch.search

import android.content.Context
import android.util.Log

internal class BranchCrashHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val crashHelper: CrashHelper
) : Thread.UncaughtExceptionHandler {

    /**
     * True only when an instance exists, remote crash logging is on and session analytics is
     * enabled; a missing instance yields false.
     */
    private val isCrashReportingEnabled : Boolean get() {
        val branch = BranchSearchInternal.getInstance() ?: return false
        if (branch.remoteConfiguration.crashLoggingEnabled()) {
            return branch.analytics.getSessionAnalyticsEnabled()
        }
        return false
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        try {
            if (t != null && e != null && isCrashReportingEnabled) {
                crashHelper.persistCrash(System.currentTimeMillis(), t, e)
            }
        } catch (exNested: Throwable) {
            Log.e("BranchUncaughtExHandler", "Processing exception failed", exNested)
        } finally {
            // Runs even if persisting throws, so the earlier handler still sees every crash.
            defaultHandler?.uncaughtException(t, e)
        }
    }

    companion object {
        @JvmStatic
        internal fun install(applicationContext: Context) {
            val default = Thread.getDefaultUncaughtExceptionHandler()
            val helper = CrashHelper.create(applicationContext)
            Thread.setDefaultUncaughtExceptionHandler(
                BranchCrashHandler(default, helper)
            )
        }
    }
}
