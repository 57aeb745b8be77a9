/*
 * Keeps data usage totals in the data_usage table, with rows matched for updates by date, channel
 * and connection type. insertUsage adds a row unless it conflicts, storeUsage adds a delta to
 * matching rows, deleteUsage prunes by date, and queryUsage sums usage under optional
 * pipe-delimited filters. recordUsage and insertIfNew run the NetworkUsageCapper logic inside one
 * database transaction. The compiled statements are built once in the constructor and then
 * borrowed and returned on each call.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public class DataUsageDaoImpl extends NetworkUsageCapper {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<UsageEvent> insertAdapter;
    /**
     * Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire. Callers
     * release it in finally so the next call can reuse it.
     */
    public final SharedSQLiteStatement updateStatement;
    public final SharedSQLiteStatement deleteStatement;

    public DataUsageDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<UsageEvent>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `data_usage`(`date`,`channel`,`connection_type`,`usage`) VALUES (?,?,?,?)";
            }

            // Binds date, channel and connection type as strings, or as NULL when absent, at
            // indexes 1 to 3, then usage as a long at 4. These indexes must follow the column
            // order in createQuery.
            @Override
            public void bind(SupportSQLiteStatement stmt, UsageEvent value) {
                if (value.date == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.date);
                }
                if (value.channel == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.channel);
                }
                if (value.connectionType == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.connectionType);
                }
                stmt.bindLong(4, value.usage);
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Adds the bound delta to the current usage. A key with no row is left as it is,
                // since UPDATE only touches matching rows and never inserts.
                return "UPDATE data_usage SET usage = (usage + ?) WHERE date = ? AND channel = ? AND connection_type = ?";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM data_usage WHERE date < ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM data_usage";
            }
        };
    }

    @Override
    public long insertUsage(UsageEvent usageEvent) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls the insert back.
        database.beginTransaction();
        try {
            final long result = insertAdapter.insertAndReturnId(usageEvent);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long queryUsage(String minimumDate, String includedChannels, String includedConnectionTypes) {
        // Each filter is a pipe-delimited list. A value of '||', '' or NULL turns the filter off;
        // otherwise a row matches when '|' + column + '|' occurs in the list. Example:
        // includedChannels "|a|b|" keeps channel "b" because "|b|" is found, but drops channel
        // "c". A NULL minimumDate makes "date > NULL" unknown for every row, so nothing is summed.
        final String _sql = "SELECT SUM(usage) FROM data_usage " +
                "WHERE date > ? " +
                "AND ((? = '||' OR ? ='' OR ? is null) OR INSTR(?, '|' || channel || '|') > 0)" +
                "AND ((? = '||' OR ? ='' OR ? is null) OR INSTR(?, '|' || connection_type || '|') > 0)";
        // 9 is the placeholder count: minimumDate fills 1, includedChannels fills 2 to 5 and
        // includedConnectionTypes fills 6 to 9, one slot for each place it appears in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
        int _argIndex = 1;
        if (minimumDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, minimumDate);
        }

        _argIndex = 2;
        if (includedChannels == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedChannels);
        }
        _argIndex = 3;
        if (includedChannels == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedChannels);
        }
        _argIndex = 4;
        if (includedChannels == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedChannels);
        }
        _argIndex = 5;
        if (includedChannels == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedChannels);
        }
        _argIndex = 6;
        if (includedConnectionTypes == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedConnectionTypes);
        }
        _argIndex = 7;
        if (includedConnectionTypes == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedConnectionTypes);
        }
        _argIndex = 8;
        if (includedConnectionTypes == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedConnectionTypes);
        }
        _argIndex = 9;
        if (includedConnectionTypes == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, includedConnectionTypes);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // Reads the single aggregate column. The 0 fallback covers a cursor that has no row.
            if (_cursor.moveToFirst()) {
                return _cursor.getLong(0);
            } else {
                return 0;
            }
        } finally {
            // Close and release both sit in finally, so the cursor and the pooled query are freed
            // even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void recordUsage(
            final KBranchRemoteConfiguration config,
            final String channel,
            final long usage,
            final String connectionType,
            final DataLimit clock
    ) {
        // The superclass logic runs inside one transaction, so its reads and writes through this
        // DAO commit together. If it throws, they all roll back at endTransaction.
        database.beginTransaction();
        try {
            super.recordUsage(config, channel, usage, connectionType, clock);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteUsage(String olderThanDate) {
        // The statement is acquired before the transaction begins and is released in finally,
        // after the transaction has ended.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // A NULL olderThanDate makes "date < NULL" unknown for every row, so nothing is
            // deleted.
            if (olderThanDate == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, olderThanDate);
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    @Override
    public void storeUsage(String date, String channel, String connectionType, long delta) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // The delta goes to index 1 because it is the first placeholder in the UPDATE, and the
            // key values follow at 2 to 4. A NULL key matches no row, since "= NULL" is never
            // true.
            _stmt.bindLong(_argIndex, delta);
            _argIndex = 2;
            if (date == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, date);
            }
            _argIndex = 3;
            if (channel == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, channel);
            }
            _argIndex = 4;
            if (connectionType == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, connectionType);
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
            updateStatement.release(_stmt);
        }
    }

    @Override
    public void insertIfNew(UsageEvent usageEvent) {
        // As in recordUsage, the superclass check and insert commit as one unit or roll back
        // together when it throws.
        database.beginTransaction();
        try {
            super.insertIfNew(usageEvent);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
