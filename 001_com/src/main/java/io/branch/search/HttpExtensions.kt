package io.branch.search

import android.util.Log
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.RequestBody
import okio.Buffer

/**
 * Returns this [KNetworkUsageCappingRule] as a JSON-encoded [String].
 */
internal fun KNetworkUsageCappingRule.toJsonString(): String =
    Json.encodeToString(this)

/**
 * Returns this [RequestBody] as a [ByteArray].
 */
internal fun RequestBody.flushToByteArray(): ByteArray = Buffer().let { bodySink ->
    writeTo(bodySink)
    return@let bodySink.readByteArray()
}

/**
 * Returns this [RequestBody] as a [String], or null if it can't be read.
 */
internal fun RequestBody.flushToString(): String? = try {
    // Bytes are decoded as UTF-8 whatever charset the body declares.
    flushToByteArray().toString(charset = Charsets.UTF_8)
} catch (e: Exception) {
    // Any failure from writing the body is logged and turned into null.
    BranchLogger.logError("RequestBody.flushToString", e)
    null
}

/**
 * Hands this text to [block] in pieces short enough for one log line.
 */
internal fun String.chunkedNullable(block: (String) -> Unit) = chunked(4096).forEach(block)

internal fun String.log() {
    Log.d("BranchSearch", this)
}
