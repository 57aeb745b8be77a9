/*
 * Holds the SDK's remotely supplied settings in one kotlinx-serializable data class. Its JSON keys
 * match the snake_case property names, and every property has a default, so JSON that lacks some
 * keys still decodes. The SDK reads values through camelCase getters and small accessor functions,
 * each returning one stored property as is or lightly converted; several accessors share a
 * property. The companion object supplies the skeletons, network capping rules and usage-event
 * types used as property defaults. toJson writes an instance back out, with or without its
 * default-valued properties.
 */
package io.branch.search

import android.app.usage.UsageEvents
import io.branch.search.internal.control.AllFeatures
import io.branch.search.internal.ui.AdLogic
import io.branch.search.internal.ui.AppEntityResolver
import io.branch.search.internal.ui.ContainerResolver
import io.branch.search.internal.ui.ExtraResolver
import io.branch.search.internal.ui.ImageResolver
import io.branch.search.internal.ui.LinkEntityResolver
import io.branch.search.internal.ui.StringResolver
import io.branch.search.internal.ui.UISkeletonResolver
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.util.UUID
import org.json.JSONObject

/**
 * Each constructor default is evaluated per construction. Decoding JSON without sdk_device_id
 * therefore yields a new random UUID every time, and a missing identity_cookies or all_features
 * yields a fresh empty HashMap or AllFeatures. Some defaults are computed: ping_job_cap is 3 * 10
 * = 30, and payload_upload_max_bytes is 1024 * 1024 * 4 = 4,194,304 bytes. The app-store binding
 * values come from toString() of the referenced keys. remote_latency_threshold and
 * max_url_impression_tracking_pos default to null rather than a number.
 */
@Serializable
internal data class KBranchRemoteConfiguration(
    @SerialName("enc_key")
    val enc_key: String = "ENC_KEY_16_BYTES",

    @SerialName("enc_key_id")
    val enc_key_id: String = "ENC_KEY_ID_PLACEHOLDER",

    @SerialName("network_data_retention_window")
    val network_data_retention_window: Int = 40,

    @SerialName("analytics_records_limit")
    val analytics_records_limit: Int = 1_000,

    @SerialName("fallback_latency_threshold")
    val fallback_latency_threshold: Int = 150,

    @SerialName("remote_latency_threshold")
    val remote_latency_threshold: Int? = null,

    @SerialName("ads_zero_state_threshold")
    val ads_zero_state_threshold: Int = 100,

    @SerialName("ping_job_cap")
    val ping_job_cap: Int = 3 * 10,

    @SerialName("sdk_device_id")
    val sdk_device_id: String = UUID.randomUUID().toString(),

    @SerialName("identity_cookies")
    val identity_cookies: Map<String, String> = HashMap(),

    @SerialName("network_capping_rules")
    val network_capping_rules: List<KNetworkUsageCappingRule> = DEFAULT_NETWORK_CAPPING_RULES,

    @SerialName("app_usage_event_types")
    val app_usage_event_types: List<Int> = DEFAULT_APP_USAGE_EVENT_TYPES,

    @SerialName("sqlite_max_cache_size")
    val sqlite_max_cache_size: Int = 25,

    @SerialName("payload_upload_max_count")
    val payload_upload_max_count: Int = 100,

    @SerialName("payload_upload_max_bytes")
    val payload_upload_max_bytes: Long = 1024 * 1024 * 4,

    @SerialName("max_payloads_to_store_on_disk")
    val max_payloads_to_store_on_disk: Int = 100,

    @SerialName("enable_crash_reporting")
    val enable_crash_reporting: Boolean = true,

    @SerialName("enable_crash_filtering")
    val enable_crash_filtering: Boolean = true,

    @SerialName("crash_filtering_regex")
    val crash_filtering_regex: String = "(?s).*(\\sio\\.branch\\.search).*",

    @SerialName("search_skeleton")
    val search_skeleton: UISkeletonResolver = DEFAULT_SEARCH_SKELETON,

    @SerialName("zero_state_skeleton")
    val zero_state_skeleton: UISkeletonResolver = DEFAULT_ZERO_STATE_SKELETON,

    @SerialName("app_store_skeleton")
    val app_store_skeleton: UISkeletonResolver = DEFAULT_APP_STORE_SKELETON,

    @SerialName("app_store_query_param_bindings")
    val app_store_query_param_bindings: Map<String, String> = mapOf(
        "user_query" to "user_query",
        "branch_key" to BranchConfiguration.JsonKey.BranchKey.toString(),
        "user_locale" to ExtrasProvider.Key.Locale.toString(),
        "country" to BranchConfiguration.JsonKey.Country.toString()
    ),

    @SerialName("app_store_use_api")
    val app_store_use_api: Boolean = true,

    @SerialName("error_ping_param_rule")
    val error_ping_param_rule: List<String> = listOf(),

    @SerialName("max_url_impression_tracking_pos")
    val max_url_impression_tracking_pos: Int? = null,

    @SerialName("all_features")
    val allFeatures: AllFeatures = AllFeatures()
) {

    // Names the SDK reads the configuration under.
    val sqliteMaxCacheSize: Int get() = sqlite_max_cache_size
    val enableCrashReporting: Boolean get() = enable_crash_reporting
    val enableCrashFiltering: Boolean get() = enable_crash_filtering
    // The default pattern matches any text containing a whitespace character followed by
    // io.branch.search, such as a stack line "\tat io.branch.search.X". The (?s) flag lets the
    // dots span line breaks, so a multi-line trace still matches as a whole.
    val crashFilteringRegex: String get() = crash_filtering_regex
    val errorPingParamRule: List<String> get() = error_ping_param_rule
    // This is the app-store query parameter binding map, which by default has four entries keyed
    // user_query, branch_key, user_locale and country.
    val defaultParams: Map<String, String> get() = app_store_query_param_bindings
    // Returns the app-store skeleton, not the search or zero-state one; those two are reached
    // through searchSkeletonResolver and zeroStateSkeletonResolver.
    val uiSkeletonResolver: UISkeletonResolver get() = app_store_skeleton
    val encryptionPassword: String get() = enc_key
    // Builds a new one-field JSON object on every read, so an enc_key_id of abc yields
    // {"enc_key_id":"abc"}.
    val encryptionHeader: String get() = JSONObject().put("enc_key_id", enc_key_id).toString()
    val networkUsageRetentionDays: Int get() = network_data_retention_window
    val networkUsageCappingRules: List<KNetworkUsageCappingRule> get() = network_capping_rules

    // Returns the all_features object itself, which is a fresh AllFeatures() per instance when the
    // key was absent.
    fun trackingRules(): AllFeatures = allFeatures
    fun searchSkeletonResolver(): UISkeletonResolver = search_skeleton
    fun zeroStateSkeletonResolver(): UISkeletonResolver = zero_state_skeleton
    fun impressionTrackingLimit(): Int? = max_url_impression_tracking_pos
    // Reads the same property as enableCrashReporting, so the two accessors can never disagree.
    fun crashLoggingEnabled(): Boolean = enable_crash_reporting
    fun isAppStoreSearchEnabled(): Boolean = app_store_use_api
    fun maxAggregateAnalyticsPingJobs(): Int = ping_job_cap
    // Local search answers within the fallback threshold, else remote search takes over.
    fun localSearchBudget(): Long = fallback_latency_threshold.toLong()
    // Unlike the functions on either side, this one reads remote_latency_threshold. It returns
    // null when that key was absent, because the default is null; a value of 300 yields 300L.
    fun localSearchTimeoutMillis(): Long? = remote_latency_threshold?.toLong()
    // Returns the same fallback_latency_threshold as localSearchBudget, which is 150L by default.
    fun searchTimeoutMillis(): Long = fallback_latency_threshold.toLong()

    // When doEncodeDefaults is false, properties equal to their default are left out of the
    // output. A stored sdk_device_id differs from the freshly generated UUID it is compared
    // against, so in practice it is still written.
    fun toJson(doEncodeDefaults: Boolean): String {
        // A new Json configuration is built on each call. Only encodeDefaults is changed from the
        // library defaults, so the output uses the @SerialName keys.
        val json = Json {
            encodeDefaults = doEncodeDefaults
        }
        // serializer() is the companion function the serialization plugin generates for this
        // @Serializable class.
        return json.encodeToString(serializer(), this)
    }

    // These values are created once, when the class is first loaded. Every instance built without
    // the matching keys therefore references these same objects rather than copies.
    companion object {
        /**
         * Holds a single Android usage event type, ACTIVITY_RESUMED.
         */
        internal val DEFAULT_APP_USAGE_EVENT_TYPES = listOf(
            UsageEvents.Event.ACTIVITY_RESUMED
        )
        /**
         * Two link containers with the same layout, told apart only by containerType "local_search"
         * and "remote_search". Their order in the list is their order here.
         */
        internal val DEFAULT_SEARCH_SKELETON = UISkeletonResolver.Default(
            containers = listOf(
                ContainerResolver.LinkContainerResolver(
                    header = StringResolver.AppName,
                    primaryImage = ImageResolver.FromApp,
                    entities = LinkEntityResolver(
                        name = StringResolver.LinkTitle,
                        description = StringResolver.LinkDescription,
                        primaryImage = ImageResolver.FromLink,
                        secondaryImage = ImageResolver.FromApp
                    ),
                    includeAppAtTop = AppEntityResolver(StringResolver.AppName),
                    containerType = "local_search"
                ),
                ContainerResolver.LinkContainerResolver(
                    header = StringResolver.AppName,
                    primaryImage = ImageResolver.FromApp,
                    entities = LinkEntityResolver(
                        name = StringResolver.LinkTitle,
                        description = StringResolver.LinkDescription,
                        primaryImage = ImageResolver.FromLink,
                        secondaryImage = ImageResolver.FromApp
                    ),
                    includeAppAtTop = AppEntityResolver(StringResolver.AppName),
                    containerType = "remote_search"
                )
            ),
            adLogic = AdLogic.Static(LinkEntityResolver(
                name = StringResolver.LinkTitle,
                description = StringResolver.LinkDescription,
                primaryImage = ImageResolver.FromLink,
                secondaryImage = ImageResolver.FromApp
            ))
        )

        /**
         * Four rules: two for ALL_LOCAL on cellular and two for analytics traffic. The weekly
         * local limit of 2,500,000 bytes is well below seven days at the daily 1,000,000-byte
         * limit, which would be 7,000,000. The rule with a null connection_type names no
         * connection type, unlike the other three.
         */
        internal val DEFAULT_NETWORK_CAPPING_RULES = listOf(
            // local cap (daily)
            KNetworkUsageCappingRule.create(
                days = 1,
                byte_limit = 1_000_000L,
                channel = "ALL_LOCAL",
                connection_type = "ALL_CELLULAR"
            ),
            // local cap (weekly)
            KNetworkUsageCappingRule.create(
                days = 7,
                byte_limit = 2_500_000L,
                channel = "ALL_LOCAL",
                connection_type = "ALL_CELLULAR"
            ),
            // analytics overall
            KNetworkUsageCappingRule.create(
                days = 1,
                byte_limit = 10_000_000L,
                channel = "ALL_LOCAL|ANALYTICS",
                connection_type = null
            ),
            // cell phone restricted to 100 kb for analytics
            KNetworkUsageCappingRule.create(
                days = 1,
                byte_limit = 100_000L,
                channel = "ANALYTICS",
                connection_type = "ALL_CELLULAR"
            )
        )

        /**
         * The app container comes first, with containerType suggested_app and maxApps null; its
         * AppEntityResolver takes the app name and an image from the app, with nulls in the second
         * and fourth positions. The flat link container that follows swaps the image sources used
         * in the search skeleton: the primary image comes from the app and the secondary from the
         * link. The ad logic is the same static link resolver as in the other two skeletons.
         */
        internal val DEFAULT_ZERO_STATE_SKELETON = UISkeletonResolver.Default(
            containers = listOf(
                ContainerResolver.AppContainerResolver(
                    header = null,
                    entities = AppEntityResolver(
                        StringResolver.AppName,
                        null,
                        ImageResolver.FromApp,
                        null
                    ),
                    maxApps = null,
                    containerType = "suggested_app"
                ),
                ContainerResolver.FlatLinkContainerResolver(
                    header = null,
                    entities = LinkEntityResolver(
                        name = StringResolver.LinkTitle,
                        description = StringResolver.LinkDescription,
                        primaryImage = ImageResolver.FromApp,
                        secondaryImage = ImageResolver.FromLink
                    ),
                    includeAppAtTop = null,
                    containerType = "zero_state"
                )
            ),
            adLogic = AdLogic.Static(LinkEntityResolver(
                name = StringResolver.LinkTitle,
                description = StringResolver.LinkDescription,
                primaryImage = ImageResolver.FromLink,
                secondaryImage = ImageResolver.FromApp
            ))
        )

        /**
         * A single flat link container. Its extra comes from ExtraResolver.FromAppStoreLink,
         * and includeAppAtTop is given an AppEntityResolver.
         */
        internal val DEFAULT_APP_STORE_SKELETON = UISkeletonResolver.Default(
            containers = listOf(
                ContainerResolver.FlatLinkContainerResolver(
                    header = null,
                    entities = LinkEntityResolver(
                        name = StringResolver.LinkTitle,
                        description = StringResolver.LinkDescription,
                        primaryImage = ImageResolver.FromLink,
                        secondaryImage = ImageResolver.FromApp,
                        extra = ExtraResolver.FromAppStoreLink
                    ),
                    includeAppAtTop = AppEntityResolver(StringResolver.AppName),
                    containerType = "app_store_search"
                )
            ),
            adLogic = AdLogic.Static(LinkEntityResolver(
                name = StringResolver.LinkTitle,
                description = StringResolver.LinkDescription,
                primaryImage = ImageResolver.FromLink,
                secondaryImage = ImageResolver.FromApp
            ))
        )
    }
}
