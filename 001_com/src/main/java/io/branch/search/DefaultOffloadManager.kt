/*
 * Keeps OffloadFuture records in a map under random UUID keys: insertTokens adds one, getTokens
 * and contains read without removing, and findEntry takes it out.
 */
package io.branch.search

import java.util.UUID

internal class DefaultOffloadManager(
    private val associations: MutableMap<String, OffloadFuture> = HashMap()
) : TokenStore {

    override fun insertTokens(sessionIds: Collection<String>, uncompressedByteCount: Long): OffloadFuture {
        val id = UUID.randomUUID().toString()
        val offloadFuture = OffloadFuture(id, sessionIds, uncompressedByteCount, sessionIds.size)
        associations[offloadFuture.id] = offloadFuture
        return offloadFuture
    }

    override fun getTokens(id: String): Collection<String> {
        return if (contains(id)) {
            associations[id]?.sessionIds ?: setOf()
        } else {
            setOf()
        }
    }

    /**
     * Returns and removes the entry, so later calls with the same id return null and getTokens
     * then gives an empty set.
     */
    override fun findEntry(id: String): OffloadFuture? {
        return associations.remove(id)
    }

    override fun contains(id: String): Boolean {
        return associations.keys.contains(id)
    }
}
