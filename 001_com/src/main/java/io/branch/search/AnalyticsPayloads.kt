/*
 * Builds an analytics diagnostics payload by filling one shared JSONObject in place.
 * addDiagnosticsAsync runs in a coroutine on Scopes.scope. It first adds device and configuration
 * info and any pending crash reports, then passes the same payload to several other components in
 * a fixed order, and finally hands it to the optional callback on the main thread. addFailure
 * records problems by appending to the payload's "failures" array instead of throwing.
 */
package io.branch.search

import io.branch.search.internal.interfaces.LocalInterface
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class AnalyticsPayloads {
    companion object {
        @JvmStatic
        internal fun addDeviceInfo(branchSearch: BranchSearchInternal, payload: JSONObject) {
            val device = JSONObject()
            val config = JSONObject()
            branchSearch.searchEnvironment.addDeviceInfo(device)
            branchSearch.configuration.putConfiguration(config, branchSearch.context, branchSearch.remoteConfiguration)
            payload.put("config_info", config)
            payload.put("device_info", device)
        }

        @JvmStatic
        internal fun addDiagnosticsAsync(
            payload: JSONObject,
            callback: BranchAnalytics.PayloadCallback?,
            branchSearch: BranchSearchInternal,
            dateProvider: DataLimit,
            crashHelper: CrashHelper
        ) = Scopes.scope.launch {
            // Add device info + config.
            try {
                addDeviceInfo(branchSearch, payload)

                // Add crash report, if any.
                val configuration: KBranchRemoteConfiguration = branchSearch.getRemoteConfiguration()
                // Each persisted crash becomes one "failures" entry, with its timestamp, SDK
                // version and thread name as extras.
                crashHelper.handlePendingCrashes(configuration, object : CrashHelper.CrashListener {
                    override fun onCrash(crash: CrashHelper.PersistedCrash) {
                        addFailure(payload, "BranchCrashReport", crash.stackTrace, hashMapOf(
                            "timestamp" to crash.timestamp.toString(),
                            "sdk_version" to crash.sdkVersion,
                            "thread_name" to crash.threadName
                        ))
                    }
                })
            } catch (e: JSONException) {
                // A JSONException here also skips crash handling. It is recorded as a failure, and
                // the steps below still run.
                addFailure(payload, "KAnalyticsUtil.addDiagnostics", "failed to add device info/branch configuration to analytics payload.")
            }

            BlueGreenDatabase.addDatabaseDiagnostics(payload, false)
            SharedPrefsCache.addSharedPrefsInfo(branchSearch, payload)
            ImageLoader.instance.prefetch(payload)

            val localInterface: LocalInterface = branchSearch.localInterface
            localInterface.rawSqlDispatcher.loadBundle(payload)
            branchSearch.connectivityMonitor.addDiagnostics(payload, dateProvider)

            // The callback runs only after every step above has finished. With a null callback the
            // payload is built but never delivered.
            Scopes.runOnMainThread {
                callback?.onPayload(payload)
            }
        }

        @JvmStatic
        fun addFailure(payload: JSONObject, source: String, message: String, extras: Map<String, String> = emptyMap()) {
            try {
                val failure = JSONObject()
                failure.put("source", source)
                failure.put("message", message)
                failure.put("timestamp", System.currentTimeMillis())
                if (extras.isNotEmpty()) {
                    failure.put("extras", JSONObject(extras))
                }
                // The array is created on the first failure and reused after that, so two calls
                // leave a "failures" array of length two. "extras" is added only when the map is
                // non-empty.
                val array = payload.optJSONArray("failures") ?: JSONArray()
                array.put(failure)
                payload.put("failures", array)
            } catch (e: JSONException) {
            }
        }
    }
}
