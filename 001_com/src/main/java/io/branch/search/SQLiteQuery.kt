package io.branch.search

import io.requery.android.database.sqlite.SQLiteDatabase

typealias SQLQuery = String

/**
 * Queries the database with [sql] and uses [binder] to bind the placeholders
 * with the raw bindings [bindings]. Each row is mapped by [create]; the non-null
 * rows are collected into a [MutableList] that [create] turns into the returned [S].
 */
fun <S, T> SQLiteDatabase.rawQueryAccumulate(
    sql: SQLQuery,
    bindings: String?,
    binder: BindingResolver,
    create: RowMapper<T, S>
): S = mutableListOf<T>().apply {
    // The cursor is closed by use even when mapRow throws.
    rawQuery(sql, binder.resolveBindings(bindings)).use { c ->
        while (c.moveToNext()) {
            // Rows mapped to null are dropped, so accumulate sees only non-null rows.
            val row = create.mapRow(c)
            if (row != null) add(row)
        }
    }
}.let { list -> create.collect(list) }
