/*
 * One schema migration step run on a requery SQLiteDatabase; any Exception propagates to the
 * caller.
 */
package io.branch.search;

import io.requery.android.database.sqlite.SQLiteDatabase;

public interface Migration2 {
    void migrate(SQLiteDatabase db) throws Exception;
}
