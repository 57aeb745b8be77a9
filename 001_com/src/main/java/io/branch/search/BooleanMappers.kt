/*
 * Reads a one-column query as a Boolean: 1 is true, anything else false, and only the first row
 * counts.
 */
package io.branch.search

import android.database.Cursor

internal object BooleanMappers {
    val BOOLEAN_MAPPER: RowMapper<Boolean, Boolean> = object : RowMapper<Boolean, Boolean> {
        override fun mapRow(cur: Cursor): Boolean = cur.getInt(0) == 1

        // An empty result throws here.
        override fun collect(queryResults: MutableList<Boolean>): Boolean = queryResults[0]
    }
}
