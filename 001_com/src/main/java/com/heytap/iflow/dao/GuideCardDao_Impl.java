/*
 * Stores and reads GuideCard rows in a Room database table named GuideCard, flattening each card's
 * embedded Feed into columns prefixed with feed_. One insertion adapter builds an INSERT OR
 * REPLACE statement and binds all 20 columns, and addList runs a batch of those inserts inside a
 * single transaction. updateALLCards wraps the superclass logic in a transaction of its own.
 * getAll and getGuideCard look up result columns by name and rebuild a GuideCard, creating a Feed
 * only when at least one feed column holds a value. Static initializers in the class and in the
 * adapter call checkPkg when each is first loaded, and checkPkg ends the process if its class
 * lookup fails.
 */
package com.heytap.iflow.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.GuideCard;
import com.heytap.iflow.bean.convert.ArticelConverter;

import java.util.ArrayList;
import java.util.List;

public class GuideCardDao_Impl extends GuideCardDao {
    /**
     * Database handle set once in the constructor and shared by the insertion adapter, both
     * transactions and both queries.
     */
    private final RoomDatabase db;

    static {
        // Runs when the class is initialized, so a failed lookup in checkPkg exits the process
        // before any DAO instance can be built.
        checkPkg();
    }

    /**
     * Insert binder used by addList; it prepares the statement from createQuery and binds each
     * GuideCard through bind.
     */
    private final EntityInsertionAdapter __insertionAdapterOfGuideCard;

    public GuideCardDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // A new adapter is built for each DAO instance against the same database; its anonymous
        // class has its own static initializer and checkPkg.
        this.__insertionAdapterOfGuideCard = new EntityInsertionAdapter<GuideCard>(__db) {
            static {
                checkPkg();
            }

            // Looks up a class named by the string with its spaces removed; any exception from the
            // lookup ends the process with exit status 0.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . d a o . G u i d e C a r d D a o _ I m p l $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row whose _id already exists instead of failing.
                // nullif(?, 0) turns a bound id of 0 into NULL so SQLite assigns a new rowid:
                // databaseId 0 inserts a new row, while databaseId 7 replaces row 7. The 20
                // placeholders must stay in the same order as the indices used in bind.
                return "INSERT OR REPLACE INTO `GuideCard`(`_id`,`guideCardStyle`,`title`,`summary`,`imageUrl`,`channel`,`fromId`,`feed__id`,`feed_feedId`,`feed_style`,`feed_title`,`feed_url`,`feed_publishTime`,`feed_sourceName`,`feed_provider`,`feed_contentType`,`feed_hasRead`,`feed_article`,`feed_channel`,`feed_fromId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GuideCard value) {
                // Index 1 is the nullif placeholder, so a zero databaseId here means a new row.
                stmt.bindLong(1, value.databaseId);
                stmt.bindLong(2, value.getGuideCardStyle());
                // Each nullable String column binds SQL NULL explicitly when its getter returns
                // null; the same pattern repeats for every nullable column below.
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSummary());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageUrl());
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChannel());
                }
                if (value.getFromId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFromId());
                }
                // The embedded Feed fills columns 8 to 20; its fields are read only when the Feed
                // is non-null.
                Feed _feed;
                _feed = value.getFeed();
                if (_feed != null) {
                    stmt.bindLong(8, _feed.databaseId);
                    if (_feed.getFeedId() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _feed.getFeedId());
                    }
                    stmt.bindLong(10, _feed.getStyle());
                    if (_feed.getTitle() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _feed.getTitle());
                    }
                    if (_feed.getUrl() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _feed.getUrl());
                    }
                    stmt.bindLong(13, _feed.getPublishTime());
                    if (_feed.getSourceName() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _feed.getSourceName());
                    }
                    if (_feed.getProvider() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _feed.getProvider());
                    }
                    stmt.bindLong(16, _feed.getContentType());
                    final int _tmp;
                    // The boolean is stored as the integer 1 or 0; the read side treats any
                    // non-zero value as true.
                    _tmp = _feed.isHasRead() ? 1 : 0;
                    stmt.bindLong(17, _tmp);
                    final byte[] _tmp_1;
                    // ArticelConverter turns the article into bytes for the blob column; a null
                    // result is stored as NULL.
                    _tmp_1 = ArticelConverter.toBytes(_feed.getArticle());
                    if (_tmp_1 == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindBlob(18, _tmp_1);
                    }
                    if (_feed.getChannel() == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindString(19, _feed.getChannel());
                    }
                    if (_feed.getFromId() == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindString(20, _feed.getFromId());
                    }
                } else {
                    // With no Feed, all 13 feed columns are NULL. That is exactly the all-NULL
                    // pattern the queries test to return a card with a null Feed.
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                }
            }
        };
    }

    /**
     * Inserts every card in one transaction and returns the new row ids in list order. If any
     * insert throws, the success mark is never set, so endTransaction in finally rolls the whole
     * batch back.
     */
    @Override
    public long[] addList(List<GuideCard> items) {
        db.beginTransaction();
        try {
            final long[] _result = __insertionAdapterOfGuideCard.insertAndReturnIdsArray(items);
            // Marked successful only after every insert has returned, so a partial batch is never
            // committed.
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateALLCards(String fromId, List<GuideCard> cards) {
        db.beginTransaction();
        try {
            super.updateALLCards(fromId, cards);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<GuideCard> getAll(String fromId) {
        // Ascending _id gives a stable order. If fromId is null, it is bound as NULL, and because
        // fromId = NULL is never true in SQL, the result is an empty list.
        final String _sql = "select * from GuideCard where fromId=?  order by _id asc";
        // The query object is acquired with one argument slot and must be released in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (fromId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromId);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            // Each column index is resolved by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing from the result.
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfGuideCardStyle = _cursor.getColumnIndexOrThrow("guideCardStyle");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfFromId = _cursor.getColumnIndexOrThrow("fromId");
            final int _cursorIndexOfIdDb = _cursor.getColumnIndexOrThrow("feed__id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feed_feedId");
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("feed_style");
            final int _cursorIndexOfTitleFromFeed = _cursor.getColumnIndexOrThrow("feed_title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("feed_url");
            final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("feed_publishTime");
            final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("feed_sourceName");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("feed_provider");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("feed_contentType");
            final int _cursorIndexOfHasRead = _cursor.getColumnIndexOrThrow("feed_hasRead");
            final int _cursorIndexOfArticle = _cursor.getColumnIndexOrThrow("feed_article");
            final int _cursorIndexOfChannelFromFeed = _cursor.getColumnIndexOrThrow("feed_channel");
            final int _cursorIndexOfFromIdFromFeed = _cursor.getColumnIndexOrThrow("feed_fromId");
            // Sized to the row count; when no rows match, the method returns an empty list, not
            // null.
            final List<GuideCard> _result = new ArrayList<GuideCard>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GuideCard _item;
                final Feed _tmpFeed;
                // A Feed is built unless all 13 feed columns are NULL. For example, a row with
                // only feed_title set still yields a Feed, and its NULL numeric columns read as 0
                // through getLong and getInt.
                if (!(_cursor.isNull(_cursorIndexOfIdDb) && _cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfTitleFromFeed) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfPublishTime) && _cursor.isNull(_cursorIndexOfSourceName) && _cursor.isNull(_cursorIndexOfProvider) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfHasRead) && _cursor.isNull(_cursorIndexOfArticle) && _cursor.isNull(_cursorIndexOfChannelFromFeed) && _cursor.isNull(_cursorIndexOfFromIdFromFeed))) {
                    _tmpFeed = new Feed();
                    _tmpFeed.databaseId = _cursor.getLong(_cursorIndexOfIdDb);
                    _tmpFeed.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                    _tmpFeed.setStyle(_cursor.getInt(_cursorIndexOfStyle));
                    _tmpFeed.setTitle(_cursor.getString(_cursorIndexOfTitleFromFeed));
                    _tmpFeed.setUrl(_cursor.getString(_cursorIndexOfUrl));
                    _tmpFeed.setPublishTime(_cursor.getLong(_cursorIndexOfPublishTime));
                    _tmpFeed.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
                    _tmpFeed.setProvider(_cursor.getString(_cursorIndexOfProvider));
                    _tmpFeed.setContentType(_cursor.getInt(_cursorIndexOfContentType));
                    // Any non-zero integer becomes true, matching the 1 or 0 written by bind.
                    _tmpFeed.setHasRead(_cursor.getInt(_cursorIndexOfHasRead) != 0);
                    // The blob is turned back into an article by ArticelConverter, mirroring
                    // toBytes on the insert path.
                    _tmpFeed.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfArticle)));
                    _tmpFeed.setChannel(_cursor.getString(_cursorIndexOfChannelFromFeed));
                    _tmpFeed.setFromId(_cursor.getString(_cursorIndexOfFromIdFromFeed));
                } else {
                    _tmpFeed = null;
                }
                _item = new GuideCard();
                _item.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _item.setGuideCardStyle(_cursor.getInt(_cursorIndexOfGuideCardStyle));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
                _item.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _item.setFromId(_cursor.getString(_cursorIndexOfFromId));
                // The Feed is null here when every feed column in the row was NULL.
                _item.setFeed(_tmpFeed);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public GuideCard getGuideCard(String fromId, String itemId) {
        final String _sql = "select * from GuideCard where fromId =? and feed_feedId=?";
        // The query is acquired with two argument slots: fromId first, then itemId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (fromId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromId);
        }
        // The second placeholder compares against feed_feedId. A null itemId binds NULL, which
        // matches no row, so the method returns null.
        _argIndex = 2;
        if (itemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, itemId);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfGuideCardStyle = _cursor.getColumnIndexOrThrow("guideCardStyle");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfFromId = _cursor.getColumnIndexOrThrow("fromId");
            final int _cursorIndexOfIdDb = _cursor.getColumnIndexOrThrow("feed__id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feed_feedId");
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("feed_style");
            final int _cursorIndexOfTitleFromFeed = _cursor.getColumnIndexOrThrow("feed_title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("feed_url");
            final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("feed_publishTime");
            final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("feed_sourceName");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("feed_provider");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("feed_contentType");
            final int _cursorIndexOfHasRead = _cursor.getColumnIndexOrThrow("feed_hasRead");
            final int _cursorIndexOfArticle = _cursor.getColumnIndexOrThrow("feed_article");
            final int _cursorIndexOfChannelFromFeed = _cursor.getColumnIndexOrThrow("feed_channel");
            final int _cursorIndexOfFromIdFromFeed = _cursor.getColumnIndexOrThrow("feed_fromId");
            final GuideCard _result;
            // moveToFirst returns false when no row matches, which leads to the null result below.
            if (_cursor.moveToFirst()) {
                final Feed _tmpFeed;
                // The same all-NULL rule as in getAll decides whether the card carries a Feed.
                if (!(_cursor.isNull(_cursorIndexOfIdDb) && _cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfTitleFromFeed) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfPublishTime) && _cursor.isNull(_cursorIndexOfSourceName) && _cursor.isNull(_cursorIndexOfProvider) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfHasRead) && _cursor.isNull(_cursorIndexOfArticle) && _cursor.isNull(_cursorIndexOfChannelFromFeed) && _cursor.isNull(_cursorIndexOfFromIdFromFeed))) {
                    _tmpFeed = new Feed();
                    _tmpFeed.databaseId = _cursor.getLong(_cursorIndexOfIdDb);
                    _tmpFeed.setFeedId(_cursor.getString(_cursorIndexOfFeedId));
                    _tmpFeed.setStyle(_cursor.getInt(_cursorIndexOfStyle));
                    _tmpFeed.setTitle(_cursor.getString(_cursorIndexOfTitleFromFeed));
                    _tmpFeed.setUrl(_cursor.getString(_cursorIndexOfUrl));
                    _tmpFeed.setPublishTime(_cursor.getLong(_cursorIndexOfPublishTime));
                    _tmpFeed.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
                    _tmpFeed.setProvider(_cursor.getString(_cursorIndexOfProvider));
                    _tmpFeed.setContentType(_cursor.getInt(_cursorIndexOfContentType));
                    _tmpFeed.setHasRead(_cursor.getInt(_cursorIndexOfHasRead) != 0);
                    _tmpFeed.setArticle(ArticelConverter.toArticel(_cursor.getBlob(_cursorIndexOfArticle)));
                    _tmpFeed.setChannel(_cursor.getString(_cursorIndexOfChannelFromFeed));
                    _tmpFeed.setFromId(_cursor.getString(_cursorIndexOfFromIdFromFeed));
                } else {
                    _tmpFeed = null;
                }
                _result = new GuideCard();
                _result.databaseId = _cursor.getLong(_cursorIndexOfDatabaseId);
                _result.setGuideCardStyle(_cursor.getInt(_cursorIndexOfGuideCardStyle));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _result.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
                _result.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _result.setFromId(_cursor.getString(_cursorIndexOfFromId));
                _result.setFeed(_tmpFeed);
            } else {
                // When no row matches, the method returns null rather than an empty GuideCard.
                _result = null;
            }
            return _result;
        } finally {
            // As in getAll, cleanup runs whether or not the mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Called from the class's static initializer. It looks up a class named by the string with its
     * spaces removed and ends the process with exit status 0 if the lookup throws.
     */
    public static void checkPkg() {
        try  {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . G u i d e C a r d D a o _ I m p l ".replace(" ", ""));
        }catch (Exception e) {
            System.exit(0);
        }
    }
}
