/*
 * Parses launch rules from JSON text or a JSON array, and null input gives null.
 */
package io.branch.search

import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException

internal object LinkingParser {
    /**
     * Converts a string input into a list of branch linking objects.
     */
    @JvmStatic
    fun parseStringToLinking(jsonStr: String?): List<LaunchRule>? {
        return try {
            if (jsonStr == null) {
                null
            } else {
                // A malformed string makes the JSONArray constructor throw JSONException, which is
                // logged and turns the whole result into null.
                parseJsonArrayToLinking(JSONArray(jsonStr))
            }
        } catch (ex: JSONException) {
            BranchLogger.logError("LinkingParser.parseStringToLinking", ex)
            null
        }
    }

    /**
     * Converts a json array into a list of branch linking objects.
     */
    @JvmStatic
    fun parseJsonArrayToLinking(jsonArray: JSONArray?): List<LaunchRule>? {
        return jsonArray?.let {
            val rules = arrayListOf<LaunchRule>()
            for (i in 0 until it.length()) {
                // Errors are caught per element, so an entry that isn't an object, or that
                // LaunchRule.from rejects with a JSONException, is logged and skipped while the
                // rest are kept. For example, three entries with a bad second one give two rules.
                try {
                    rules.add(it.getJSONObject(i).let(LaunchRule::from))
                } catch (ex: JSONException) {
                    BranchLogger.logError("LinkingParser.parseJsonArrayToLinking", ex)
                }
            }
            rules
        }
    }
}
