package io.branch.search

import io.requery.android.database.sqlite.SQLiteDatabase

typealias SQLQuery = String

/**
 * Queries the database with [query] and uses [binder] to bind the placeholders
 * with the raw bindings [rawBindings]. Each row is mapped by [accum]; the non-null
 * rows are collected into a [MutableList] that [accum] turns into the returned [S].
 */
fun <S, T> SQLiteDatabase.rawQueryAccumulate(
    query: SQLQuery,
    rawBindings: String?,
    binder: BindingResolver,
    accum: RowMapper<T, S>
): S = mutableListOf<T>().apply {
    // The cursor is closed by use even when mapRow throws.
    rawQuery(query, binder.resolveBindings(rawBindings)).use { c ->
        while (c.moveToNext()) {
            // Rows mapped to null are dropped, so accumulate sees only non-null rows.
            val row = accum.mapRow(c)
            if (row != null) add(row)
        }
    }
}.let { list -> accum.collect(list) }
