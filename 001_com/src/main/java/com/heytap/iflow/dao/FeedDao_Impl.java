/*
 * Implements the Feed table queries and inserts declared by FeedDao on a Room database, turning
 * Feed objects into bound statement arguments and cursor rows back into Feed objects. Two
 * insertion adapters share one column mapping and differ only in conflict handling: one replaces
 * clashing rows, the other skips them. The public insert wrappers open a transaction on __db and
 * then call the base class, which may clear a source's rows before delegating back to insert or
 * insertIgnoreConflict, so the clear and insert calls happen inside that wrapper's transaction.
 * Each query borrows a pooled RoomSQLiteQuery and hands it back in a finally block together with
 * its cursor.
 */
package com.heytap.iflow.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.convert.ArticelConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class FeedDao_Impl extends FeedDao {
    /**
     * Handle used for every query and every transaction in this class; both insertion adapters are
     * built on it too.
     */
    private final RoomDatabase __db;

    /**
     * Adapter whose statement is INSERT OR REPLACE: a new row that clashes with an existing row on
     * a unique constraint deletes that row first, so the stored Feed is overwritten.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFeed;

    /**
     * Adapter whose statement is INSERT OR IGNORE: a clashing row stays as it is and the new Feed
     * is dropped, so values already stored, such as hasRead, survive.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFeed_1;

    /**
     * Builds both adapters from the same column mapping; only createQuery differs between them.
     */
    public FeedDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFeed = new EntityInsertionAdapter<Feed>(__db) {
            static {
                // Runs checkPkg when this adapter class is initialized.
                checkPkg();
            }

            // Binds the 13 placeholders in the same order as the column list in createQuery;
            // changing one side without the other puts values into the wrong columns. String
            // fields that are null are bound as SQL NULL instead of being passed to bindString.
            public void bind(SupportSQLiteStatement stmt, Feed value) {
                // databaseId feeds nullif(?, 0), so a value of 0 is stored as NULL for _id while
                // any other value is kept as given.
                stmt.bindLong(1, value.databaseId);
                if (value.getFeedId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFeedId());
                }
                stmt.bindLong(3, (long) value.getStyle());
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUrl());
                }
                stmt.bindLong(6, value.getPublishTime());
                if (value.getSourceName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSourceName());
                }
                if (value.getProvider() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getProvider());
                }
                stmt.bindLong(9, (long) value.getContentType());
                // hasRead is stored as the integer 1 or 0; the read methods treat any non-zero
                // value as true.
                stmt.bindLong(10, value.isHasRead() ? 1 : 0);
                // The article object is serialized to bytes; a null result is stored as NULL
                // instead of an empty blob.
                byte[] _tmp = ArticelConverter.toBytes(value.getArticle());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindBlob(11, _tmp);
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getChannel());
                }
                if (value.getFromId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFromId());
                }
            }

            public String createQuery() {
                // nullif(?, 0) turns a databaseId of 0 into NULL, so the row is not written with
                // _id 0. Example: databaseId 0 binds NULL for _id, while databaseId 42 binds 42.
                return "INSERT OR REPLACE INTO `Feed`(`_id`,`feedId`,`style`,`title`,`url`,`publishTime`,`sourceName`,`provider`,`contentType`,`hasRead`,`article`,`channel`,`fromId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Strips the spaces from the string and loads that class by name; any exception ends
            // the process with System.exit(0).
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . d a o . F e e d D a o _ I m p l $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };
        this.__insertionAdapterOfFeed_1 = new EntityInsertionAdapter<Feed>(__db) {
            static {
                // Runs checkPkg when this adapter class is initialized.
                checkPkg();
            }

            public void bind(SupportSQLiteStatement stmt, Feed value) {
                // Same binding as the replacing adapter; keep the two bind methods in step with
                // each other and with their column lists.
                stmt.bindLong(1, value.databaseId);
                if (value.getFeedId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFeedId());
                }
                stmt.bindLong(3, (long) value.getStyle());
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUrl());
                }
                stmt.bindLong(6, value.getPublishTime());
                if (value.getSourceName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSourceName());
                }
                if (value.getProvider() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getProvider());
                }
                stmt.bindLong(9, (long) value.getContentType());
                stmt.bindLong(10, value.isHasRead() ? 1 : 0);
                byte[] _tmp = ArticelConverter.toBytes(value.getArticle());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindBlob(11, _tmp);
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getChannel());
                }
                if (value.getFromId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFromId());
                }
            }

            public String createQuery() {
                // Same columns and nullif(?, 0) handling as the replacing adapter, but a
                // conflicting row is skipped instead of overwriting.
                return "INSERT OR IGNORE INTO `Feed`(`_id`,`feedId`,`style`,`title`,`url`,`publishTime`,`sourceName`,`provider`,`contentType`,`hasRead`,`article`,`channel`,`fromId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Same check as above, for the class named in this string; a failed load exits the
            // process.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . d a o . F e e d D a o _ I m p l $ 2 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };
    }

    @Override
    void insert(List<Feed> feeds) {
        // Writes the whole batch in one transaction; if any row throws, setTransactionSuccessful
        // is never reached and endTransaction ends the transaction without committing the batch.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFeed.insert(feeds);
            // Marked successful only after every row in the list has been written.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    long[] insertIgnoreConflict(List<Feed> feeds) {
        this.__db.beginTransaction();
        try {
            final long[] _result = this.__insertionAdapterOfFeed_1.insertAndReturnIdsArray(feeds);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertFeeds(boolean clearFirst, final String fromId, final List<Feed> feeds) {
        // Wraps the base method so that clear(fromId), when clearFirst is true, and insert(feeds)
        // run inside this transaction; insert opens a nested transaction that is only committed
        // when this outer one ends successfully.
        this.__db.beginTransaction();
        try {
            // The base method deletes the rows of fromId before writing feeds, so with clearFirst
            // true the old rows of that source are gone before the new ones arrive.
            super.insertFeeds(clearFirst, fromId, feeds);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long[] insertFeedsIgnoreConflict(boolean clearFirst, final String fromId, final List<Feed> feeds) {
        // Same pattern, returning the ids from the ignoring adapter; entries other than -1 mark
        // the feeds that were actually stored.
        this.__db.beginTransaction();
        try {
            final long[] _result = super.insertFeedsIgnoreConflict(clearFirst, fromId, feeds);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertFeedsWithoutConflict(final List<Feed> feeds) {
        // Wraps the ignoring insert in a transaction and discards the returned ids.
        this.__db.beginTransaction();
        try {
            super.insertFeedsWithoutConflict(feeds);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Feed getFeed(final String fromId, final String feedId) {
        // Placeholder 1 is feedId and placeholder 2 is fromId, matching the binding order below
        // even though the method parameters are declared the other way round.
        final String _sql = "select * from Feed where feedId=? and fromId=?";
        // The statement comes from Room's shared pool and must be released after use, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (feedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, feedId);
        }
        _argIndex = 2;
        if (fromId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Columns are looked up by name, so the order in which select * returns them does not
            // matter; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feedId");
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
            final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
            final int _cursorIndexOfHasRead = _cursor.getColumnIndexOrThrow("hasRead");
            final int _cursorIndexOfArticle = _cursor.getColumnIndexOrThrow("article");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfFromId = _cursor.getColumnIndexOrThrow("fromId");
            final Feed _result;
            // Only the first matching row is read; with no match the result is null, which the
            // base getFeedBefore(String, String, int) turns into a null list.
            if (_cursor.moveToFirst()) {
                _result = new Feed();
                _result.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _result.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                _result.setStyle(_cursor.getInt(_cursorIndexOfStyle));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setPublishTime(_cursor.getLong(_cursorIndexOfPublishTime));
                _result.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
                _result.setProvider(_cursor.getString(_cursorIndexOfProvider));
                _result.setContentType(_cursor.getInt(_cursorIndexOfContentType));
                // Any non-zero stored value reads as true.
                _result.setHasRead(_cursor.getInt(_cursorIndexOfHasRead) != 0);
                // Article bytes are decoded through the same converter used when binding.
                _result.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfArticle)));
                _result.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _result.setFromId(_cursor.getString(_cursorIndexOfFromId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled statement happen even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Feed> getFeeds(final String fromId, final int count) {
        // Rows come back in ascending _id order and LIMIT takes count directly. Example: count 20
        // yields at most the 20 rows of fromId with the lowest _id; count 0 yields an empty list;
        // a negative count sets no upper bound in SQLite.
        final String _sql = "select * from Feed where fromId=? order by _id asc limit ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (fromId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, (long) count);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feedId");
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
            final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
            final int _cursorIndexOfHasRead = _cursor.getColumnIndexOrThrow("hasRead");
            final int _cursorIndexOfArticle = _cursor.getColumnIndexOrThrow("article");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfFromId = _cursor.getColumnIndexOrThrow("fromId");
            // Capacity is sized from the row count so the list does not need to grow inside the
            // loop.
            final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Feed _item;
                _item = new Feed();
                _item.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _item.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                _item.setStyle(_cursor.getInt(_cursorIndexOfStyle));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setPublishTime(_cursor.getLong(_cursorIndexOfPublishTime));
                _item.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
                _item.setProvider(_cursor.getString(_cursorIndexOfProvider));
                _item.setContentType(_cursor.getInt(_cursorIndexOfContentType));
                _item.setHasRead(_cursor.getInt(_cursorIndexOfHasRead) != 0);
                _item.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfArticle)));
                _item.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Feed> getFeedBefore(final String fromId, final long id, final int count) {
        // The comparison is strictly greater than id, so the anchor row itself is left out.
        // Example: id 5 with count 3, when this source has rows with _id 3 to 9, returns the rows
        // with _id 6, 7 and 8.
        final String _sql = "select * from Feed where _id>? and fromId=? order by _id asc limit ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // Bind order id, fromId, count follows the three placeholders in the SQL.
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        if (fromId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromId);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, (long) count);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feedId");
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
            final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
            final int _cursorIndexOfHasRead = _cursor.getColumnIndexOrThrow("hasRead");
            final int _cursorIndexOfArticle = _cursor.getColumnIndexOrThrow("article");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfFromId = _cursor.getColumnIndexOrThrow("fromId");
            final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Feed _item;
                _item = new Feed();
                _item.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _item.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                _item.setStyle(_cursor.getInt(_cursorIndexOfStyle));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setPublishTime(_cursor.getLong(_cursorIndexOfPublishTime));
                _item.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
                _item.setProvider(_cursor.getString(_cursorIndexOfProvider));
                _item.setContentType(_cursor.getInt(_cursorIndexOfContentType));
                _item.setHasRead(_cursor.getInt(_cursorIndexOfHasRead) != 0);
                _item.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfArticle)));
                _item.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getMaxPublishTime(final String fromId) {
        // Newest publishTime of the source, read from the single top row of a descending sort.
        final String _sql = "select publishTime from Feed where fromId=? order by publishTime desc limit 1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (fromId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // A source with no rows yields 0, which a caller cannot tell apart from a stored
                // publishTime of 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getMinPublishTime(final String fromId) {
        // Oldest publishTime via an ascending sort, with the same 0 result when the source has no
        // rows.
        final String _sql = "select publishTime from Feed where fromId=? order by publishTime asc limit 1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (fromId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> exists(final List<String> feedIds) {
        // Builds the IN clause at run time with one placeholder per id. Example: three ids give
        // "select feedId from Feed where feedId in (?,?,?)" with three bound arguments.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The query does not filter by fromId, so an id stored under any source counts, and an id
        // stored under two sources comes back twice; checkExists in the base class collapses
        // duplicates into a set.
        _stringBuilder.append("select feedId from Feed where feedId in (");
        // An empty list produces "in ()"; checkExists in the base class only calls this with a
        // non-empty set.
        final int _inputSize = feedIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the number of ids because the clause has no other
        // placeholders.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Placeholders are numbered from 1 in list order; a null id is bound as NULL, which
        // matches no row under IN.
        for (String _item : feedIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                // Column 0 is the only selected column, feedId.
                _item_1 = _cursor.getString(0);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    static {
        // Runs checkPkg once when this class is first initialized, before any instance exists.
        checkPkg();
    }

    /**
     * Removes the spaces from the string and loads the named class; any exception from that load
     * ends the whole process with exit code 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . F e e d D a o _ I m p l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
