/*
 * Concrete Room database over one table, data_usage, holding an integer usage per date, channel
 * and connection type. createOpenHelper hands the configured open-helper factory a RoomOpenHelper
 * whose delegate creates, drops and validates that schema. clearAllTables empties the table, and
 * dataUsageDao hands out one shared DataUsageDaoImpl bound to this database.
 */
package io.branch.search.internal.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.branch.search.DataUsageDaoImpl;
import io.branch.search.NetworkUsageCapper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class NetworkSQLiteDB_Impl extends NetworkSQLiteDB {
  public volatile NetworkUsageCapper dataUsageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate describes schema version 1, and the two hash strings go to RoomOpenHelper,
    // which checks the stored identity hash against them on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key allows one row per date, channel and connection type, so a
        // second insert for the same triple conflicts instead of adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data_usage` (`date` TEXT NOT NULL, `channel` TEXT NOT NULL, `connection_type` TEXT NOT NULL, `usage` INTEGER NOT NULL, PRIMARY KEY(`date`, `channel`, `connection_type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash; INSERT OR REPLACE keeps it a single row if
        // creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d06293dca33f06a48d8f8079e016bed6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `data_usage`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run, so a
        // callback that uses this database finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The last Column argument is the primary-key position: date, channel and connection_type
        // form the key in that order, usage (0) is outside it, and no foreign keys or indices are
        // expected.
        final HashMap<String, TableInfo.Column> _columnsDataUsage = new HashMap<String, TableInfo.Column>(4);
        _columnsDataUsage.put("date", new TableInfo.Column("date", "TEXT", true, 1));
        _columnsDataUsage.put("channel", new TableInfo.Column("channel", "TEXT", true, 2));
        _columnsDataUsage.put("connection_type", new TableInfo.Column("connection_type", "TEXT", true, 3));
        _columnsDataUsage.put("usage", new TableInfo.Column("usage", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDataUsage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDataUsage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDataUsage = new TableInfo("data_usage", _columnsDataUsage, _foreignKeysDataUsage, _indicesDataUsage);
        final TableInfo _existingDataUsage = TableInfo.read(_db, "data_usage");
        // Any mismatch, such as a missing column or changed key, fails the open with both table
        // descriptions in the message.
        if (! _infoDataUsage.equals(_existingDataUsage)) {
          throw new IllegalStateException("Migration didn't properly handle data_usage(io.branch.search.internal.sqlite.DataUsage).\n"
                  + " Expected:\n" + _infoDataUsage + "\n"
                  + " Found:\n" + _existingDataUsage);
        }
      }
    }, "d06293dca33f06a48d8f8079e016bed6", "64a5811d0582d0ce2cce915f424cf7c0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "data_usage");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `data_usage`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete failed; the checkpoint flushes the WAL into the main file, and
      // VACUUM is skipped while an outer transaction is open because SQLite rejects it inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NetworkUsageCapper dataUsageDao() {
    // Double-checked locking on the volatile field: the fast path skips the lock once set, and the
    // second check inside it makes concurrent first callers share one instance.
    if (dataUsageDao != null) {
      return dataUsageDao;
    } else {
      synchronized(this) {
        if(dataUsageDao == null) {
          dataUsageDao = new DataUsageDaoImpl(this);
        }
        return dataUsageDao;
      }
    }
  }
}
