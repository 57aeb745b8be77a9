/*
 * Decodes remote configuration JSON into KBranchRemoteConfiguration, installs it on
 * BranchSearchInternal and stores it in shared preferences so it can be reapplied later.
 * applyRemoteConfig is the central path: parse, compare the SQLite cache size against the current
 * configuration, replace the configuration, then persist it. loadHistoricalOverrides feeds the
 * saved JSON back through that same path. An exception at any step is logged and skips the steps
 * after it, so a parse failure leaves the current configuration untouched.
 */
package io.branch.search

import io.branch.search.internal.interfaces.LocalInterface
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Parses, applies and persists remote configuration updates.
 */
internal class RemoteConfigInterface {

    companion object {

        private const val KEY_HISTORICAL_OVERRIDES = "key_historical_overrides"

        /**
         * Parses a remote configuration, ignoring unknown keys.
         */
        @JvmStatic
        fun parseRemoteConfig(remoteConfigJson: String): KBranchRemoteConfiguration {
            val json = Json {
                // Lets payloads carrying fields the model doesn't declare still decode instead of
                // throwing.
                ignoreUnknownKeys = true
            }
            return json.decodeFromString(remoteConfigJson)
        }

        private fun saveConfiguration(
            context: android.content.Context,
            configuration: KBranchRemoteConfiguration
        ) {
            val sharedPrefsCache =
                SharedPrefsCache.getPrefs(context, SharedPrefsCache.PrefsFile.remote_config)
            // Overwrites any earlier saved value; SharedPreferences apply() writes to disk
            // asynchronously.
            sharedPrefsCache.edit().putString(
                KEY_HISTORICAL_OVERRIDES,
                configuration.toJson(false)
            ).apply()
        }

        /**
         * Fetch saved overrides and apply.
         */
        @JvmStatic
        fun loadHistoricalOverrides(
            context: android.content.Context,
            branchSearch: BranchSearchInternal
        ) {
            val sharedPrefsCache =
                SharedPrefsCache.getPrefs(context, SharedPrefsCache.PrefsFile.remote_config)
            val remoteConfig =
                sharedPrefsCache.getString(KEY_HISTORICAL_OVERRIDES, "{}")!!
            applyRemoteConfig(remoteConfig, branchSearch)
        }

        // Propagates a changed SQLite cache size to the local interface.
        private fun notifyIfChanged(
            newVal: KBranchRemoteConfiguration,
            oldVal: KBranchRemoteConfiguration?,
            localInterface: LocalInterface?
        ) {
            // Skipped on the first application, when no previous configuration exists, and while
            // the local interface is absent.
            if (oldVal == null || localInterface == null) return
            if (newVal.sqliteMaxCacheSize != oldVal.sqliteMaxCacheSize) {
                localInterface.rawSqlDispatcher.dbManager.propagateVersion(newVal.sqliteMaxCacheSize)
            }
        }

        @JvmStatic
        fun applyRemoteConfig(
            remoteConfigDelta: String,
            branchSearch: BranchSearchInternal
        ) {
            try {
                val updatedConfig = parseRemoteConfig(remoteConfigDelta)
                // Must run before the assignment below, because it reads the old configuration
                // from branchSearch.
                notifyIfChanged(
                    newVal = updatedConfig,
                    oldVal = branchSearch.remoteConfiguration,
                    localInterface = branchSearch.localInterface
                )
                branchSearch.remoteConfiguration = updatedConfig
                saveConfiguration(
                    branchSearch.applicationContext,
                    branchSearch.remoteConfiguration
                )
            } catch (e: Exception) {
                BranchLogger.logWithError(
                    "RemoteConfigInterface.Companion",
                    "Invalid remote configuration: $remoteConfigDelta",
                    e
                )
            }
        }
    }
}
