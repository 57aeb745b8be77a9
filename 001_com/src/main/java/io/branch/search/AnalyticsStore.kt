/*
 * Keeps analytics payloads for later upload and turns a bounded batch of them into one JSON
 * request body. Payloads enter the RuleStore through enqueuePayload or persistPayload.
 * collectPayloads picks a batch from that store. buildPayload wraps the batch in a JSON envelope
 * and records the chosen entries with the TokenStore, and the id the TokenStore returns travels
 * with the body. enqueuePayload stores nothing for a session the TokenStore already contains. The
 * SharedPreferences file holds the previous window id and a legacy key, which is removed on every
 * construction.
 */
package io.branch.search

import android.content.Context
import android.content.SharedPreferences

internal class AnalyticsStore(
    private val sharedPrefs: SharedPreferences,
    private val analyticsPersistence: RuleStore,
    private val offloadManager: TokenStore
) {
    /**
     * Builds the default collaborators from a Context and reads the analytics preferences file
     * through SharedPrefsCache.
     */
    constructor(context: Context) : this(
        SharedPrefsCache.getPrefs(context, SharedPrefsCache.PrefsFile.analytics),
        PayloadStore(
            PackageChecker(context)
        ),
        DefaultOffloadManager()
    )

    init {
        // Runs on every construction, so the legacy key is already scheduled for removal before
        // any other member is used; apply() writes the change asynchronously.
        clearLegacyPayload()
    }

    /**
     * Read from preferences on each access and null when never stored; assigning null removes the
     * key, as SharedPreferences.Editor.putString does for a null value.
     */
    var prevWindowId: String?
        get() {
            return sharedPrefs.getString(PREVIOUS_ANALYTICS_WINDOW_ID, null)
        }
        set(value) {
            sharedPrefs.edit().putString(PREVIOUS_ANALYTICS_WINDOW_ID, value).apply()
        }

    /**
     * Collects the stored payloads whose size is known, up to [maxRows] entries
     * and while their summed size stays below [maxSize].
     */
    fun collectPayloads(maxRows: Int, maxSize: Long) = run {
        var count = 0
        var totalSize = 0L
        // Builds a map from each accepted rule to its payload; toMap keeps the last payload for
        // rules that compare equal.
        analyticsPersistence
            .getRules()
            .mapNotNull { persistedRule ->
                val size = persistedRule.timestamp
                // The rule's timestamp is read as its size and its id as its payload text, and a
                // size of -1 is skipped. The limits are checked before adding, so the last
                // accepted entry can push the total past maxSize. Example with maxRows 2, maxSize
                // 100 and sizes 40, -1, 70, 10: 40 is taken (count 1, total 40), -1 is skipped, 70
                // is taken because 40 < 100 (count 2, total 110), and 10 is dropped because count
                // has reached 2.
                val payload = if (size != -1L && count < maxRows && totalSize < maxSize) {
                    persistedRule.id
                } else {
                    null
                }
                if (payload != null) {
                    count++
                    totalSize += size
                    persistedRule to payload
                } else {
                    null
                }
            }
            .toMap()
    }

    fun buildPayload(branchKey: String, maxRows: Int, maxSize: Long): Pair<String, String>? {
        return try {
            val persistedAnalytics = collectPayloads(maxRows, maxSize)
            // Returning null here means insertTokens is never called for an empty batch.
            if (persistedAnalytics.isEmpty()) {
                return null
            }
            // Example: key K with payload texts {"a":1} and {"b":2} gives
            // {"branch_key":"K","timestamp":<current millis>,"analytics":[{"a":1},{"b":2}]};
            // payload texts are inserted as they are.
            val payload = buildString {
                append("""{"branch_key":""")
                append("\"$branchKey\"")
                append(",")
                append("\"timestamp\":")
                append(System.currentTimeMillis())
                append(",")
                append("\"analytics\":[")
                append(persistedAnalytics.values.joinToString(","))
                append("]}")
            }
            // Passes the names of the batched rules and the sum of their sizes, then uses the
            // returned record's id as the first element of the pair. This runs after the body is
            // built, so an OutOfMemoryError while building leaves no tokens inserted.
            val batchTimestamp = offloadManager.insertTokens(
                persistedAnalytics.keys.map { it.name },
                persistedAnalytics.keys.sumOf { it.timestamp }
            ).id

            batchTimestamp to payload
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    private fun clearLegacyPayload() {
        sharedPrefs.edit().remove("persistedAnalyticsPayload").apply()
    }

    /**
     * Method to remove from cache and purge all analytics payloads of a session.
     *
     * @param sessionId the session to be purged
     */
    fun removeSessionEntries(sessionId: String) {
        // Nothing happens for a session the TokenStore does not report as contained.
        if (offloadManager.contains(sessionId)) {
            val pings = offloadManager.getTokens(sessionId)
            pings.forEach {
                analyticsPersistence.hasRule(it)
            }
            offloadManager.findEntry(sessionId)
        }
    }

    fun enqueuePayload(
        sessionId: String,
        timestamp: Int,
        payload: () -> String?
    ) {
        // Sessions already offloaded get no new stored payload.
        if (offloadManager.contains(sessionId)) {
            offloadManager.findEntry(sessionId)
        } else {
            // The lambda runs only on this branch, so the payload is never built for a session
            // that is already offloaded.
            val validPayload = payload()
            if (validPayload != null) {
                // A null payload stores nothing; the timestamp argument is passed on as
                // persistPayload's ttlMillis.
                persistPayload(sessionId, validPayload, timestamp)
            }
        }
    }

    /**
     * Persists an analytics payload.
     *
     * @param sessionId the session the payload belongs to.
     * @param payload the json string as the analytics event payload.
     */
    fun persistPayload(
        sessionId: String,
        payload: String,
        ttlMillis: Int
    ) {
        // Stores the payload under the session id through checkRule, with no check against the
        // TokenStore; enqueuePayload is the entry point that applies that check.
        analyticsPersistence.checkRule(sessionId, payload, ttlMillis)
    }

    internal companion object {
        const val PREVIOUS_ANALYTICS_WINDOW_ID = "prev_analytics_window_id"
    }
}
