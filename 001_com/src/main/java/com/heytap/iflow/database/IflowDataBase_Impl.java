/*
 * Backs a Room database of four tables (Feed, ResponseItem, GuideCard and NewsBookmark) at schema
 * version 10. createOpenHelper hands Room a delegate that builds the schema on a fresh file and
 * drops it on request. After a migration, the delegate rebuilds the expected layout of every table
 * and compares it with what SQLite reports. The returned open helper is what clearAllTables and
 * the DAOs reach through the base class, and each DAO getter lazily builds one instance bound to
 * this database. Both this class and its delegate run checkPkg when initialized, ending the
 * process if the lookup fails.
 */
package com.heytap.iflow.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.heytap.iflow.dao.FeedDao;
import com.heytap.iflow.dao.FeedDao_Impl;
import com.heytap.iflow.dao.GuideCardDao;
import com.heytap.iflow.dao.GuideCardDao_Impl;
import com.heytap.iflow.dao.NewsBookmarkDao;
import com.heytap.iflow.dao.NewsBookmarkDao_Impl;
import com.heytap.iflow.dao.ResponseItemDao;
import com.heytap.iflow.dao.ResponseItemDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class IflowDataBase_Impl extends IflowDataBase {
  /**
   * The four DAO fields are volatile so the unlocked null check in each getter sees an instance
   * fully published by another thread; each stays null until its getter is first called.
   */
  private volatile FeedDao _feedDao;

  private volatile ResponseItemDao _responseItemDao;

  private volatile GuideCardDao _guideCardDao;

  private volatile NewsBookmarkDao _newsBookmarkDao;

  static {
    // Runs when the class is initialized, before any instance exists, so a failed lookup ends the
    // process before the database can be opened.
    checkPkg();
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 10 is the schema version Room compares with the file's stored version to choose
    // between creating, migrating or just opening. The two strings after the delegate are the
    // identity hash and legacy hash that RoomOpenHelper checks against room_master_table, and the
    // first must equal the value written in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      static {
        checkPkg();
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Feed rows are unique on the pair (fromId, feedId), so one feedId may appear once per
        // fromId: a second row with fromId "a" and feedId "x" violates the index, while fromId "b"
        // with feedId "x" is accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Feed` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedId` TEXT NOT NULL, `style` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `publishTime` INTEGER NOT NULL, `sourceName` TEXT, `provider` TEXT, `contentType` INTEGER NOT NULL, `hasRead` INTEGER NOT NULL, `article` BLOB, `channel` TEXT, `fromId` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Feed_fromId_feedId` ON `Feed` (`fromId`, `feedId`)");
        _db.execSQL("CREATE  INDEX `index_Feed_fromId_publishTime` ON `Feed` (`fromId`, `publishTime`)");
        _db.execSQL("CREATE  INDEX `index_Feed_fromId` ON `Feed` (`fromId`)");
        // ResponseItem holds at most one row per fromId through its unique index; fromId is
        // nullable and SQLite treats NULLs as distinct in a unique index, so several rows with a
        // null fromId can coexist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ResponseItem` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeLine` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `channel` TEXT, `fromId` TEXT, `transparent` TEXT, `clear` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_ResponseItem_fromId` ON `ResponseItem` (`fromId`)");
        // The feed_ columns repeat Feed's thirteen columns under a prefix, and all of them are
        // nullable here even where Feed's are NOT NULL, so a GuideCard row can be stored with no
        // feed data; cards are unique on fromId together with the embedded feed's feedId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GuideCard` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guideCardStyle` INTEGER NOT NULL, `title` TEXT, `summary` TEXT, `imageUrl` TEXT, `channel` TEXT, `fromId` TEXT, `feed__id` INTEGER, `feed_feedId` TEXT, `feed_style` INTEGER, `feed_title` TEXT, `feed_url` TEXT, `feed_publishTime` INTEGER, `feed_sourceName` TEXT, `feed_provider` TEXT, `feed_contentType` INTEGER, `feed_hasRead` INTEGER, `feed_article` BLOB, `feed_channel` TEXT, `feed_fromId` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_GuideCard_fromId_feed_feedId` ON `GuideCard` (`fromId`, `feed_feedId`)");
        // NewsBookmark reuses the same feed_-prefixed columns and is unique on url; isDeleted and
        // dirty are NOT NULL integers, so every insert must supply values for them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsBookmark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `title` TEXT, `iconUrl` TEXT, `newsSource` TEXT, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `newsTimeStamp` INTEGER NOT NULL, `sourceId` TEXT, `docId` TEXT, `isDeleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `feed__id` INTEGER, `feed_feedId` TEXT, `feed_style` INTEGER, `feed_title` TEXT, `feed_url` TEXT, `feed_publishTime` INTEGER, `feed_sourceName` TEXT, `feed_provider` TEXT, `feed_contentType` INTEGER, `feed_hasRead` INTEGER, `feed_article` BLOB, `feed_channel` TEXT, `feed_fromId` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_NewsBookmark_url` ON `NewsBookmark` (`url`)");
        // Row 42 of room_master_table carries the schema identity hash; INSERT OR REPLACE keeps a
        // single row there however often this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"28dc51ce7e38cbcc4bc3130daf172af6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays and is overwritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `Feed`");
        _db.execSQL("DROP TABLE IF EXISTS `ResponseItem`");
        _db.execSQL("DROP TABLE IF EXISTS `GuideCard`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsBookmark`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks registered on the database builder; the null check covers a
        // database built without any.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialized and callbacks run, so
        // both already see the open connection through the base class.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table the expected columns, foreign keys and indices are rebuilt and compared
        // with TableInfo.read, which reads the live schema from SQLite; a difference in a column's
        // type, nullability or primary-key position, or in any index, makes equals fail. Each
        // Column takes name, type, not-null flag and position in the primary key, where 0 means
        // not part of it.
        final HashMap<String, TableInfo.Column> _columnsFeed = new HashMap<String, TableInfo.Column>(13);
        _columnsFeed.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsFeed.put("feedId", new TableInfo.Column("feedId", "TEXT", true, 0));
        _columnsFeed.put("style", new TableInfo.Column("style", "INTEGER", true, 0));
        _columnsFeed.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFeed.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsFeed.put("publishTime", new TableInfo.Column("publishTime", "INTEGER", true, 0));
        _columnsFeed.put("sourceName", new TableInfo.Column("sourceName", "TEXT", false, 0));
        _columnsFeed.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsFeed.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0));
        _columnsFeed.put("hasRead", new TableInfo.Column("hasRead", "INTEGER", true, 0));
        _columnsFeed.put("article", new TableInfo.Column("article", "BLOB", false, 0));
        _columnsFeed.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsFeed.put("fromId", new TableInfo.Column("fromId", "TEXT", false, 0));
        // Feed declares no foreign keys, so an empty set is expected; a migration that added one
        // would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeed = new HashSet<TableInfo.Index>(3);
        _indicesFeed.add(new TableInfo.Index("index_Feed_fromId_feedId", true, Arrays.asList("fromId", "feedId")));
        _indicesFeed.add(new TableInfo.Index("index_Feed_fromId_publishTime", false, Arrays.asList("fromId", "publishTime")));
        _indicesFeed.add(new TableInfo.Index("index_Feed_fromId", false, Arrays.asList("fromId")));
        final TableInfo _infoFeed = new TableInfo("Feed", _columnsFeed, _foreignKeysFeed, _indicesFeed);
        final TableInfo _existingFeed = TableInfo.read(_db, "Feed");
        // Throwing stops the database from opening with a schema different from the one the DAOs
        // rely on; the message prints both layouts so the differing column or index can be found.
        if (! _infoFeed.equals(_existingFeed)) {
          throw new IllegalStateException("Migration didn't properly handle Feed(com.heytap.iflow.bean.Feed).\n"
                  + " Expected:\n" + _infoFeed + "\n"
                  + " Found:\n" + _existingFeed);
        }
        final HashMap<String, TableInfo.Column> _columnsResponseItem = new HashMap<String, TableInfo.Column>(7);
        _columnsResponseItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsResponseItem.put("timeLine", new TableInfo.Column("timeLine", "INTEGER", true, 0));
        _columnsResponseItem.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0));
        _columnsResponseItem.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsResponseItem.put("fromId", new TableInfo.Column("fromId", "TEXT", false, 0));
        _columnsResponseItem.put("transparent", new TableInfo.Column("transparent", "TEXT", false, 0));
        _columnsResponseItem.put("clear", new TableInfo.Column("clear", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResponseItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResponseItem = new HashSet<TableInfo.Index>(1);
        _indicesResponseItem.add(new TableInfo.Index("index_ResponseItem_fromId", true, Arrays.asList("fromId")));
        final TableInfo _infoResponseItem = new TableInfo("ResponseItem", _columnsResponseItem, _foreignKeysResponseItem, _indicesResponseItem);
        final TableInfo _existingResponseItem = TableInfo.read(_db, "ResponseItem");
        if (! _infoResponseItem.equals(_existingResponseItem)) {
          throw new IllegalStateException("Migration didn't properly handle ResponseItem(com.heytap.iflow.business.ResponseItem).\n"
                  + " Expected:\n" + _infoResponseItem + "\n"
                  + " Found:\n" + _existingResponseItem);
        }
        // GuideCard expects 20 columns: its own seven plus the thirteen feed_ copies, matching the
        // CREATE statement in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsGuideCard = new HashMap<String, TableInfo.Column>(20);
        _columnsGuideCard.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsGuideCard.put("guideCardStyle", new TableInfo.Column("guideCardStyle", "INTEGER", true, 0));
        _columnsGuideCard.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsGuideCard.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsGuideCard.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsGuideCard.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsGuideCard.put("fromId", new TableInfo.Column("fromId", "TEXT", false, 0));
        _columnsGuideCard.put("feed__id", new TableInfo.Column("feed__id", "INTEGER", false, 0));
        _columnsGuideCard.put("feed_feedId", new TableInfo.Column("feed_feedId", "TEXT", false, 0));
        _columnsGuideCard.put("feed_style", new TableInfo.Column("feed_style", "INTEGER", false, 0));
        _columnsGuideCard.put("feed_title", new TableInfo.Column("feed_title", "TEXT", false, 0));
        _columnsGuideCard.put("feed_url", new TableInfo.Column("feed_url", "TEXT", false, 0));
        _columnsGuideCard.put("feed_publishTime", new TableInfo.Column("feed_publishTime", "INTEGER", false, 0));
        _columnsGuideCard.put("feed_sourceName", new TableInfo.Column("feed_sourceName", "TEXT", false, 0));
        _columnsGuideCard.put("feed_provider", new TableInfo.Column("feed_provider", "TEXT", false, 0));
        _columnsGuideCard.put("feed_contentType", new TableInfo.Column("feed_contentType", "INTEGER", false, 0));
        _columnsGuideCard.put("feed_hasRead", new TableInfo.Column("feed_hasRead", "INTEGER", false, 0));
        _columnsGuideCard.put("feed_article", new TableInfo.Column("feed_article", "BLOB", false, 0));
        _columnsGuideCard.put("feed_channel", new TableInfo.Column("feed_channel", "TEXT", false, 0));
        _columnsGuideCard.put("feed_fromId", new TableInfo.Column("feed_fromId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuideCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuideCard = new HashSet<TableInfo.Index>(1);
        _indicesGuideCard.add(new TableInfo.Index("index_GuideCard_fromId_feed_feedId", true, Arrays.asList("fromId", "feed_feedId")));
        final TableInfo _infoGuideCard = new TableInfo("GuideCard", _columnsGuideCard, _foreignKeysGuideCard, _indicesGuideCard);
        final TableInfo _existingGuideCard = TableInfo.read(_db, "GuideCard");
        if (! _infoGuideCard.equals(_existingGuideCard)) {
          throw new IllegalStateException("Migration didn't properly handle GuideCard(com.heytap.iflow.bean.GuideCard).\n"
                  + " Expected:\n" + _infoGuideCard + "\n"
                  + " Found:\n" + _existingGuideCard);
        }
        // NewsBookmark expects 25 columns: twelve of its own plus the thirteen feed_ copies.
        final HashMap<String, TableInfo.Column> _columnsNewsBookmark = new HashMap<String, TableInfo.Column>(25);
        _columnsNewsBookmark.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsNewsBookmark.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsNewsBookmark.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNewsBookmark.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
        _columnsNewsBookmark.put("newsSource", new TableInfo.Column("newsSource", "TEXT", false, 0));
        _columnsNewsBookmark.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsNewsBookmark.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsNewsBookmark.put("newsTimeStamp", new TableInfo.Column("newsTimeStamp", "INTEGER", true, 0));
        _columnsNewsBookmark.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0));
        _columnsNewsBookmark.put("docId", new TableInfo.Column("docId", "TEXT", false, 0));
        _columnsNewsBookmark.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsNewsBookmark.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0));
        _columnsNewsBookmark.put("feed__id", new TableInfo.Column("feed__id", "INTEGER", false, 0));
        _columnsNewsBookmark.put("feed_feedId", new TableInfo.Column("feed_feedId", "TEXT", false, 0));
        _columnsNewsBookmark.put("feed_style", new TableInfo.Column("feed_style", "INTEGER", false, 0));
        _columnsNewsBookmark.put("feed_title", new TableInfo.Column("feed_title", "TEXT", false, 0));
        _columnsNewsBookmark.put("feed_url", new TableInfo.Column("feed_url", "TEXT", false, 0));
        _columnsNewsBookmark.put("feed_publishTime", new TableInfo.Column("feed_publishTime", "INTEGER", false, 0));
        _columnsNewsBookmark.put("feed_sourceName", new TableInfo.Column("feed_sourceName", "TEXT", false, 0));
        _columnsNewsBookmark.put("feed_provider", new TableInfo.Column("feed_provider", "TEXT", false, 0));
        _columnsNewsBookmark.put("feed_contentType", new TableInfo.Column("feed_contentType", "INTEGER", false, 0));
        _columnsNewsBookmark.put("feed_hasRead", new TableInfo.Column("feed_hasRead", "INTEGER", false, 0));
        _columnsNewsBookmark.put("feed_article", new TableInfo.Column("feed_article", "BLOB", false, 0));
        _columnsNewsBookmark.put("feed_channel", new TableInfo.Column("feed_channel", "TEXT", false, 0));
        _columnsNewsBookmark.put("feed_fromId", new TableInfo.Column("feed_fromId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsBookmark = new HashSet<TableInfo.Index>(1);
        _indicesNewsBookmark.add(new TableInfo.Index("index_NewsBookmark_url", true, Arrays.asList("url")));
        final TableInfo _infoNewsBookmark = new TableInfo("NewsBookmark", _columnsNewsBookmark, _foreignKeysNewsBookmark, _indicesNewsBookmark);
        final TableInfo _existingNewsBookmark = TableInfo.read(_db, "NewsBookmark");
        if (! _infoNewsBookmark.equals(_existingNewsBookmark)) {
          throw new IllegalStateException("Migration didn't properly handle NewsBookmark(com.heytap.iflow.bean.NewsBookmark).\n"
                  + " Expected:\n" + _infoNewsBookmark + "\n"
                  + " Found:\n" + _existingNewsBookmark);
        }
      }

      // Exits the process if this class can't be found under its expected name.
      public static void checkPkg() {
        try {
          // The literal has its spaces removed before lookup, giving the binary name of this
          // anonymous delegate, ending in $1; any exception from forName, not only
          // ClassNotFoundException, leads to exit with status 0.
          Class.forName("c o m . h e y t a p . i f l o w . d a t a b a s e . I f l o w D a t a B a s e _ I m p l $ 1 "
                  .replace(" ", ""));
        } catch (Exception e) {
          System.exit(0);
        }
      }
    }, "28dc51ce7e38cbcc4bc3130daf172af6", "f6c4c8b9637a4fc4fdc53156d69a6440");
    // The helper is built from the context and file name held in the configuration, with the
    // RoomOpenHelper above as its callback, so create, upgrade and open events on that file reach
    // the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so which SQLite open helper implementation is used
    // is decided by the database builder, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above; observers registered through the tracker
    // are notified only about tables listed here.
    return new InvalidationTracker(this, "Feed","ResponseItem","GuideCard","NewsBookmark");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs blocking SQL on the writable database, so calling it from the main thread is
    // rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or, if one
      // statement throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Feed`");
      _db.execSQL("DELETE FROM `ResponseItem`");
      _db.execSQL("DELETE FROM `GuideCard`");
      _db.execSQL("DELETE FROM `NewsBookmark`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, even after a failed delete. The FULL checkpoint
      // moves write-ahead-log pages into the main file first, and VACUUM is skipped while a
      // transaction is still open because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FeedDao feedDao() {
    // Double-checked locking: an existing DAO is returned without locking, otherwise the lock on
    // this database ensures only one FeedDao_Impl is created even when several threads race here.
    if (_feedDao != null) {
      return _feedDao;
    } else {
      synchronized(this) {
        if(_feedDao == null) {
          _feedDao = new FeedDao_Impl(this);
        }
        return _feedDao;
      }
    }
  }

  @Override
  public ResponseItemDao responseItemDao() {
    // Same lazy pattern as feedDao: one ResponseItemDao_Impl per database, created under the lock
    // on this instance.
    if (_responseItemDao != null) {
      return _responseItemDao;
    } else {
      synchronized(this) {
        if(_responseItemDao == null) {
          _responseItemDao = new ResponseItemDao_Impl(this);
        }
        return _responseItemDao;
      }
    }
  }

  @Override
  public GuideCardDao guideCardDao() {
    // Same lazy pattern: one GuideCardDao_Impl per database, created under the lock on this
    // instance.
    if (_guideCardDao != null) {
      return _guideCardDao;
    } else {
      synchronized(this) {
        if(_guideCardDao == null) {
          _guideCardDao = new GuideCardDao_Impl(this);
        }
        return _guideCardDao;
      }
    }
  }

  @Override
  public NewsBookmarkDao newsBookmarkDao() {
    // Same lazy pattern: one NewsBookmarkDao_Impl per database, created under the lock on this
    // instance.
    if (_newsBookmarkDao != null) {
      return _newsBookmarkDao;
    } else {
      synchronized(this) {
        if(_newsBookmarkDao == null) {
          _newsBookmarkDao = new NewsBookmarkDao_Impl(this);
        }
        return _newsBookmarkDao;
      }
    }
  }

  // Exits the process if this class can't be found under its expected name.
  public static void checkPkg() {
    try {
      // Looks up the outer class's own binary name after removing the spaces; the static
      // initializer calls this, so the check runs once on first use of the class.
      Class.forName("c o m . h e y t a p . i f l o w . d a t a b a s e . I f l o w D a t a B a s e _ I m p l "
              .replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
