package io.branch.search

import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Row mappers for the bundle's own tables.
 */
internal object QueryAccum {

    /**
     * The first row of internal_queries as (query, binds); (null, null) when there is none.
     */
    val QUERY_AND_BINDS = object : RowMapper<Pair<String?, String?>, Pair<String?, String?>> {
        override fun mapRow(cursor: Cursor): Pair<String?, String?> =
            cursor.optString("query") to cursor.optString("binds")

        override fun collect(rows: List<Pair<String?, String?>>): Pair<String?, String?> =
            rows.firstOrNull() ?: (null to null)
    }

    /**
     * Every row as a JSON object of its columns.
     */
    val TO_JSON_OBJECT = object : RowMapper<JSONObject, JSONArray> {
        override fun mapRow(cursor: Cursor): JSONObject = JSONObject().apply {
            for (i in 0 until cursor.columnCount) {
                // Every value is read as text, so numbers become strings; a NULL column puts null,
                // which removes the key.
                put(cursor.getColumnName(i), cursor.getString(i))
            }
        }

        // Rows keep the cursor's order.
        override fun collect(rows: List<JSONObject>): JSONArray = JSONArray(rows)
    }
}
