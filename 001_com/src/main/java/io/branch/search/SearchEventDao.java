/*
 * Reads and writes search analytics rows in a Room database: app clicks, search clicks, unified
 * impressions, virtual requests and unified entities. Each read method builds a pooled query,
 * walks the Cursor row by row into entity objects, and always closes the cursor and releases the
 * query in a finally block. Each write method runs inside a transaction on the shared __db, using
 * an insertion adapter or an inherited AnalyticsDao method. The constructor must create every
 * adapter and delete statement before any method runs, because the methods reach them only through
 * these final fields. The update*Session methods trim a table down to its newest rows through
 * reusable delete statements.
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
 * Overrides AnalyticsDao's data-access methods with concrete SQL. The record* methods delegate to
 * the superclass but wrap its work in this class's transactions.
 */
public class SearchEventDao extends AnalyticsDao {
    @Override
    public List<AppClickEvent> getAppClicks() {
        // No ORDER BY here, so rows come back in whatever order SQLite scans the table. The
        // acquired query comes from a shared pool and must be released once the cursor is done
        // with it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_clicks", 0);
        final Cursor cursor = __db.query(_statement);
        final List<AppClickEvent> _result;
        try {
            // Column indices are looked up by name once, before the loop, so the physical column
            // order of the table does not matter. If any named column is missing,
            // getColumnIndexOrThrow throws before any rows are read.
            final int _client_session_id = cursor.getColumnIndexOrThrow("session_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_package_name = cursor.getColumnIndexOrThrow("package_name");
            // Sized from the row count so the list does not grow while rows are added.
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final AppClickEvent _item;
                final String session_id;
                session_id = cursor.getString(_client_session_id);
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final String package_name;
                package_name = cursor.getString(_client_package_name);
                // The constructor takes request_id before timestamp, which differs from the order
                // the columns are read in. The arguments here follow the constructor.
                _item = new AppClickEvent(session_id,request_id,timestamp,package_name);
                _result.add(_item);
            }
        } finally {
            // Runs even if a getter throws mid-loop, so the cursor is never leaked and the pooled
            // query goes back to the pool. _statement must not be touched after release.
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<AppClickEvent> getRecentAppClicks(int limit) {
        // Newest first. For example, with timestamps 10, 20 and 30 and limit 2, the rows come back
        // as 30, 20. A limit of 0 yields an empty list, and a negative limit means no limit in
        // SQLite, so every row is returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_clicks ORDER BY timestamp DESC LIMIT ?", 1);
        // Placeholder indices are 1-based: index 1 is the single ? in the LIMIT clause.
        _statement.bindLong(1, limit);
        final Cursor cursor = __db.query(_statement);
        final List<AppClickEvent> _result;
        try {
            final int _client_session_id = cursor.getColumnIndexOrThrow("session_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_package_name = cursor.getColumnIndexOrThrow("package_name");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final AppClickEvent _item;
                final String session_id;
                session_id = cursor.getString(_client_session_id);
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final String package_name;
                package_name = cursor.getString(_client_package_name);
                _item = new AppClickEvent(session_id,request_id,timestamp,package_name);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<SearchClickEvent> getSearchClicks() {
        // Same read pattern as getAppClicks, with two extra columns (result_id and entity_id) and
        // no ordering.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_clicks", 0);
        final Cursor cursor = __db.query(_statement);
        final List<SearchClickEvent> _result;
        try {
            final int _client_session_id = cursor.getColumnIndexOrThrow("session_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_result_id = cursor.getColumnIndexOrThrow("result_id");
            final int _client_package_name = cursor.getColumnIndexOrThrow("package_name");
            final int _client_entity_id = cursor.getColumnIndexOrThrow("entity_id");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final SearchClickEvent _item;
                final String session_id;
                session_id = cursor.getString(_client_session_id);
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final int result_id;
                // result_id is read as an int, so values outside the int range stored in the
                // column would be truncated.
                result_id = cursor.getInt(_client_result_id);
                final String package_name;
                package_name = cursor.getString(_client_package_name);
                final String entity_id;
                entity_id = cursor.getString(_client_entity_id);
                // The constructor takes its arguments in the order session, request, timestamp,
                // package, result, entity, which is not the order the columns are read in.
                _item = new SearchClickEvent(session_id,request_id,timestamp,package_name,result_id,entity_id);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<SearchClickEvent> getRecentSearchClicks(int limit) {
        // Orders by timestamp descending and keeps at most limit rows, following the same LIMIT
        // rules as getRecentAppClicks.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_clicks ORDER BY timestamp DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        final Cursor cursor = __db.query(_statement);
        final List<SearchClickEvent> _result;
        try {
            final int _client_session_id = cursor.getColumnIndexOrThrow("session_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_result_id = cursor.getColumnIndexOrThrow("result_id");
            final int _client_package_name = cursor.getColumnIndexOrThrow("package_name");
            final int _client_entity_id = cursor.getColumnIndexOrThrow("entity_id");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final SearchClickEvent _item;
                final String session_id;
                session_id = cursor.getString(_client_session_id);
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final int result_id;
                result_id = cursor.getInt(_client_result_id);
                final String package_name;
                package_name = cursor.getString(_client_package_name);
                final String entity_id;
                entity_id = cursor.getString(_client_entity_id);
                _item = new SearchClickEvent(session_id,request_id,timestamp,package_name,result_id,entity_id);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<UnifiedImpressionRecord> getUnifiedImpressions() {
        // Impression rows carry no session or timestamp column; their time is held in start_time.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unified_impressions", 0);
        final Cursor cursor = __db.query(_statement);
        final List<UnifiedImpressionRecord> _result;
        try {
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_result_id = cursor.getColumnIndexOrThrow("result_id");
            final int _client_entity_id = cursor.getColumnIndexOrThrow("entity_id");
            final int _client_area = cursor.getColumnIndexOrThrow("area");
            final int _client_start_time = cursor.getColumnIndexOrThrow("start_time");
            final int _client_duration = cursor.getColumnIndexOrThrow("duration");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final UnifiedImpressionRecord _item;
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final int result_id;
                result_id = cursor.getInt(_client_result_id);
                final String entity_id;
                entity_id = cursor.getString(_client_entity_id);
                final float area;
                // area is stored through bindDouble but read back as a float, so any double
                // precision beyond float is lost on the read.
                area = cursor.getFloat(_client_area);
                final long start_time;
                start_time = cursor.getLong(_client_start_time);
                final long duration;
                duration = cursor.getLong(_client_duration);
                _item = new UnifiedImpressionRecord(request_id,result_id,entity_id,area,start_time,duration);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<UnifiedImpressionRecord> getRecentUnifiedImpressions(int limit) {
        // Recency for impressions is measured by start_time, not by a timestamp column.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unified_impressions ORDER BY start_time DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        final Cursor cursor = __db.query(_statement);
        final List<UnifiedImpressionRecord> _result;
        try {
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_result_id = cursor.getColumnIndexOrThrow("result_id");
            final int _client_entity_id = cursor.getColumnIndexOrThrow("entity_id");
            final int _client_area = cursor.getColumnIndexOrThrow("area");
            final int _client_start_time = cursor.getColumnIndexOrThrow("start_time");
            final int _client_duration = cursor.getColumnIndexOrThrow("duration");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final UnifiedImpressionRecord _item;
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final int result_id;
                result_id = cursor.getInt(_client_result_id);
                final String entity_id;
                entity_id = cursor.getString(_client_entity_id);
                final float area;
                area = cursor.getFloat(_client_area);
                final long start_time;
                start_time = cursor.getLong(_client_start_time);
                final long duration;
                duration = cursor.getLong(_client_duration);
                _item = new UnifiedImpressionRecord(request_id,result_id,entity_id,area,start_time,duration);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<UnifiedVirtualRequest> getVirtualRequests() {
        // Reads every virtual request without ordering; query and normalized_query come back as
        // null when the stored column is NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unified_virtual_requests", 0);
        final Cursor cursor = __db.query(_statement);
        final List<UnifiedVirtualRequest> _result;
        try {
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            final int _client_request_type = cursor.getColumnIndexOrThrow("request_type");
            final int _client_query = cursor.getColumnIndexOrThrow("query");
            final int _client_normalized_query = cursor.getColumnIndexOrThrow("normalized_query");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final UnifiedVirtualRequest _item;
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                final String request_type;
                request_type = cursor.getString(_client_request_type);
                final String query;
                query = cursor.getString(_client_query);
                final String normalized_query;
                normalized_query = cursor.getString(_client_normalized_query);
                // Arguments follow the column order read above.
                _item = new UnifiedVirtualRequest(request_id,timestamp,request_type,query,normalized_query);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<UnifiedVirtualRequest> getRecentVirtualRequests(int limit) {
        // Newest virtual requests first, by timestamp, capped at limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unified_virtual_requests ORDER BY timestamp DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        final Cursor cursor = __db.query(_statement);
        final List<UnifiedVirtualRequest> _result;
        try {
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            final int _client_request_type = cursor.getColumnIndexOrThrow("request_type");
            final int _client_query = cursor.getColumnIndexOrThrow("query");
            final int _client_normalized_query = cursor.getColumnIndexOrThrow("normalized_query");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final UnifiedVirtualRequest _item;
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                final String request_type;
                request_type = cursor.getString(_client_request_type);
                final String query;
                query = cursor.getString(_client_query);
                final String normalized_query;
                normalized_query = cursor.getString(_client_normalized_query);
                _item = new UnifiedVirtualRequest(request_id,timestamp,request_type,query,normalized_query);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public void recordAppClick(AppClickEvent appClick) {
        // The inherited write runs inside this transaction. If it throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back everything it wrote.
        __db.beginTransaction();
        try {
            super.recordAppClick(appClick);
            // Must be the last step inside try, so that a failure anywhere before it leaves the
            // transaction unmarked and it is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            // Always runs; it commits only if the transaction was marked successful and otherwise
            // discards the changes.
            __db.endTransaction();
        }
    }

    @Override
    public void recordSearchClick(SearchClickEvent searchClick) {
        __db.beginTransaction();
        try {
            super.recordSearchClick(searchClick);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void recordVirtualRequest(UnifiedVirtualRequest virtualRequest,
            List<UnifiedEntityRecord> entities) {
        __db.beginTransaction();
        try {
            // The request and its entity list are written by the superclass within one
            // transaction, so either both land or neither does.
            super.recordVirtualRequest(virtualRequest, entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The single database shared by every query, adapter, delete statement and transaction in this
     * class.
     */
    public final RoomDatabase __db;
    /**
     * Each adapter holds one compiled INSERT OR REPLACE for its table, built in the constructor;
     * the insert* methods use them.
     */
    public final EntityInsertionAdapter<UnifiedVirtualRequest> __insertionAdapterOfUnifiedVirtualRequest;

    public final EntityInsertionAdapter<UnifiedEntityRecord> __insertionAdapterOfUnifiedEntityRecord;

    public final EntityInsertionAdapter<UnifiedImpressionRecord> __insertionAdapterOfUnifiedImpressionRecord;

    public final EntityInsertionAdapter<SearchClickEvent> __insertionAdapterOfSearchClickEvent;

    public final EntityInsertionAdapter<AppClickEvent> __insertionAdapterOfAppClickEvent;

    /**
     * A single-row insert wrapped in its own transaction, so a failed bind or insert leaves the
     * table unchanged.
     */
    @Override
    public void insertVirtualRequest(UnifiedVirtualRequest request) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfUnifiedVirtualRequest.insert(request);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertUnifiedEntities(List<UnifiedEntityRecord> entities) {
        __db.beginTransaction();
        try {
            // Inserts each list element with the same statement inside one transaction, so a
            // failure part way through rolls back the earlier rows. An empty list writes nothing
            // but still opens and commits a transaction.
            __insertionAdapterOfUnifiedEntityRecord.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<UnifiedEntityRecord> getUnifiedEntities() {
        // Entity rows include a nullable user_id, which is the one column read with an explicit
        // NULL check.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unified_entities", 0);
        final Cursor cursor = __db.query(_statement);
        final List<UnifiedEntityRecord> _result;
        try {
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_result_id = cursor.getColumnIndexOrThrow("result_id");
            final int _client_entity_id = cursor.getColumnIndexOrThrow("entity_id");
            final int _client_package_id = cursor.getColumnIndexOrThrow("package_id");
            final int _client_shortcut_id = cursor.getColumnIndexOrThrow("shortcut_id");
            final int _client_user_id = cursor.getColumnIndexOrThrow("user_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final UnifiedEntityRecord _item;
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final int result_id;
                result_id = cursor.getInt(_client_result_id);
                final String entity_id;
                entity_id = cursor.getString(_client_entity_id);
                final String package_id;
                package_id = cursor.getString(_client_package_id);
                final String shortcut_id;
                shortcut_id = cursor.getString(_client_shortcut_id);
                final Long user_id;
                // user_id is a boxed Long, so a NULL column stays null instead of being read as a
                // number. The other numeric columns here are read without such a check.
                if (cursor.isNull(_client_user_id)) {
                    user_id = null;
                } else {
                    user_id = cursor.getLong(_client_user_id);
                }
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                _item = new UnifiedEntityRecord(request_id,result_id,entity_id,package_id,shortcut_id,user_id,timestamp);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<UnifiedEntityRecord> getRecentUnifiedEntities(int limit) {
        // Newest entities first, by timestamp, capped at limit; a negative limit returns all rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unified_entities ORDER BY timestamp DESC LIMIT ?",
                1);
        _statement.bindLong(1, limit);
        final Cursor cursor = __db.query(_statement);
        final List<UnifiedEntityRecord> _result;
        try {
            final int _client_request_id = cursor.getColumnIndexOrThrow("request_id");
            final int _client_result_id = cursor.getColumnIndexOrThrow("result_id");
            final int _client_entity_id = cursor.getColumnIndexOrThrow("entity_id");
            final int _client_package_id = cursor.getColumnIndexOrThrow("package_id");
            final int _client_shortcut_id = cursor.getColumnIndexOrThrow("shortcut_id");
            final int _client_user_id = cursor.getColumnIndexOrThrow("user_id");
            final int _client_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final UnifiedEntityRecord _item;
                final String request_id;
                request_id = cursor.getString(_client_request_id);
                final int result_id;
                result_id = cursor.getInt(_client_result_id);
                final String entity_id;
                entity_id = cursor.getString(_client_entity_id);
                final String package_id;
                package_id = cursor.getString(_client_package_id);
                final String shortcut_id;
                shortcut_id = cursor.getString(_client_shortcut_id);
                final Long user_id;
                if (cursor.isNull(_client_user_id)) {
                    user_id = null;
                } else {
                    user_id = cursor.getLong(_client_user_id);
                }
                final long timestamp;
                timestamp = cursor.getLong(_client_timestamp);
                _item = new UnifiedEntityRecord(request_id,result_id,entity_id,package_id,shortcut_id,user_id,timestamp);
                _result.add(_item);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public void insertAppClick(AppClickEvent appClick) {
        __db.beginTransaction();
        try {
            // Because of OR REPLACE, a row that clashes on a unique constraint replaces the stored
            // one instead of failing.
            __insertionAdapterOfAppClickEvent.insert(appClick);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertSearchClick(SearchClickEvent searchClick) {
        __db.beginTransaction();
        try {
            // Same single-row transactional insert as insertAppClick, into search_clicks.
            __insertionAdapterOfSearchClickEvent.insert(searchClick);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertUnifiedImpressions(List<UnifiedImpressionRecord> unifiedImpressions) {
        __db.beginTransaction();
        try {
            // The whole list is inserted in one transaction, just as insertUnifiedEntities does.
            __insertionAdapterOfUnifiedImpressionRecord.insert(unifiedImpressions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every final field is assigned here; the adapters and delete statements only capture __db and
     * compile their SQL when they are first used.
     */
    public SearchEventDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUnifiedVirtualRequest = new EntityInsertionAdapter<UnifiedVirtualRequest>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a unique-constraint conflict into an overwrite of the old row.
                // The column list order fixes the placeholder indices used in bind below.
                return "INSERT OR REPLACE INTO `unified_virtual_requests`(`request_id`,`timestamp`,`request_type`,`query`,`normalized_query`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UnifiedVirtualRequest value) {
                // Each nullable String goes through bindNull when it is null, which stores SQL
                // NULL rather than failing on a null string.
                if (value.requestId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.requestId);
                }
                // timestamp is a primitive and is always bound as a number, so rows written here
                // never have a NULL timestamp.
                stmt.bindLong(2, value.timestamp);
                if (value.requestType == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.requestType);
                }
                if (value.query == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.query);
                }
                if (value.normalizedQuery == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.normalizedQuery);
                }
            }
        };
        this.__insertionAdapterOfUnifiedEntityRecord = new EntityInsertionAdapter<UnifiedEntityRecord>(__db) {
            @Override
            public String createQuery() {
                // Seven placeholders; bind fills them in the order request_id, result_id,
                // entity_id, package_id, shortcut_id, user_id, timestamp.
                return "INSERT OR REPLACE INTO `unified_entities`(`request_id`,`result_id`,`entity_id`,`package_id`,`shortcut_id`,`user_id`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UnifiedEntityRecord value) {
                if (value.requestId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.requestId);
                }
                stmt.bindLong(2, value.resultId);
                if (value.entityId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.entityId);
                }
                if (value.packageId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.packageId);
                }
                if (value.shortcutId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.shortcutId);
                }
                // A null boxed userId is stored as NULL, which matches the isNull check the read
                // methods use to restore it.
                if (value.userId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.userId);
                }
                stmt.bindLong(7, value.timestamp);
            }
        };
        this.__insertionAdapterOfUnifiedImpressionRecord = new EntityInsertionAdapter<UnifiedImpressionRecord>(__db) {
            @Override
            public String createQuery() {
                // Six placeholders; area is bound as a double from the float field.
                return "INSERT OR REPLACE INTO `unified_impressions`(`request_id`,`result_id`,`entity_id`,`area`,`start_time`,`duration`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UnifiedImpressionRecord value) {
                if (value.requestId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.requestId);
                }
                stmt.bindLong(2, value.resultId);
                if (value.entityId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.entityId);
                }
                // A float widens to a double without loss, so the stored value matches the float
                // exactly.
                stmt.bindDouble(4, value.area);
                stmt.bindLong(5, value.startTime);
                stmt.bindLong(6, value.duration);
            }
        };
        this.__insertionAdapterOfSearchClickEvent = new EntityInsertionAdapter<SearchClickEvent>(__db) {
            @Override
            public String createQuery() {
                // Column order here puts timestamp second and result_id fourth, and bind follows
                // that order.
                return "INSERT OR REPLACE INTO `search_clicks`(`session_id`,`timestamp`,`request_id`,`result_id`,`package_name`,`entity_id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchClickEvent value) {
                if (value.sessionId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.sessionId);
                }
                stmt.bindLong(2, value.timestamp);
                if (value.requestId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.requestId);
                }
                // resultId is bound as a long from the int field.
                stmt.bindLong(4, value.resultId);
                if (value.packageName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.packageName);
                }
                if (value.entityId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.entityId);
                }
            }
        };
        this.__insertionAdapterOfAppClickEvent = new EntityInsertionAdapter<AppClickEvent>(__db) {
            @Override
            public String createQuery() {
                // Four placeholders, in the order session_id, timestamp, request_id, package_name.
                return "INSERT OR REPLACE INTO `app_clicks`(`session_id`,`timestamp`,`request_id`,`package_name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppClickEvent value) {
                if (value.sessionId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.sessionId);
                }
                stmt.bindLong(2, value.timestamp);
                if (value.requestId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.requestId);
                }
                if (value.packageName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.packageName);
                }
            }
        };
        // A SharedSQLiteStatement compiles its SQL once and hands out the same statement while it
        // is not in use, so callers must acquire and release it.
        this.deleteVirtualRequestsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Keeps the rows whose timestamp is among the newest N. For example, with
                // timestamps 10, 20, 30, 40 and N=2, the subquery gives {40, 30} and rows 10 and
                // 20 are deleted. Ties all survive: with 10, 30, 30, 40 and N=2, three rows
                // remain. N=0 empties the subquery, so NOT IN is true for every row and the table
                // is cleared.
                final String _query = "DELETE FROM unified_virtual_requests WHERE timestamp NOT IN (SELECT timestamp FROM unified_virtual_requests ORDER BY timestamp DESC LIMIT ?)";
                return _query;
            }
        };
        this.deleteSearchClicksStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The same keep-newest-N rule as above, applied to search_clicks.
                final String _query = "DELETE FROM search_clicks WHERE timestamp NOT IN (SELECT timestamp FROM search_clicks ORDER BY timestamp DESC LIMIT ?)";
                return _query;
            }
        };
        this.deleteAppClicksStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The same keep-newest-N rule, applied to app_clicks.
                final String _query = "DELETE FROM app_clicks WHERE timestamp NOT IN (SELECT timestamp FROM app_clicks ORDER BY timestamp DESC LIMIT ?)";
                return _query;
            }
        };
    }

    /**
     * Used only by updateUnifiedEntitiesSession.
     */
    public final SharedSQLiteStatement deleteVirtualRequestsStatement;

    public final SharedSQLiteStatement deleteSearchClicksStatement;

    public final SharedSQLiteStatement deleteAppClicksStatement;

    // Deletes all app clicks except the most recent {@code keep} ones.
    @Override
    public void updateAppClickSession(int keep) {
        // The statement is acquired before the transaction opens and released only after it ends,
        // so nothing else can reuse it while it is bound.
        final SupportSQLiteStatement _stmt = deleteAppClicksStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Binds N for the LIMIT in the subquery. A negative value means no limit in SQLite, so
            // nothing is deleted.
            _stmt.bindLong(_argIndex, keep);
            // The number of deleted rows is returned but ignored here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, in finally, so the shared statement becomes available
            // again even when the delete throws.
            deleteAppClicksStatement.release(_stmt);
        }
    }

    // Deletes all virtual requests except the most recent {@code keep} ones.
    @Override
    public void updateUnifiedEntitiesSession(int keep) {
        // Runs deleteVirtualRequestsStatement, so only unified_virtual_requests is pruned; rows in
        // unified_entities are left as they are by this call.
        final SupportSQLiteStatement _stmt = deleteVirtualRequestsStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, keep);
            // Runs inside the transaction, so a failed delete is rolled back as a whole.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteVirtualRequestsStatement.release(_stmt);
        }
    }

    // Deletes all search clicks except the most recent {@code keep} ones.
    @Override
    public void updateSearchClickSession(int keep) {
        // Same acquire, bind, delete and release sequence as updateAppClickSession, applied to
        // search_clicks.
        final SupportSQLiteStatement _stmt = deleteSearchClicksStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, keep);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing in finally keeps the shared statement usable for the next call even if the
            // delete fails.
            deleteSearchClicksStatement.release(_stmt);
        }
    }
}
