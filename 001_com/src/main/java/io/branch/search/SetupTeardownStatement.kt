package io.branch.search

import io.requery.android.database.sqlite.SQLiteDatabase

internal data class SetupTeardownStatement(
    val query: String,
    val params: List<Array<String>>?
) {
    /**
     * Runs the statement once per argument array, so each array must match the query's
     * placeholders.
     */
    fun execute(database: SQLiteDatabase) {
        // A null params list skips the statement; an empty one runs it once without arguments.
        params?.let {
            if (it.isEmpty()) {
                database.execSQL(query)
            } else {
                it.forEach { params ->
                    database.execSQL(query, params)
                }
            }
        }
    }
}
