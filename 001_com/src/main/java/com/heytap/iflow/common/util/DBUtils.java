/*
 * Helpers for SQLite schema upkeep and row counting: dropping or emptying tables, views, indexes
 * and triggers, adding columns, probing for tables and columns, and counting rows either on a
 * database or through a ContentResolver. checkAddColumn combines tableExists and columnExists so
 * an upgrade step adds a column only when the table is there and the column is not. The
 * wrapItemSelection pair narrows a selection to the row whose id ends a content URI. Every cursor
 * opened here is closed before the method returns.
 */
package com.heytap.iflow.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.heytap.iflow.common.log.Log;

import java.util.Locale;

public class DBUtils {
    public static final long INVALID_ID = -1;
    /**
     * Every size query asks for this single column, so the count is read from column 0 of the
     * first row.
     */
    public static final String[] SIZE_PROJECTION = { "COUNT(*) as count" };

    private static final String TAG = "DBUtils";

    static {
        checkPkg();
    }

    private DBUtils() {
    }

    /**
     * Names are wrapped in square brackets, SQLite identifier quoting, so names with spaces or
     * keywords are accepted. SQL errors propagate to the caller.
     */
    public static void dropTableIfExists(SQLiteDatabase db, String tableName) {
        db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", tableName));
    }

    /**
     * Removes all rows but keeps the table. Unlike the drop helpers, an SQL error such as a
     * missing table is logged rather than thrown.
     */
    public static void deleteTableIfExists(SQLiteDatabase db, String tableName) {
        try {
            db.execSQL(String.format("DELETE FROM [%s]", tableName));
        } catch (Exception e) {
            Log.e(TAG, "table error " + tableName + e.getLocalizedMessage());
        }
    }

    public static void dropViewIfExists(SQLiteDatabase db, String viewName) {
        db.execSQL(String.format("DROP VIEW IF EXISTS [%s]", viewName));
    }

    public static void dropIndexIfExists(SQLiteDatabase db, String indexName) {
        db.execSQL(String.format("DROP INDEX IF EXISTS [%s]", indexName));
    }

    public static void dropTriggerIfExists(SQLiteDatabase db, String triggerName) {
        db.execSQL(String.format("DROP TRIGGER IF EXISTS [%s]", triggerName));
    }

    /**
     * Unlike the other helpers, the names are not bracket-quoted. execSQL errors, for example a
     * duplicate column, propagate, so callers test first with checkAddColumn.
     */
    public static void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        String stmt = String.format("ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, columnType);
        db.execSQL(stmt);
    }

    /**
     * A "limit 0" query returns no rows but still carries the table's column names, which is all
     * getColumnIndex needs.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            // Matches the exact column names of an empty result from the table. Any query error
            // is reported as false.
            cursor = db.rawQuery(String.format("select * from [%s] limit 0", tableName), null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                exists = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkColumnExists2..." + e.getMessage());
        } finally {
            close(cursor);
        }
        return exists;
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name, bound as a parameter.
     * Errors from rawQuery itself propagate, and the cursor is closed on both the normal and the
     * throwing path.
     */
    public static boolean tableExists(SQLiteDatabase db, String table) {
        boolean exists = false;
        boolean found = false;
        Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ? ;",
                new String[]{table});
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    found = true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            exists = found;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return exists;
    }

    /**
     * Table present without the column gives true. A missing table gives false, so callers skip
     * ALTER TABLE on absent tables.
     */
    public static boolean checkAddColumn(SQLiteDatabase db, String table, String column) {
        return tableExists(db, table) && !columnExists(db, table, column);
    }

    /**
     * A null resolver or URI, an empty result, or any query exception all yield 0. Otherwise the
     * provider's count from the first row is returned.
     */
    public static int size(ContentResolver resolver, Uri tableUri,
            String selection, String[] selectionArg) {
        Cursor cursor = null;
        int defVal = 0;
        if (resolver == null || tableUri == null) {
            return defVal;
        }
        try {
            cursor = resolver.query(tableUri, SIZE_PROJECTION, selection, selectionArg, null);
            if (cursor != null && cursor.moveToFirst()) {
                defVal = cursor.getInt(0);
            }
            return defVal;
        } catch (Exception e) {
            Log.d(TAG, "queryCount " + e.toString());
            defVal = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defVal;
    }

    /**
     * Same count through SQLiteDatabase.query. Here query errors propagate, while a null cursor or
     * empty result gives 0.
     */
    public static int size(SQLiteDatabase db, String table,
            String selection, String[] selectionArg) {
        Cursor cursor = db.query(table, SIZE_PROJECTION, selection, selectionArg, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
            return 0;
        } finally {
            close(cursor);
        }
    }

    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The id is parsed from the URI's last path segment, which must be numeric or parseId throws.
     * For .../items/7 with selection "read=1" this yields "(read=1) AND (_id=7)"; with a null
     * selection it yields "_id=7".
     */
    public static String wrapItemSelection(Uri uri, String selection) {
        long id = ContentUris.parseId(uri);
        if (selection == null) {
            return String.valueOf("_id=" + id);
        }
        return String.format(Locale.US, "(%s) AND (%s=%d)", selection, "_id", id);
    }

    /**
     * Same as the overload above but with a caller-chosen id column. For example, idColumn
     * "news_id" and id 7 with a null selection give "news_id=7".
     */
    public static String wrapItemSelection(Uri uri, String selection, String idColumn) {
        long id = ContentUris.parseId(uri);
        if (selection == null) {
            return String.valueOf(idColumn + "=" + id);
        }
        return String.format(Locale.US, "(%s) AND (%s=%d)", selection, idColumn, id);
    }

    /**
     * Looks up a class by the literal with all spaces removed and ends the process with status 0
     * if the lookup throws. It runs from the static initializer, so before any helper here is
     * first used.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . D B U t i l s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
