/*
 * Runs raw queries on the helper's writable database: one path wraps setup, a mapped main query
 * and teardown in one transaction, and the other checks integrity by reading sqlite_master.
 */
package io.branch.search

import android.database.Cursor
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDiskIOException

internal fun <T, R> RawSqliteDatabase.doSetupTeardownQuery(
    setup: List<SetupTeardownStatement>,
    main: QueryStatement,
    teardown: List<SetupTeardownStatement>,
    accum: RowMapper<T, R>
): R {
    var list = mutableListOf<T>()
    val db = this.openHelper.writableDatabase

    try {
        db.beginTransaction()
        setup.forEach {
            it.execute(db)
        }

        val cursor: Cursor = db.rawQuery(
            main.query, main.params ?: arrayOf()
        )

        cursor.use { cur ->
            while (cur.moveToNext()) {
                // Rows mapped to null are dropped.
                accum.mapRow(cur)?.let {
                    list.add(it)
                }
            }
        }

        teardown.forEach {
            it.execute(db)
        }

        db.setTransactionSuccessful()
    } catch (err: Exception) {
        // Any failure skips setTransactionSuccessful, so endTransaction rolls back, and collect
        // still gets the rows gathered so far, possibly none.
        BranchLogger.logError("RawSQLiteDB.doSetupTeardownQuery", err)
    } finally {
        db.endTransaction()
    }
    return accum.collect(list)
}

internal fun RawSqliteDatabase.isDatabaseIntegrityOk(): Boolean {
    try {
        // Returns true only if every row reads without error; corruption and disk I/O errors give
        // false, and other exceptions propagate.
        this.openHelper.writableDatabase.query("SELECT * FROM sqlite_master").use { cursor ->
            while (cursor.moveToNext()) {
                // Just cycling through the cursor... nothing to do
            }
        }
        return true
    } catch (sqlOpenErr: SQLiteDatabaseCorruptException) {
        BranchLogger.logWithError("$label.isDatabaseIntegrityOk", "Exception: ", sqlOpenErr)
    } catch (ioErr: SQLiteDiskIOException) {
        BranchLogger.logWithError("$label.isDatabaseIntegrityOk", "Exception: ", ioErr)
    }

    return false
}
