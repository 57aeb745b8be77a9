/*
 * Implements app-usage storage on a Room database. The constructor builds an insertion adapter and
 * two reusable compiled statements. Each single write opens its own transaction and marks it
 * successful only after its statement runs, so an exception rolls it back. recordUsage wraps the
 * inherited loop in one outer transaction, so a batch of inserts, uptime additions and the final
 * trim commit or roll back together. getAll copies every row into a new entity list.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.sequences.Sequence;

public class AppUsageStatsDaoImpl extends AppUsageStatsDao {
    /**
     * Database behind every query, statement and transaction in this class.
     */
    public final RoomDatabase __db;
    /**
     * Binds package name, uptime and timestamp to positions 1 to 3. INSERT OR IGNORE turns a
     * conflicting insert into a no-op that insertIfAbsent reports as id -1.
     */
    public final EntityInsertionAdapter __insertionAdapterOfAppUsageStatsEntity;
    /**
     * Compiled once and reused: each call acquires it, binds fresh values and releases it.
     */
    public final SharedSQLiteStatement __preparedStmtOfAddUptime;
    public final SharedSQLiteStatement __preparedStmtOfTrimRecords;

    public AppUsageStatsDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppUsageStatsEntity =
            new EntityInsertionAdapter<AppUsageStatsEntity>(__db) {
                @Override
                public String createQuery() {
                    return "INSERT OR IGNORE INTO `app_usage_stats`(`package_name`,"
                        + "`screen_uptime`,`last_usage_timestamp`) VALUES (?,?,?)";
                }

                @Override
                public void bind(SupportSQLiteStatement stmt,
                                 AppUsageStatsEntity value) {
                    // A null package name is bound as SQL NULL rather than as a string.
                    if (value.packageName == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, value.packageName);
                    }
                    stmt.bindLong(2, value.screenUptime);
                    stmt.bindLong(3, value.lastUsageTimestamp);
                }
            };
        this.__preparedStmtOfAddUptime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Uptime is added to the stored value, while the timestamp is overwritten. For
                // example, a stored uptime of 300 plus a call with 120 leaves 420, and
                // last_usage_timestamp becomes the new value.
                final String _query = "UPDATE app_usage_stats"
                        + " SET screen_uptime=(? + screen_uptime)"
                        + " ,last_usage_timestamp=? WHERE package_name=?";
                return _query;
            }
        };
        this.__preparedStmtOfTrimRecords = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Keeps only rows whose timestamp is among the `limit` newest timestamps selected
                // by the subquery. Rows sharing a kept timestamp all stay, so the cap counts
                // timestamp values, not rows.
                final String _query = "DELETE FROM app_usage_stats"
                        + " WHERE last_usage_timestamp NOT IN (SELECT last_usage_timestamp FROM "
                        + "app_usage_stats ORDER BY last_usage_timestamp DESC"
                        + " LIMIT ?)";
                return _query;
            }
        };
        // The delete-all statement is created but never kept
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM app_usage_stats";
                return _query;
            }
        };
    }

    @Override
    public Long insertIfAbsent(AppUsageStatsEntity entity) {
        // insertAndReturnId yields the new row id, or -1 when OR IGNORE skipped the row.
        __db.beginTransaction();
        try {
            Long _result =
                    __insertionAdapterOfAppUsageStatsEntity.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void addUptime(String packageName, long uptime, long usageTimestamp) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned for reuse even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfAddUptime.acquire();
        __db.beginTransaction();
        try {
            // Positions follow the placeholders in the UPDATE: 1 is the added uptime, 2 the new
            // timestamp, 3 the package name in WHERE.
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, uptime);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, usageTimestamp);
            _argIndex = 3;
            // With a null name the WHERE uses `= NULL`, which is never true in SQL, so no row is
            // updated.
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfAddUptime.release(_stmt);
        }
    }

    @Override
    public void trimRecords(int limit) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfTrimRecords.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The limit feeds the subquery's LIMIT ?. recordUsage passes 1000.
            _stmt.bindLong(_argIndex, limit);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfTrimRecords.release(_stmt);
        }
    }

    @Override
    public void recordUsage(Sequence<AppUsageStatsEntity> events) {
        // The begin/end pairs inside insertIfAbsent, addUptime and trimRecords nest inside this
        // transaction, so nothing from the batch commits until this one ends successfully.
        __db.beginTransaction();
        try {
            super.recordUsage(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AppUsageStatsEntity> getAll() {
        final String _sql = "SELECT * FROM app_usage_stats";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indices are resolved once before the loop; getColumnIndexOrThrow throws if a
            // column is missing from the result.
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfUptime = _cursor.getColumnIndexOrThrow("screen_uptime");
            final int _cursorIndexOfLastUsageTimestamp = _cursor.getColumnIndexOrThrow("last_usage_timestamp");
            // The list is presized to the cursor's row count. An empty table yields an empty list,
            // never null.
            final List<AppUsageStatsEntity> _result = new ArrayList<AppUsageStatsEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AppUsageStatsEntity _item;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final long _tmpUptime;
                _tmpUptime = _cursor.getLong(_cursorIndexOfUptime);
                final long _tmpLastUsageTimestamp;
                _tmpLastUsageTimestamp = _cursor.getLong(_cursorIndexOfLastUsageTimestamp);
                _item = new AppUsageStatsEntity(_tmpPackageName,_tmpUptime,_tmpLastUsageTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even if reading a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
