package io.branch.search;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.TimingLogger;

import androidx.annotation.NonNull;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance wraps one SQLite file through a helper opened at schema version 6; writes through
 * deleteUserData and runInTransaction take the lock kept for its database name.
 */
public class RawSqliteDatabase {

    public final SQLiteOpenHelper openHelper;
    /**
     * A plain HashMap shared by all instances; lookups by name assume the constructor for that
     * name ran first, or get() returns null and lock() throws.
     */
    public final static Map<String, ReentrantLock> locks = new HashMap<>();
    public final String label;
    public final Set<DatabaseTable> tables;
    public final String databaseName;
    public final Context context;

    public RawSqliteDatabase(
            @NonNull final String databaseName,
            @NonNull final String label,
            final int cacheSize,
            final Context context,
            final Set<DatabaseTable> tables) {
        // One fair lock per database name, shared by all instances
        if (!locks.containsKey(databaseName)) {
            locks.put(databaseName, new ReentrantLock(true));
        }
        this.databaseName = databaseName;
        this.label = label;
        // A caller's set is used and changed in place, so the tracking table added next also shows
        // up in the set the caller passed.
        this.tables = tables == null ? new HashSet<DatabaseTable>() : tables;
        this.tables.add(DatabaseTable.tracking_status_history);
        // Version 6 is passed to the helper; onUpgrade runs only for files created at a lower
        // version.
        openHelper = new SQLiteOpenHelper(context, databaseName, null, 6) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                // Write-ahead logging lets query() read while a locked write transaction is open.
                db.enableWriteAheadLogging();
                // Sizes outside 1..100 are logged and skipped, leaving the library default cache
                // size.
                if (isCacheSizeInRange(cacheSize)) {
                    db.setMaxSqlCacheSize(cacheSize);
                } else {
                    BranchLogger.log("BRANCH_RawSQLiteDB", "Invalid max cache size: " +  cacheSize);
                }
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Creating all tables in one transaction means a failure leaves no partly built
                // schema.
                db.beginTransaction();
                try {
                    db.execSQL("CREATE TABLE `internal_queries` (`id` TEXT, `query` TEXT, `binds` TEXT, PRIMARY KEY (id))");
                    db.execSQL("CREATE TABLE `internal_setup_teardown` (`id` TEXT, `phase` TEXT, `position` INTEGER, `query` TEXT, `binds` TEXT, `repeat_binds` INTEGER)");
                    db.execSQL("CREATE TABLE `internal_versions` (`id` TEXT, `version` TEXT, PRIMARY KEY (id))");
                    db.execSQL("CREATE TABLE `scheduled_query_execution_history` (`query_id` INTEGER NOT NULL,`timestamp` INTEGER NOT NULL,`error` TEXT, PRIMARY KEY (query_id, timestamp))");
                    db.execSQL("CREATE TABLE `scheduled_queries` (`query_id` INTEGER NOT NULL,`query` TEXT NOT NULL,`bindings` TEXT,`should_execute_now_query` TEXT NOT NULL,`should_execute_now_query_bindings` TEXT,`weight` INTEGER NOT NULL,`transaction_group_id` INTEGER,`uses_cursor` INTEGER NOT NULL, PRIMARY KEY (query_id))");
                    // Iterating the enum rather than the set keeps creation order fixed by
                    // declaration order.
                    for (DatabaseTable table : DatabaseTable.values()) {
                        if (RawSqliteDatabase.this.tables.contains(table)) {
                            db.execSQL(table.getCreateSql());
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Each migration runs without its own transaction; the list depends on both the
                // old version and the registered tables.
                for (String statement : SchemaMigrations.statementsAfterVersion(RawSqliteDatabase.this.tables, oldVersion)) {
                    db.execSQL(statement);
                }
            }
        };
        this.context = context;
    }

    /**
     * Deletes all records from a list of tables for a given user handle
     * @param userHandle the user handle to delete
     * @param tables the sql tables to delete records from
     * @return an exception that occurred, or null if none occurred
     */
     public Exception deleteUserData(final int userHandle, final List<String> tables) {
        // Calls for the same database name run one at a time, in arrival order, because the lock
        // is fair.
        ReentrantLock lock = locks.get(databaseName);
        lock.lock();
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            // A deleted or closed database is logged and null is returned, so callers cannot tell
            // it from success.
            if (db != null && db.isOpen()) {
                db.beginTransactionNonExclusive();
                for (String table : tables) {
                    // Table names are joined into the SQL text and only the user handle is bound;
                    // every listed table needs a user_id column. An empty list opens and commits
                    // an empty transaction.
                    db.execSQL("DELETE FROM " + table + " WHERE user_id=?", new Object[]{userHandle});
                }
                db.setTransactionSuccessful();
            } else {
                BranchLogger.log("BRANCH_RawSQLiteDB.clearDataForStaleUserHandleId", "Raw database deleted or closed");
            }
        } catch (Exception e) {
            BranchLogger.logError("BRANCH_RawSQLiteDB.clearDataForStaleUserHandleId", e);
            return e;
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful ran, so a failure in any
            // table undoes the deletes already made.
            if (db != null && db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
            lock.unlock();
        }
        return null;
    }

    /**
     * Executes a migration within a transaction.
     * @param migration the migration to run
     * @return an exception that occurred, or null if none occurred
     */
    public Exception runInTransaction(final Migration2 migration) {
        ReentrantLock lock = locks.get(databaseName);
        lock.lock();
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            // An exception here or in the migration is returned, not thrown, after rollback in
            // finally.
            db.beginTransactionNonExclusive();
            migration.migrate(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            BranchLogger.logError("BRANCH_RawSQLiteDB.update", e);
            return e;
        } finally {
            if (db != null && db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
            lock.unlock();
        }
        return null;
    }

    /**
     * Runs an arbitrary query against the database and maps the results.
     * @param sql the sql query string
     * @param args query arguments for binding
     * @param rowMapper callbacks that accumulate results from a query
     * @param <T> type of object the row mapper returns
     * @param <R> result type of the query
     * @return result of the query
     * @throws SQLException error
     */
    public <T, R> R query(String sql, String[] args, RowMapper<T, R> rowMapper) throws SQLException {
        // Timings are written by dumpToLog only when the tag's log level allows it.
        TimingLogger logger = new TimingLogger("BRANCH_RawSQLiteDB", "doQuery");
        logger.addSplit("Got DB");
        // Reads take no lock and rely on write-ahead logging to run beside writers.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        List<T> results = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        logger.addSplit("Create cursor");
        while (cursor.moveToNext()) {
            T result = rowMapper.mapRow(cursor);
            // Rows mapped to null are dropped before collect sees the list.
            if (result != null) {
                results.add(result);
            }
        }
        logger.addSplit("Iter over rows");
        // If mapping throws, this line is skipped and the cursor stays open.
        cursor.close();
        logger.dumpToLog();
        return rowMapper.collect(results);
    }

    /**
     * Closes this db.
     * @throws IllegalStateException error
     */
    public void close() throws IllegalStateException {
        openHelper.close();
    }

    public final boolean isCacheSizeInRange(int cacheSize) {
        // Valid range is 1 to 100 inclusive; 0 and negatives are rejected.
        return cacheSize > 0 && cacheSize <= 100;
    }

    /**
     * Deletes the db
     */
    public void deleteDatabase() {
        // Closing first keeps the helper from holding a handle to the file being removed.
        close();
        context.deleteDatabase(databaseName);
    }

    /**
     * Sets the cache size for this db.
     */
    public void setCacheSize(int cacheSize) {
        if (isCacheSizeInRange(cacheSize)) {
            // Values out of range are ignored with no log, unlike in onConfigure.
            this.openHelper.getReadableDatabase().setMaxSqlCacheSize(cacheSize);
        }
    }

    /**
     * Gets the label for this db.
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets tables.
     * @return the tables registered for this db
     */
    public Set<DatabaseTable> getTables() {
        return tables;
    }
}
