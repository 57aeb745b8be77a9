/*
 * Stores tracking status records in the tracking_status_history table through hand-written Room
 * queries. Each read acquires a pooled RoomSQLiteQuery and releases it along with the cursor in a
 * finally block. Writes go through a Room insertion adapter or a shared delete statement, each
 * inside a transaction. TrackingStatusStore builds its trimming and observation on these methods.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class RoomTrackingStatusStore extends TrackingStatusStore {

    public final RoomDatabase database;

    /**
     * Builds the INSERT OR REPLACE statement and binds status, then timestamp, to its 1-based
     * placeholders.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Compiled once and reused; each use must pair acquire with release.
     */
    public final SharedSQLiteStatement deleteOldestStatement;


    public RoomTrackingStatusStore(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<TrackingStatusRecord>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tracking_status_history`(`status`,`timestamp`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrackingStatusRecord value) {
                stmt.bindLong(1, value.status);
                stmt.bindLong(2, value.timestamp);
            }
        };
        this.deleteOldestStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes the rows with the smallest timestamp, meaning the oldest ones, and all
                // rows that share that timestamp.
                return "DELETE FROM tracking_status_history WHERE " +
                        "timestamp = (SELECT MIN(timestamp) FROM tracking_status_history)";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM tracking_status_history";
            }
        };

    }

    @Override
    public List<TrackingStatusRecord> getHistory() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        String sql = "SELECT * FROM tracking_status_history";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        Cursor cursor = this.database.query(statement);

        List<TrackingStatusRecord> history;
        try {
            // Column indexes are looked up once, before the loop; a missing column throws before
            // any row is read.
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");

            List<TrackingStatusRecord> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int status = cursor.getInt(statusIndex);
                long timestamp = cursor.getLong(timestampIndex);
                result.add(new TrackingStatusRecord(status, timestamp));
            }

            history = result;
        } finally {
            // The cursor is closed and the query released even if reading fails, which returns the
            // query to Room's pool.
            cursor.close();
            statement.release();
        }

        return history;
    }

    @Override
    public void insert(TrackingStatusRecord record) {
        // The insert is committed only if setTransactionSuccessful is reached; an exception rolls
        // it back.
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int count() {
        String sql = "SELECT COUNT(*) FROM tracking_status_history";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        Cursor cursor = this.database.query(statement);

        int rowCount;
        try {
            // COUNT(*) yields one row; the fallback of 0 covers a cursor with none.
            boolean _result = cursor.moveToFirst();
            int _result1 = 0;
            if (_result) {
                _result1 = cursor.getInt(0);
            }

            rowCount = _result1;
        } finally {
            cursor.close();
            statement.release();
        }

        return rowCount;
    }

    @Override
    public void deleteOldest() {
        // Acquired before the transaction and released after endTransaction, so the statement goes
        // back to the pool even on failure.
        SupportSQLiteStatement stmt = this.deleteOldestStatement.acquire();
        this.database.beginTransaction();

        try {
            // May remove several rows when they share the oldest timestamp, or none when the table
            // is empty.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOldestStatement.release(stmt);
        }
    }

    @Override
    @Nullable
    public TrackingStatusRecord getLatest() {
        // Sorted by timestamp descending and limited to one row, so ties fall to SQLite's order;
        // an empty table gives null.
        String sql = "SELECT * FROM tracking_status_history ORDER BY timestamp DESC LIMIT 1";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        Cursor cursor = this.database.query(statement);

        TrackingStatusRecord latest;
        try {
            int _cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
            int _cursorIndexOfTimestamp = cursor.getColumnIndexOrThrow("timestamp");
            TrackingStatusRecord _result;
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(_cursorIndexOfStatus);
                long timestamp = cursor.getLong(_cursorIndexOfTimestamp);
                _result = new TrackingStatusRecord(status, timestamp);
            } else {
                _result = null;
            }

            latest = _result;
        } finally {
            cursor.close();
            statement.release();
        }

        return latest;
    }

}
