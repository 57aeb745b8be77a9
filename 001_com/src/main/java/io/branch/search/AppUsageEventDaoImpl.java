/*
 * Stores usage events in the app_usage_event table, reads them back, and trims the table to the
 * newest timestamps, all through the RoomDatabase passed to the constructor. The constructor
 * prepares the insert and trim statements once and keeps them in fields. insertEvents and
 * trimEvents each run inside a transaction on that database. Both read methods map cursor columns
 * in the same order the insert binds them: package_name, timestamp, event_type, class_name.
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

/**
 * Overrides every abstract query of AppUsageEventDao with hand-written SQL, so the column names
 * here must match the table's schema exactly.
 */
public class AppUsageEventDaoImpl extends AppUsageEventDao {

    public final RoomDatabase database;
    /**
     * The SQL uses INSERT OR IGNORE, so a row that would break a uniqueness constraint on the
     * table is skipped silently and the rest of the batch still goes in.
     */
    public final EntityInsertionAdapter insertionAdapter;

    /**
     * Reused by trimEvents through acquire and release rather than recompiled on each call.
     */
    public final SharedSQLiteStatement deleteOldEventsStatement;

    public AppUsageEventDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AppUsageEvent>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `app_usage_event`(`package_name`,`timestamp`,`event_type`,`class_name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppUsageEvent value) {
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
                stmt.bindLong(2, value.timestamp);
                // The eventType field is stored in the event_type column, and className in
                // class_name; getAllEvents and getRecentEvents read them back in the same pairing.
                stmt.bindLong(3, value.eventType);
                if (value.className == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.className);
                }
            }
        };

        this.deleteOldEventsStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Keeps every row whose timestamp is among the newest N distinct-ordered rows. For
                // example, with timestamps 10, 20, 30 and 40 and N = 2, the subquery returns 40
                // and 30, so the rows at 10 and 20 are deleted. Rows that share a kept timestamp
                // all survive, so more than N rows can remain. In SQLite, LIMIT 0 keeps nothing,
                // so every row is deleted.
                return "DELETE FROM app_usage_event WHERE timestamp NOT IN (SELECT timestamp FROM app_usage_event ORDER BY timestamp DESC LIMIT ?)";
            }
        };

        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_usage_event";
            }
        };
    }

    @Override
    public List<AppUsageEvent> getAllEvents() {
        final String _sql = "SELECT * FROM app_usage_event";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The columns are looked up by name instead of position, so SELECT * still maps correctly
        // whatever order the table defines them in.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfLastUsedEvent = _cursor.getColumnIndexOrThrow("event_type");
            final int _cursorIndexOfRawEvent = _cursor.getColumnIndexOrThrow("class_name");
            final List<AppUsageEvent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final long _tmpLastUsedEvent;
                _tmpLastUsedEvent = _cursor.getLong(_cursorIndexOfLastUsedEvent);
                final String _tmpRawEvent;
                _tmpRawEvent = _cursor.getString(_cursorIndexOfRawEvent);
                final AppUsageEvent _item = new AppUsageEvent(_tmpPackageName, _tmpTimestamp, _tmpLastUsedEvent, _tmpRawEvent);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Releases the pooled query object only after the cursor is closed; both run even when
            // mapping a row throws.
            _statement.release();
        }
    }

    @Override
    public List<AppUsageEvent> getRecentEvents(int limit) {
        // Returns rows newest first, and at most limit of them.
        final String _sql = "SELECT * FROM app_usage_event ORDER BY timestamp DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfLastUsedEvent = _cursor.getColumnIndexOrThrow("event_type");
            final int _cursorIndexOfRawEvent = _cursor.getColumnIndexOrThrow("class_name");
            final List<AppUsageEvent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final long _tmpLastUsedEvent;
                _tmpLastUsedEvent = _cursor.getLong(_cursorIndexOfLastUsedEvent);
                final String _tmpRawEvent;
                _tmpRawEvent = _cursor.getString(_cursorIndexOfRawEvent);
                final AppUsageEvent _item = new AppUsageEvent(_tmpPackageName, _tmpTimestamp, _tmpLastUsedEvent, _tmpRawEvent);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertEvents(List<AppUsageEvent> appUsageEvents) {
        // Wraps the whole batch in one transaction. If insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(appUsageEvents);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void trimEvents(int eventsToKeep) {
        final SupportSQLiteStatement _stmt = deleteOldEventsStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, eventsToKeep);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The shared statement goes back for reuse only after the transaction has ended,
            // whether or not the delete succeeded.
            deleteOldEventsStatement.release(_stmt);
        }
    }
}
