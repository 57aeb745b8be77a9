/*
 * Stores crash details as files in a dedicated directory and later hands them to a listener, as
 * the remote configuration directs. persistCrash writes one randomly named file per crash: a
 * single JSON header line with the timestamp, SDK version and thread name, followed by the stack
 * trace. handlePendingCrashes either loads every stored file, passes the crashes the filter
 * accepts to the callback and deletes each file, or deletes all files when reporting is disabled.
 * The regex filter is kept between calls and rebuilt only when the configured pattern changes.
 */
package io.branch.search

import android.content.Context
import io.branch.search.internal.shared.getSDKVersion
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.PrintWriter
import java.util.UUID
import java.util.regex.Pattern

internal class CrashHelper(private val fileManager: AppFileStore) {

    internal interface CrashFilter {
        fun accepts(crash: PersistedCrash): Boolean
    }

    private class AcceptAllCrashFilter: CrashFilter {
        override fun accepts(crash: PersistedCrash): Boolean = true
    }

    private class PatternCrashFilter(regex: String): CrashFilter {
        val pattern = Pattern.compile(regex)
        /**
         * matches() needs the regex to cover the whole multi-line trace, not just a part of it;
         * without the DOTALL flag, '.' does not cross line breaks.
         */
        override fun accepts(crash: PersistedCrash) = pattern.matcher(crash.stackTrace).matches()
    }

    private var cachedFilter: PatternCrashFilter? = null

    private fun filterFor(configuration: KBranchRemoteConfiguration) =
        when (configuration.enableCrashFiltering) {
            false ->  AcceptAllCrashFilter()
            true -> patternFilter(configuration.crashFilteringRegex)
        }

    /**
     * The let block always yields null, so it only clears a cache built from a different pattern.
     * The chain then returns the cached filter if its pattern is unchanged, or builds and caches a
     * new one.
     */
    private fun patternFilter(pattern: String) =
        cachedFilter?.pattern?.let {
            if (it.pattern() != pattern) {
                cachedFilter = null
            }
            null
        } ?: cachedFilter ?: PatternCrashFilter(pattern).apply { cachedFilter = this }

    companion object {

        @JvmStatic
        fun create(context: Context): CrashHelper =
            CrashHelper(AppFileStore.create(PackageChecker(context), PERSISTED_CRASH_DIR))

        private fun randomFileName() = "${UUID.randomUUID()}.$PERSISTED_CRASH_EXTENSION"
    }

    internal fun clearPersistedFiles() {
        fileManager.listFiles().forEach {
            fileManager.deleteFile(it.name)
        }
    }

    // The first line holds the crash metadata as JSON, the stack trace follows it
    internal fun persistCrash(
        timestamp: Long,
        thread: Thread,
        throwable: Throwable
    ) = PrintWriter(fileManager.openWriter(randomFileName()))
        .use { writer ->
            writer.print("{\"timestamp\":$timestamp,")
            // JSONObject.quote escapes quotes and control characters, so an odd version or thread
            // name cannot break the header line.
            writer.print("\"$SDK_VERSION\":${JSONObject.quote(getSDKVersion())},")
            // println ends the header, so PersistedCrash.load can read the JSON with a single
            // readLine.
            writer.println("\"$THREAD_NAME\":${JSONObject.quote(thread.name)}}")
            throwable.printStackTrace(writer)
        }

    fun interface CrashListener {
        fun onCrash(crash: PersistedCrash)
    }

    internal fun handlePendingCrashes(remoteConfiguration: KBranchRemoteConfiguration, callback: CrashListener) =
        try {
            when (remoteConfiguration.enableCrashReporting) {
                true -> loadCrashes(callback, filter = filterFor(remoteConfiguration))
                false -> clearPersistedFiles()
            }
        } catch (e: Exception) {
            // Failures such as a listing or delete error are only logged, so a bad crash directory
            // never throws out of this call.
            BranchLogger.logWithError("CrashHelper.handlePendingCrashes", "Error on handling pending crashes", e)
        }

    internal fun loadCrashes(callback: CrashListener, filter: CrashFilter) =
        fileManager.listFiles()
            .forEach { file ->
                try {
                    PersistedCrash.load(fileManager, file).also { crash ->
                        if (filter.accepts(crash)) {
                            callback.onCrash(crash)
                        }
                    }
                    // The file is deleted whether or not the filter accepted it, so each stored
                    // crash is offered at most once.
                    fileManager.deleteFile(file.name)
                } catch (e: Exception) {
                    BranchLogger.logError("CrashHelper.loadCrashes", e)
                    // Unreadable or malformed files, and files whose callback threw, are deleted
                    // too, so they cannot fail again on every later pass.
                    fileManager.deleteFile(file.name)
                }
            }

    internal data class PersistedCrash(
        val file: File,
        val timestamp: Long,
        val sdkVersion: String,
        val threadName: String,
        val stackTrace: String
    ) {
        internal companion object PersistedCrashLoader {
            fun load(fileManager: AppFileStore, file: File): PersistedCrash =
                BufferedReader(fileManager.openReader(file)).use {
                    // An empty file has no header; the exception is caught in loadCrashes, which
                    // then deletes the file.
                    val line = it.readLine() ?: throw IllegalStateException("Persisted crash file empty")
                    val jsonObject = JSONObject(line)
                    val timestamp = jsonObject.getLong("timestamp")
                    val sdkVersion = jsonObject.getString(SDK_VERSION)
                    val threadName = jsonObject.getString(THREAD_NAME)
                    // The remaining lines are rejoined with the platform separator, which matches
                    // the one printStackTrace's PrintWriter wrote.
                    val stackTrace = it.readLines().joinToString(System.lineSeparator())

                    PersistedCrash(file, timestamp, sdkVersion, threadName, stackTrace)
                }
        }
    }
}

private const val PERSISTED_CRASH_DIR = "bnc_persisted_crashes"
private const val PERSISTED_CRASH_EXTENSION = "txt"
private const val SDK_VERSION = "sdk_version"
private const val THREAD_NAME = "thread_name"
