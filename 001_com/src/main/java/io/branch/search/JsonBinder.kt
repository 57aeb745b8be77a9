/*
 * Resolves binding names against a JSON object first and hands any miss to a fallback resolver.
 */
package io.branch.search

import org.json.JSONObject

internal class JsonBinder(private val json: JSONObject, private val fallback: BindingResolver) : BindingResolver() {
    override fun resolveBinding(name: String): String {
        @Suppress("TooGenericExceptionCaught")
        return try {
            // A key holding JSON null counts as missing, so {"a": null} resolves "a" through the
            // fallback; any other value becomes its string form.
            json.opt(name)?.takeIf { it != JSONObject.NULL }?.toString() ?: fallback.resolveBinding(name)
        } catch (e: IllegalStateException) {
            // Temporary safety net
            BranchLogger.logWithError(TAG, "Safety net.... for now.", e)
            ""
        }
    }

    companion object {
        @JvmSynthetic
        private const val TAG = "JoinBinding"
    }
}
