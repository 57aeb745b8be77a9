/*
 * Stores NewsBookmark rows in a Room database, flattening an optional embedded Feed into
 * feed_-prefixed columns on write and rebuilding it on read. All writes go through one insertion
 * adapter built in the constructor, which binds every column of an INSERT OR REPLACE statement.
 * save and deleteBatch wrap their work in a transaction on the shared RoomDatabase. The three
 * readers acquire a pooled query, map cursor columns by name into new NewsBookmark objects, and
 * always close the cursor and release the query in finally. Loading the class runs a lookup of its
 * own name that ends the process if the lookup throws.
 */
package com.heytap.iflow.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.bean.convert.ArticelConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class NewsBookmarkDao_Impl extends NewsBookmarkDao {
    /**
     * Shared by every method: the adapter writes through it, the readers query it, and save and
     * deleteBatch open and close their transactions on it.
     */
    private final RoomDatabase db;

    /**
     * Raw-typed and created once per DAO, so every save reuses the same compiled INSERT; the
     * unchecked suppression on the class covers this raw use.
     */
    private final EntityInsertionAdapter __insertionAdapterOfNewsBookmark;

    static {
        // Runs once, when the class is initialized, so a failed lookup ends the process before any
        // instance can be built.
        checkPkg();
    }

    public NewsBookmarkDao_Impl(RoomDatabase db) {
        this.db = db;
        // The anonymous subclass supplies the SQL and the column binding; EntityInsertionAdapter
        // prepares the statement and runs bind for each insert.
        this.__insertionAdapterOfNewsBookmark = new EntityInsertionAdapter<NewsBookmark>(db) {
            static {
                checkPkg();
            }

            @Override
            public String createQuery() {
                // The 25 placeholders must stay in step with the bind indices below. nullif(?, 0)
                // turns a databaseId of 0 into NULL, so a bookmark that was never saved gets an
                // _id chosen by the database rather than a literal 0. A nonzero id is sent as
                // given, and OR REPLACE means a conflicting row is overwritten rather than the
                // insert failing.
                return "INSERT OR REPLACE INTO `NewsBookmark`(`_id`,`url`,`title`,`iconUrl`,`newsSource`,`timestamp`,`type`,`newsTimeStamp`,`sourceId`,`docId`,`isDeleted`,`dirty`,`feed__id`,`feed_feedId`,`feed_style`,`feed_title`,`feed_url`,`feed_publishTime`,`feed_sourceName`,`feed_provider`,`feed_contentType`,`feed_hasRead`,`feed_article`,`feed_channel`,`feed_fromId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewsBookmark value) {
                // Index 1 is the bookmark's own id. For example, 0 becomes NULL through nullif,
                // and 17 is written as 17.
                stmt.bindLong(1, value.databaseId);
                // Each nullable string is checked first, because a null String must go through
                // bindNull rather than bindString.
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getIconUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIconUrl());
                }
                if (value.getNewsSource() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNewsSource());
                }
                stmt.bindLong(6, value.getTimestamp());
                stmt.bindLong(7, value.getType());
                stmt.bindLong(8, value.getNewsTimeStamp());
                if (value.getSourceId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSourceId());
                }
                if (value.getDocId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDocId());
                }
                // Booleans are stored as the integers 1 and 0. The readers decode them with != 0,
                // so any nonzero stored value reads back as true.
                final int deleted = value.isDeleted() ? 1 : 0;
                stmt.bindLong(11, deleted);
                final int dirty = value.isDirty() ? 1 : 0;
                stmt.bindLong(12, dirty);

                // The embedded Feed fills columns 13 to 25. Its primitive fields are always bound
                // as numbers, so a present Feed never writes all 13 columns as NULL.
                final Feed _tmpFeed = value.getFeed();
                if (_tmpFeed != null) {
                    stmt.bindLong(13, _tmpFeed.databaseId);
                    if (_tmpFeed.getFeedId() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpFeed.getFeedId());
                    }
                    stmt.bindLong(15, _tmpFeed.getStyle());
                    if (_tmpFeed.getTitle() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpFeed.getTitle());
                    }
                    if (_tmpFeed.getUrl() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpFeed.getUrl());
                    }
                    stmt.bindLong(18, _tmpFeed.getPublishTime());
                    if (_tmpFeed.getSourceName() == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindString(19, _tmpFeed.getSourceName());
                    }
                    if (_tmpFeed.getProvider() == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindString(20, _tmpFeed.getProvider());
                    }
                    stmt.bindLong(21, _tmpFeed.getContentType());
                    final int _tmp = _tmpFeed.isHasRead() ? 1 : 0;
                    stmt.bindLong(22, _tmp);
                    // The article is serialized to bytes by ArticelConverter and read back with
                    // ArticelConverter.toArticel. A null byte array is stored as NULL.
                    final byte[] _tmp_1 = ArticelConverter.toBytes(_tmpFeed.getArticle());
                    if (_tmp_1 == null) {
                        stmt.bindNull(23);
                    } else {
                        stmt.bindBlob(23, _tmp_1);
                    }
                    if (_tmpFeed.getChannel() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindString(24, _tmpFeed.getChannel());
                    }
                    if (_tmpFeed.getFromId() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindString(25, _tmpFeed.getFromId());
                    }
                } else {
                    // With no Feed, all 13 feed columns are NULL. The readers rely on exactly this
                    // all-NULL pattern to restore getFeed() as null.
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                    stmt.bindNull(21);
                    stmt.bindNull(22);
                    stmt.bindNull(23);
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                }
            }

            // This is the adapter's own copy of the name check. With the spaces stripped, the
            // string names the first anonymous class of NewsBookmarkDao_Impl.
            public static void checkPkg() {
                try {
                    // The spaces are removed before the lookup, so the literal passed to
                    // Class.forName has none.
                    Class.forName("c o m . h e y t a p . i f l o w . d a o . N e w s B o o k m a r k D a o _ I m p l $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    // Any exception from the lookup ends the whole process with status 0 instead
                    // of propagating.
                    System.exit(0);
                }
            }
        };
    }

    /**
     * Runs a single insert or replace inside a transaction. setTransactionSuccessful must come
     * before endTransaction for the write to commit. If insert throws, the finally block ends the
     * transaction without that flag, the write is rolled back, and the exception propagates.
     */
    @Override
    public void save(NewsBookmark newsBookmark) {
        db.beginTransaction();
        try {
            __insertionAdapterOfNewsBookmark.insert(newsBookmark);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs the inherited deleteBatch inside a transaction on db. The transaction is marked
     * successful only if that call returns normally; otherwise endTransaction in finally rolls it
     * back.
     */
    @Override
    public void deleteBatch(List<NewsBookmark> bookmarks) {
        db.beginTransaction();
        try {
            super.deleteBatch(bookmarks);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the newest matching row, meaning the highest _id, or null when nothing matches. A
     * null url is bound as NULL, and url=NULL is never true in SQL, so getByUrl(null) returns
     * null.
     */
    @Override
    public NewsBookmark getByUrl(String url) {
        final String _sql = "select * from NewsBookmark where url=? order by _id desc LIMIT 1";
        // The query is taken from a pool with room for one argument. It must be released in
        // finally so it can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        Cursor _cursor = db.query(_statement);
        try {
            // Column indexes are looked up by name once per call. getColumnIndexOrThrow throws if
            // a name is missing from the result, for example after a schema change.
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("iconUrl");
            final int _cursorIndexOfNewsSource = _cursor.getColumnIndexOrThrow("newsSource");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfNewsTimeStamp = _cursor.getColumnIndexOrThrow("newsTimeStamp");
            final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("sourceId");
            final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDirty = _cursor.getColumnIndexOrThrow("dirty");
            final int _cursorIndexOfFeedDatabaseId = _cursor.getColumnIndexOrThrow("feed__id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feed_feedId");
            final int _cursorIndexOfFeedStyle = _cursor.getColumnIndexOrThrow("feed_style");
            final int _cursorIndexOfFeedTitle = _cursor.getColumnIndexOrThrow("feed_title");
            final int _cursorIndexOfFeedUrl = _cursor.getColumnIndexOrThrow("feed_url");
            final int _cursorIndexOfFeedPublishTime = _cursor.getColumnIndexOrThrow("feed_publishTime");
            final int _cursorIndexOfFeedSourceName = _cursor.getColumnIndexOrThrow("feed_sourceName");
            final int _cursorIndexOfFeedProvider = _cursor.getColumnIndexOrThrow("feed_provider");
            final int _cursorIndexOfFeedContentType = _cursor.getColumnIndexOrThrow("feed_contentType");
            final int _cursorIndexOfFeedHasRead = _cursor.getColumnIndexOrThrow("feed_hasRead");
            final int _cursorIndexOfFeedArticle = _cursor.getColumnIndexOrThrow("feed_article");
            final int _cursorIndexOfFeedChannel = _cursor.getColumnIndexOrThrow("feed_channel");
            final int _cursorIndexOfFeedFromId = _cursor.getColumnIndexOrThrow("feed_fromId");
            // Stays null unless moveToFirst finds a row; LIMIT 1 means there is never more than
            // one.
            NewsBookmark _result = null;
            if (_cursor.moveToFirst()) {
                final Feed _tmpFeed;
                // A Feed is built unless every one of the 13 feed columns is NULL, which mirrors
                // the all-NULL branch in bind.
                if (!(_cursor.isNull(_cursorIndexOfFeedDatabaseId) && _cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfFeedStyle) && _cursor.isNull(_cursorIndexOfFeedTitle) && _cursor.isNull(_cursorIndexOfFeedUrl) && _cursor.isNull(_cursorIndexOfFeedPublishTime) && _cursor.isNull(_cursorIndexOfFeedSourceName) && _cursor.isNull(_cursorIndexOfFeedProvider) && _cursor.isNull(_cursorIndexOfFeedContentType) && _cursor.isNull(_cursorIndexOfFeedHasRead) && _cursor.isNull(_cursorIndexOfFeedArticle) && _cursor.isNull(_cursorIndexOfFeedChannel) && _cursor.isNull(_cursorIndexOfFeedFromId))) {
                    _tmpFeed = new Feed();
                    // A NULL read through getLong or getInt comes back as 0. For example, a row
                    // where only feed_title is set yields a Feed with databaseId 0 and style 0.
                    _tmpFeed.databaseId = _cursor.getLong(_cursorIndexOfFeedDatabaseId);
                    _tmpFeed.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                    _tmpFeed.setStyle(_cursor.getInt(_cursorIndexOfFeedStyle));
                    _tmpFeed.setTitle(_cursor.getString(_cursorIndexOfFeedTitle));
                    _tmpFeed.setUrl(_cursor.getString(_cursorIndexOfFeedUrl));
                    _tmpFeed.setPublishTime(_cursor.getLong(_cursorIndexOfFeedPublishTime));
                    _tmpFeed.setSourceName(_cursor.getString(_cursorIndexOfFeedSourceName));
                    _tmpFeed.setProvider(_cursor.getString(_cursorIndexOfFeedProvider));
                    _tmpFeed.setContentType(_cursor.getInt(_cursorIndexOfFeedContentType));
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfFeedHasRead);
                    _tmpFeed.setHasRead(_tmp != 0);
                    // Decodes the blob written by ArticelConverter.toBytes back into the article
                    // object.
                    _tmpFeed.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfFeedArticle)));
                    _tmpFeed.setChannel(_cursor.getString(_cursorIndexOfFeedChannel));
                    _tmpFeed.setFromId(_cursor.getString(_cursorIndexOfFeedFromId));
                } else {
                    _tmpFeed = null;
                }
                // The bookmark's own columns are copied in the same order as they are bound on
                // insert.
                _result = new NewsBookmark();
                _result.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setIconUrl(_cursor.getString(_cursorIndexOfIconUrl));
                _result.setNewsSource(_cursor.getString(_cursorIndexOfNewsSource));
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setNewsTimeStamp(_cursor.getLong(_cursorIndexOfNewsTimeStamp));
                _result.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
                _result.setDocId(_cursor.getString(_cursorIndexOfDocId));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
                _result.setDeleted(_tmp_1 != 0);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDirty);
                _result.setDirty(_tmp_2 != 0);
                // The Feed may be null here; that is the only way a missing embedded feed reaches
                // the caller.
                _result.setFeed(_tmpFeed);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are freed even when the mapping above throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches on either key and returns the newest match by _id. Passing null for one key disables
     * that branch: with url null and docId "a1", only rows whose docId is "a1" can match.
     */
    @Override
    public NewsBookmark getByUrlOrDocId(String url, String docId) {
        final String _sql = "select * from NewsBookmark where url=? or docId=? order by _id desc LIMIT 1";
        // The two arguments bind in SQL order: url first, then docId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        if (docId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, docId);
        }
        // The result is mapped exactly as in getByUrl, including the all-NULL rule for the
        // embedded Feed.
        Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("iconUrl");
            final int _cursorIndexOfNewsSource = _cursor.getColumnIndexOrThrow("newsSource");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfNewsTimeStamp = _cursor.getColumnIndexOrThrow("newsTimeStamp");
            final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("sourceId");
            final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDirty = _cursor.getColumnIndexOrThrow("dirty");
            final int _cursorIndexOfFeedDatabaseId = _cursor.getColumnIndexOrThrow("feed__id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feed_feedId");
            final int _cursorIndexOfFeedStyle = _cursor.getColumnIndexOrThrow("feed_style");
            final int _cursorIndexOfFeedTitle = _cursor.getColumnIndexOrThrow("feed_title");
            final int _cursorIndexOfFeedUrl = _cursor.getColumnIndexOrThrow("feed_url");
            final int _cursorIndexOfFeedPublishTime = _cursor.getColumnIndexOrThrow("feed_publishTime");
            final int _cursorIndexOfFeedSourceName = _cursor.getColumnIndexOrThrow("feed_sourceName");
            final int _cursorIndexOfFeedProvider = _cursor.getColumnIndexOrThrow("feed_provider");
            final int _cursorIndexOfFeedContentType = _cursor.getColumnIndexOrThrow("feed_contentType");
            final int _cursorIndexOfFeedHasRead = _cursor.getColumnIndexOrThrow("feed_hasRead");
            final int _cursorIndexOfFeedArticle = _cursor.getColumnIndexOrThrow("feed_article");
            final int _cursorIndexOfFeedChannel = _cursor.getColumnIndexOrThrow("feed_channel");
            final int _cursorIndexOfFeedFromId = _cursor.getColumnIndexOrThrow("feed_fromId");
            NewsBookmark _result = null;
            // At most one row is read, because of LIMIT 1.
            if (_cursor.moveToFirst()) {
                final Feed _tmpFeed;
                // A Feed is built only if at least one feed column holds a value.
                if (!(_cursor.isNull(_cursorIndexOfFeedDatabaseId) && _cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfFeedStyle) && _cursor.isNull(_cursorIndexOfFeedTitle) && _cursor.isNull(_cursorIndexOfFeedUrl) && _cursor.isNull(_cursorIndexOfFeedPublishTime) && _cursor.isNull(_cursorIndexOfFeedSourceName) && _cursor.isNull(_cursorIndexOfFeedProvider) && _cursor.isNull(_cursorIndexOfFeedContentType) && _cursor.isNull(_cursorIndexOfFeedHasRead) && _cursor.isNull(_cursorIndexOfFeedArticle) && _cursor.isNull(_cursorIndexOfFeedChannel) && _cursor.isNull(_cursorIndexOfFeedFromId))) {
                    _tmpFeed = new Feed();
                    _tmpFeed.databaseId = _cursor.getLong(_cursorIndexOfFeedDatabaseId);
                    _tmpFeed.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                    _tmpFeed.setStyle(_cursor.getInt(_cursorIndexOfFeedStyle));
                    _tmpFeed.setTitle(_cursor.getString(_cursorIndexOfFeedTitle));
                    _tmpFeed.setUrl(_cursor.getString(_cursorIndexOfFeedUrl));
                    _tmpFeed.setPublishTime(_cursor.getLong(_cursorIndexOfFeedPublishTime));
                    _tmpFeed.setSourceName(_cursor.getString(_cursorIndexOfFeedSourceName));
                    _tmpFeed.setProvider(_cursor.getString(_cursorIndexOfFeedProvider));
                    _tmpFeed.setContentType(_cursor.getInt(_cursorIndexOfFeedContentType));
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfFeedHasRead);
                    _tmpFeed.setHasRead(_tmp != 0);
                    _tmpFeed.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfFeedArticle)));
                    _tmpFeed.setChannel(_cursor.getString(_cursorIndexOfFeedChannel));
                    _tmpFeed.setFromId(_cursor.getString(_cursorIndexOfFeedFromId));
                } else {
                    _tmpFeed = null;
                }
                _result = new NewsBookmark();
                _result.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setIconUrl(_cursor.getString(_cursorIndexOfIconUrl));
                _result.setNewsSource(_cursor.getString(_cursorIndexOfNewsSource));
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setNewsTimeStamp(_cursor.getLong(_cursorIndexOfNewsTimeStamp));
                _result.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
                _result.setDocId(_cursor.getString(_cursorIndexOfDocId));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
                _result.setDeleted(_tmp_1 != 0);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDirty);
                _result.setDirty(_tmp_2 != 0);
                // The Feed is null when all of its columns were NULL.
                _result.setFeed(_tmpFeed);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Orders by the timestamp column, newest first, not by _id. An empty table gives an empty
     * list, never null.
     */
    @Override
    public List<NewsBookmark> getAll() {
        final String _sql = "select * from NewsBookmark order by timestamp desc";
        // No arguments are bound, so the pooled query is acquired with a count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("iconUrl");
            final int _cursorIndexOfNewsSource = _cursor.getColumnIndexOrThrow("newsSource");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfNewsTimeStamp = _cursor.getColumnIndexOrThrow("newsTimeStamp");
            final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("sourceId");
            final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDirty = _cursor.getColumnIndexOrThrow("dirty");
            final int _cursorIndexOfFeedDatabaseId = _cursor.getColumnIndexOrThrow("feed__id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feed_feedId");
            final int _cursorIndexOfFeedStyle = _cursor.getColumnIndexOrThrow("feed_style");
            final int _cursorIndexOfFeedTitle = _cursor.getColumnIndexOrThrow("feed_title");
            final int _cursorIndexOfFeedUrl = _cursor.getColumnIndexOrThrow("feed_url");
            final int _cursorIndexOfFeedPublishTime = _cursor.getColumnIndexOrThrow("feed_publishTime");
            final int _cursorIndexOfFeedSourceName = _cursor.getColumnIndexOrThrow("feed_sourceName");
            final int _cursorIndexOfFeedProvider = _cursor.getColumnIndexOrThrow("feed_provider");
            final int _cursorIndexOfFeedContentType = _cursor.getColumnIndexOrThrow("feed_contentType");
            final int _cursorIndexOfFeedHasRead = _cursor.getColumnIndexOrThrow("feed_hasRead");
            final int _cursorIndexOfFeedArticle = _cursor.getColumnIndexOrThrow("feed_article");
            final int _cursorIndexOfFeedChannel = _cursor.getColumnIndexOrThrow("feed_channel");
            final int _cursorIndexOfFeedFromId = _cursor.getColumnIndexOrThrow("feed_fromId");
            // The list is presized to the row count, so adding every row needs no regrowth.
            final List<NewsBookmark> _result = new ArrayList<NewsBookmark>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once and
            // returns false when they run out.
            while (_cursor.moveToNext()) {
                final NewsBookmark _item;
                final Feed _tmpFeed;
                // The all-NULL test is applied to each row separately, so rows with and without a
                // Feed can be mixed in one list.
                if (!(_cursor.isNull(_cursorIndexOfFeedDatabaseId) && _cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfFeedStyle) && _cursor.isNull(_cursorIndexOfFeedTitle) && _cursor.isNull(_cursorIndexOfFeedUrl) && _cursor.isNull(_cursorIndexOfFeedPublishTime) && _cursor.isNull(_cursorIndexOfFeedSourceName) && _cursor.isNull(_cursorIndexOfFeedProvider) && _cursor.isNull(_cursorIndexOfFeedContentType) && _cursor.isNull(_cursorIndexOfFeedHasRead) && _cursor.isNull(_cursorIndexOfFeedArticle) && _cursor.isNull(_cursorIndexOfFeedChannel) && _cursor.isNull(_cursorIndexOfFeedFromId))) {
                    _tmpFeed = new Feed();
                    _tmpFeed.databaseId = _cursor.getLong(_cursorIndexOfFeedDatabaseId);
                    _tmpFeed.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                    _tmpFeed.setStyle(_cursor.getInt(_cursorIndexOfFeedStyle));
                    _tmpFeed.setTitle(_cursor.getString(_cursorIndexOfFeedTitle));
                    _tmpFeed.setUrl(_cursor.getString(_cursorIndexOfFeedUrl));
                    _tmpFeed.setPublishTime(_cursor.getLong(_cursorIndexOfFeedPublishTime));
                    _tmpFeed.setSourceName(_cursor.getString(_cursorIndexOfFeedSourceName));
                    _tmpFeed.setProvider(_cursor.getString(_cursorIndexOfFeedProvider));
                    _tmpFeed.setContentType(_cursor.getInt(_cursorIndexOfFeedContentType));
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfFeedHasRead);
                    _tmpFeed.setHasRead(_tmp != 0);
                    _tmpFeed.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfFeedArticle)));
                    _tmpFeed.setChannel(_cursor.getString(_cursorIndexOfFeedChannel));
                    _tmpFeed.setFromId(_cursor.getString(_cursorIndexOfFeedFromId));
                } else {
                    _tmpFeed = null;
                }
                _item = new NewsBookmark();
                _item.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setIconUrl(_cursor.getString(_cursorIndexOfIconUrl));
                _item.setNewsSource(_cursor.getString(_cursorIndexOfNewsSource));
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setNewsTimeStamp(_cursor.getLong(_cursorIndexOfNewsTimeStamp));
                _item.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
                _item.setDocId(_cursor.getString(_cursorIndexOfDocId));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
                _item.setDeleted(_tmp_1 != 0);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDirty);
                _item.setDirty(_tmp_2 != 0);
                _item.setFeed(_tmpFeed);
                // Items are added in cursor order, which preserves the timestamp-descending order
                // of the query.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released in finally, so a mapping exception
            // leaves nothing open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Called from the static initializer above. The stripped string names this class, and any
     * exception from the lookup calls System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . N e w s B o o k m a r k D a o _ I m p l".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
