/*
 * Holds one offload record: its id, session ids, byte count and payload count.
 */
package io.branch.search

internal data class OffloadFuture(
    val id: String,
    val sessionIds: Collection<String>,
    val uncompressedByteCount: Long,
    val payloadCount: Int
)
