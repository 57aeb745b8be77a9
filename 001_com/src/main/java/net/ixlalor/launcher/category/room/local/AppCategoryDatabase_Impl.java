/*
 * Concrete AppCategoryDatabase that tells Room how to open, create, validate and clear the SQLite
 * file. createOpenHelper wraps a version-1 RoomOpenHelper.Delegate in an open helper built by the
 * configuration's factory. The delegate creates both tables plus room_master_table, passes create,
 * open and destructive-migration events on to the registered callbacks, and checks the on-disk
 * tables against the expected columns. The invalidation tracker watches app_category and category.
 * Each DAO is created lazily, once per database object, using double-checked locking on a volatile
 * field.
 */
package net.ixlalor.launcher.category.room.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppCategoryDatabase_Impl extends AppCategoryDatabase {
  private volatile AppCategoryDAO _appCategoryDAO;

  private volatile CategoryDAO _categoryDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings passed after the delegate are schema identity hashes that
    // RoomOpenHelper compares with room_master_table on open; the first is the same string that
    // createAllTables writes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The category columns are listed as category_id, category_name, rank, page, which is a
        // different order from the statement in AppCategoryDatabase; onValidateSchema keys columns
        // by name in a map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_category` (`package_name` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `custom_category_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `rank` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`category_id`))");
        // room_master_table keeps the identity hash under a fixed id so a later open can check
        // that the file was made for this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92562195f5b0a72ee5249087843c07a1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `app_category`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAppCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsAppCategory.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppCategory.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppCategory.put("custom_category_id", new TableInfo.Column("custom_category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppCategory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppCategory = new TableInfo("app_category", _columnsAppCategory, _foreignKeysAppCategory, _indicesAppCategory);
        final TableInfo _existingAppCategory = TableInfo.read(_db, "app_category");
        if (! _infoAppCategory.equals(_existingAppCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "app_category(net.ixlalor.launcher.category.room.local.AppCategoryEntity).\n"
                  + " Expected:\n" + _infoAppCategory + "\n"
                  + " Found:\n" + _existingAppCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsCategory.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(net.ixlalor.launcher.category.room.local.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "92562195f5b0a72ee5249087843c07a1", "f8cf9bdff37269f20cee54fd67924f9c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory supplies the actual open helper, and the file name comes from
    // configuration.name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, the tracker watches only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_category","category");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, then deletes every row of both tables in one transaction;
    // the tables themselves remain.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_category`");
      _db.execSQL("DELETE FROM `category`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes the deletions into the main
      // file. VACUUM, which SQLite cannot run inside a transaction, runs only when no outer
      // transaction is still open, for example when this was called from inside another
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppCategoryDAO appCategoryDAO() {
    if (_appCategoryDAO != null) {
      return _appCategoryDAO;
    } else {
      synchronized(this) {
        if(_appCategoryDAO == null) {
          _appCategoryDAO = new AppCategoryDAO_Impl(this);
        }
        return _appCategoryDAO;
      }
    }
  }

  @Override
  public CategoryDAO categoryDAO() {
    // Same lazy pattern for CategoryDAO_Impl, sharing the lock on this database object.
    if (_categoryDAO != null) {
      return _categoryDAO;
    } else {
      synchronized(this) {
        if(_categoryDAO == null) {
          _categoryDAO = new CategoryDAO_Impl(this);
        }
        return _categoryDAO;
      }
    }
  }
}
