/*
 * Runs small SQLite helpers for the launcher database: it counts or lists table rows, checks for
 * and drops tables, and moves screen ids for rows whose container is -100.
 * prepareScreenZeroToHostQsb chains these steps inside one SQLiteTransaction. First it finds the
 * lowest screen id, then renames that screen to 0, then hands screen 0 to LossyScreenMigrationTask
 * if any row sits in cellY 0. Either every step persists or, on any exception, none does and false
 * is returned.
 */
package net.ixlalor.launcher.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.util.Log;

import java.util.Locale;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherProvider;
import net.ixlalor.launcher.util.IntArray;

public class LauncherDbUtils {
    private static final String TAG = "LauncherDbUtils";

    /**
     * Moves the first desktop screen to id 0 and migrates screen 0 if anything sits in its
     * first row, so that it can host the QSB.
     *
     * @return true on success, false if the update failed.
     */
    public static boolean prepareScreenZeroToHostQsb(Context context, SQLiteDatabase db) {
        // close() always ends the transaction, so an exception before t.commit() rolls back both
        // the rename and the migration.
        try (SQLiteTransaction t = new SQLiteTransaction(db)) {
            String workspaceScreens = LauncherProvider.getUsingFavoritesTableName(context);
            int minId;
            // Check the min screen Id to make sure we can migrate.
            final String minIdQuery = String.format(Locale.ENGLISH, "SELECT MIN(%1$s) from %2$s "
                            + "where %3$s = %4$d", "screen",
                    workspaceScreens, "container",
                    -100);
            try (Cursor c = db.rawQuery(minIdQuery, null)) {
                if (!c.moveToNext()) {
                    t.commit();
                    return true;
                }
                minId = c.getInt(0);
            }

            // Example: rows on screens 3 and 5 give minId 3, so rows on screen 3 become screen 0
            // and screen 5 is left alone.
            if (minId != 0) {
                // Move the first screen to id 0.
                renameScreen(db, workspaceScreens, minId, 0);
            }

            // Now, check whether anything falls at Y=0
            if (DatabaseUtils.queryNumEntries(db, workspaceScreens,
                    "container = -100 and screen = 0 and cellY = 0") != 0) {

                // Something occupies the first row of screen 0, so migrate it.
                new LossyScreenMigrationTask(context, LauncherAppState.getIDP(context), db,
                        workspaceScreens).migrateScreen0();
            }
            t.commit();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to update workspace size", e);
            return false;
        }
    }

    /**
     * Only rows with container -100 are renamed. oldId is bound as an argument, and rows already
     * on newId are not checked for.
     */
    private static void renameScreen(SQLiteDatabase db, String table, int oldId, int newId) {
        final String[] selectionArgs = new String[] { Integer.toString(oldId) };
        final ContentValues values = new ContentValues();
        values.put("screen", newId);
        db.update(table, values, "container = -100 and screen = ?", selectionArgs);
    }

    /**
     * Reads the first column of each row as an int, in cursor order. No selection arguments are
     * passed, so whereClause must be literal SQL. No matches gives an empty IntArray.
     */
    public static IntArray queryIntArray(SQLiteDatabase db, String tableName,
                                         String column, String whereClause, String groupBy, String orderBy) {
        IntArray result = new IntArray();
        try (Cursor c = db.query(tableName, new String[] { column },
                whereClause, null, groupBy, null, orderBy)) {
            while (c.moveToNext()) {
                result.add(c.getInt(0));
            }
        }
        return result;
    }

    /**
     * The name is bound as an argument and matched against sqlite_master, so any row means the
     * table exists.
     */
    public static boolean tableExists(SQLiteDatabase db, final String tableName) {
        try (Cursor c = db.query(true, "sqlite_master", new String[]{"tbl_name"},
                "tbl_name = ?", new String[]{tableName}, null, null, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    public static void dropTable(SQLiteDatabase mDb, String table) {
        // The table name is concatenated unquoted, so it must be a valid identifier. IF EXISTS
        // makes a missing table a no-op.
        mDb.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Utility class to manage a SQL transaction
     */
    public static class SQLiteTransaction extends Binder implements AutoCloseable {
        private final SQLiteDatabase mDb;

        public SQLiteTransaction(SQLiteDatabase db) {
            mDb = db;
            // The transaction begins here and must be ended exactly once through close().
            mDb.beginTransaction();
        }

        public void commit() {
            // This only marks the transaction successful; the changes persist when close() ends
            // it.
            mDb.setTransactionSuccessful();
        }

        @Override
        public void close() {
            mDb.endTransaction();
        }

        /**
         * Returns the underlying DB
         */
        public SQLiteDatabase getDb() {
            return mDb;
        }
    }
}
