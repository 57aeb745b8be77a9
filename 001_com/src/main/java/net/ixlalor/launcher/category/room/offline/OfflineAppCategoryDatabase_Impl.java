package net.ixlalor.launcher.category.room.offline;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * What Room's annotation processor makes of {@link OfflineAppCategoryDatabase}; Room.databaseBuilder
 * loads it by this name. The shipped database file carries the same identity hash.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineAppCategoryDatabase_Impl extends OfflineAppCategoryDatabase {
  private volatile OfflineAppCategoryDAO _offlineAppCategoryDAO;

  private volatile OfflineAppCategoryPreferenceDAO _offlineAppCategoryPreferenceDAO;

  private volatile OfflineCategoryDAO _offlineCategoryDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 must equal the @Database version. A file at a lower version goes through the builder's
    // Migration objects before validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_category` (`package_name` TEXT NOT NULL, `category_id` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `preference` (`name` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `rank` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`category_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The shipped file must carry this hash in row 42, or Room will not open it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe2bfbc3972284c1366bac845513ea35')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // All three tables are dropped for a destructive migration. Callbacks are told afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `app_category`");
        _db.execSQL("DROP TABLE IF EXISTS `preference`");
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
        // The database and tracker are set before user callbacks run, so a callback can query at
        // once.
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
        // This runs before any Migration is applied.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAppCategory = new HashMap<String, TableInfo.Column>(2);
        // Only package_name is in the key (position 1). category_id is NOT NULL but not part of
        // the key.
        _columnsAppCategory.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppCategory.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAppCategory = new TableInfo("app_category", _columnsAppCategory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAppCategory = TableInfo.read(_db, "app_category");
        // The tables are checked in order and the first mismatch is reported. A file must match
        // all three tables to open.
        if (! _infoAppCategory.equals(_existingAppCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "app_category(net.ixlalor.launcher.category.room.offline.OfflineAppCategoryEntity).\n"
                  + " Expected:\n" + _infoAppCategory + "\n"
                  + " Found:\n" + _existingAppCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsPreference = new HashMap<String, TableInfo.Column>(2);
        _columnsPreference.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // value is the only nullable column here (false), to match `value` TEXT without NOT NULL.
        _columnsPreference.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPreference = new TableInfo("preference", _columnsPreference, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPreference = TableInfo.read(_db, "preference");
        if (! _infoPreference.equals(_existingPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "preference(net.ixlalor.launcher.category.room.offline.OfflineAppCategoryPreferenceEntity).\n"
                  + " Expected:\n" + _infoPreference + "\n"
                  + " Found:\n" + _existingPreference);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        // The column set must equal the table that MIGRATION_2_3 creates, or upgraded files fail
        // here.
        _columnsCategory.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(net.ixlalor.launcher.category.room.local.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fe2bfbc3972284c1366bac845513ea35", "fe2bfbc3972284c1366bac845513ea35");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All three tables are watched. A new table must be listed here too.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_category","preference","category");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread. All three deletes run in one transaction, so either every table
    // is cleared or none is.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_category`");
      _db.execSQL("DELETE FROM `preference`");
      _db.execSQL("DELETE FROM `category`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run even if a delete threw. VACUUM is skipped inside an outer
      // transaction, where SQLite would reject it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OfflineAppCategoryDAO offlineAppCategoryDAO() {
    // The same double-checked locking is used in all three getters, giving one instance of each
    // DAO per database.
    if (_offlineAppCategoryDAO != null) {
      return _offlineAppCategoryDAO;
    } else {
      synchronized(this) {
        if(_offlineAppCategoryDAO == null) {
          _offlineAppCategoryDAO = new OfflineAppCategoryDAO_Impl(this);
        }
        return _offlineAppCategoryDAO;
      }
    }
  }

  @Override
  public OfflineAppCategoryPreferenceDAO offlineAppCategoryPreferenceDAO() {
    if (_offlineAppCategoryPreferenceDAO != null) {
      return _offlineAppCategoryPreferenceDAO;
    } else {
      synchronized(this) {
        if(_offlineAppCategoryPreferenceDAO == null) {
          _offlineAppCategoryPreferenceDAO = new OfflineAppCategoryPreferenceDAO_Impl(this);
        }
        return _offlineAppCategoryPreferenceDAO;
      }
    }
  }

  @Override
  public OfflineCategoryDAO offlineCategoryDAO() {
    if (_offlineCategoryDAO != null) {
      return _offlineCategoryDAO;
    } else {
      synchronized(this) {
        if(_offlineCategoryDAO == null) {
          _offlineCategoryDAO = new OfflineCategoryDAO_Impl(this);
        }
        return _offlineCategoryDAO;
      }
    }
  }
}
