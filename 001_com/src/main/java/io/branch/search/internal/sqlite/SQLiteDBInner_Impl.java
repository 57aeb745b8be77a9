/*
 * Builds the SQLite database behind the search code at schema version 21 and creates ten tables on
 * a new file. After a migration it checks that each of those tables has the expected columns,
 * keys, foreign keys and indexes. It hands out one lazily built data-access object per store. Room
 * calls createOpenHelper, and the callback built there runs createAllTables on a fresh file,
 * validateMigration after upgrades and onOpen on every open, where foreign keys are switched on
 * and the invalidation tracker is bound to the connection. createAllTables, dropAllTables,
 * validateMigration, createInvalidationTracker and clearAllTables each name the same ten tables,
 * so a table change must be made in all of them.
 */
package io.branch.search.internal.sqlite;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.branch.search.AnalyticsDao;
import io.branch.search.AppUsageEventDao;
import io.branch.search.AppUsageEventDaoImpl;
import io.branch.search.AppUsageStatsDao;
import io.branch.search.AppUsageStatsDaoImpl;
import io.branch.search.LocalEntityDao;
import io.branch.search.LocalEntityDaoImpl;
import io.branch.search.LocalPackageDao;
import io.branch.search.LocalPackageDaoImpl;
import io.branch.search.RoomTrackingStatusStore;
import io.branch.search.SearchEventDao;
import io.branch.search.TrackingStatusStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class. Each DAO field below stays null until its getter first runs. The fields
 * are volatile so that, once one thread publishes a fully built instance, a thread reading outside
 * the lock sees it.
 */
public class SQLiteDBInner_Impl extends SQLiteDBInner {
    /**
     * Set once by getLocalPackageDao and reused for the life of this database object.
     */
    public volatile LocalPackageDao _localPackageDao;

    /**
     * Set once by getLocalEntityDao and reused after that.
     */
    public volatile LocalEntityDao _localEntityDao;

    /**
     * Holds the AnalyticsDao, which getAnalyticsDao builds as a SearchEventDao.
     */
    public volatile AnalyticsDao _appClickDao;

    /**
     * Holds the TrackingStatusStore, which getTrackingStatusStore builds as a
     * RoomTrackingStatusStore.
     */
    public volatile TrackingStatusStore _unifiedEntityDao;

    /**
     * Holds the AppUsageEventDao built by getAppUsageEventDao.
     */
    public volatile AppUsageEventDao _appUsageDao;

    /**
     * Holds the AppUsageStatsDao built by getAppUsageStatsDao.
     */
    public volatile AppUsageStatsDao _trackingStatusDao;

    /**
     * Wraps the schema logic in a RoomOpenHelper callback and asks the configured factory for the
     * SQLite helper that will use it.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 21 is the schema version that RoomOpenHelper compares with the file's stored version to
        // decide between creating, migrating or opening as is. The two hash strings passed after
        // the delegate are checked against the row in room_master_table, so the first of them must
        // match the value written in createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
            // RoomOpenHelper calls this only for a file that has no schema yet. It builds the ten
            // tables and their indexes, then stores the identity hash so later opens can detect a
            // schema that differs from this code.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The key (package_name, user_id) allows one row per package for each user id, so
                // the same package appears once per profile.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `local_packages` (`package_name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `original_name` TEXT NOT NULL, `relabeled_name` TEXT, `is_installed` INTEGER NOT NULL, `first_installed_date` INTEGER NOT NULL, `latest_installed_date` INTEGER NOT NULL, `latest_uninstalled_date` INTEGER NOT NULL, `uninstall_count` INTEGER NOT NULL, PRIMARY KEY(`package_name`, `user_id`))");
                // Shortcuts are unique per package, user and shortcut_id. No foreign key links
                // these rows to local_packages, so removing a package row leaves its shortcut rows
                // in place.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `local_entities` (`package_name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `shortcut_id` TEXT NOT NULL, `hashed_shortcut_id` TEXT NOT NULL, `name` TEXT NOT NULL, `rank` INTEGER NOT NULL, `is_dynamic` INTEGER NOT NULL, PRIMARY KEY(`package_name`, `user_id`, `shortcut_id`))");
                // timestamp alone is the primary key, so two clicks stored with the same timestamp
                // value collide whatever their session or package.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_clicks` (`session_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `request_id` TEXT NOT NULL, `package_name` TEXT NOT NULL, PRIMARY KEY(`timestamp`))");
                // validateMigration lists this index by name and column, so any change to it must
                // be made in both places.
                _db.execSQL("CREATE  INDEX `index_app_clicks_timestamp` ON `app_clicks` (`timestamp`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `search_clicks` (`session_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `request_id` TEXT NOT NULL, `result_id` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `entity_id` TEXT NOT NULL, PRIMARY KEY(`timestamp`))");
                _db.execSQL("CREATE  INDEX `index_search_clicks_timestamp` ON `search_clicks` (`timestamp`)");
                // The three-column key lets one package log several event types at the same
                // instant. class_name is the only column here that may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_usage_event` (`package_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `class_name` TEXT, PRIMARY KEY(`package_name`, `timestamp`, `event_type`))");
                // One stats row per package; unlike local_packages, there is no user column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_usage_stats` (`package_name` TEXT NOT NULL, `screen_uptime` INTEGER NOT NULL, `last_usage_timestamp` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
                // The foreign keys of unified_entities and unified_impressions both point at
                // request_id in this table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `unified_virtual_requests` (`request_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `request_type` TEXT NOT NULL, `query` TEXT, `normalized_query` TEXT, PRIMARY KEY(`request_id`))");
                _db.execSQL("CREATE  INDEX `index_unified_virtual_requests_request_id` ON `unified_virtual_requests` (`request_id`)");
                _db.execSQL("CREATE  INDEX `index_unified_virtual_requests_timestamp` ON `unified_virtual_requests` (`timestamp`)");
                // result_id tells results of one request apart. Deleting a request row removes its
                // entity rows through ON DELETE CASCADE, but only while foreign keys are enabled
                // on the connection, which onOpen does.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `unified_entities` (`request_id` TEXT NOT NULL, `result_id` INTEGER NOT NULL, `entity_id` TEXT, `package_id` TEXT, `shortcut_id` TEXT, `user_id` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`request_id`, `result_id`), FOREIGN KEY(`request_id`) REFERENCES `unified_virtual_requests`(`request_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_unified_entities_request_id` ON `unified_entities` (`request_id`)");
                // start_time and duration are part of the key, so the same result can be recorded
                // several times, one row per distinct interval. Its rows also cascade away with
                // their request.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `unified_impressions` (`request_id` TEXT NOT NULL, `result_id` INTEGER NOT NULL, `entity_id` TEXT, `area` REAL NOT NULL, `start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`request_id`, `result_id`, `start_time`, `duration`), FOREIGN KEY(`request_id`) REFERENCES `unified_virtual_requests`(`request_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_unified_impressions_request_id` ON `unified_impressions` (`request_id`)");
                // One status row per timestamp; a second status with the same timestamp violates
                // the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_status_history` (`status` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
                // room_master_table keeps a single row with id 42. INSERT OR REPLACE overwrites
                // that row instead of adding a second one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the identity hash handed to RoomOpenHelper, or Room reports
                // a schema it cannot verify on the next open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cbfb6953a359e26423beb2c791cb81c2\")");
            }

            // RoomOpenHelper uses this when an upgrade or downgrade falls back to rebuilding from
            // scratch, and createAllTables runs next. Indexes go with their tables.
            // room_master_table is kept, which works because createAllTables uses IF NOT EXISTS
            // and INSERT OR REPLACE for it.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `local_packages`");
                _db.execSQL("DROP TABLE IF EXISTS `local_entities`");
                _db.execSQL("DROP TABLE IF EXISTS `app_clicks`");
                _db.execSQL("DROP TABLE IF EXISTS `search_clicks`");
                _db.execSQL("DROP TABLE IF EXISTS `app_usage_event`");
                _db.execSQL("DROP TABLE IF EXISTS `app_usage_stats`");
                _db.execSQL("DROP TABLE IF EXISTS `unified_virtual_requests`");
                _db.execSQL("DROP TABLE IF EXISTS `unified_entities`");
                _db.execSQL("DROP TABLE IF EXISTS `unified_impressions`");
                _db.execSQL("DROP TABLE IF EXISTS `tracking_status_history`");
            }

            // Runs after createAllTables on a new file. It forwards the event to each callback
            // registered on the database builder, in registration order; mCallbacks is null when
            // none were added.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after any create or migration step.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Must be assigned before the tracker is initialised, which works through this
                // connection.
                mDatabase = _db;
                // SQLite leaves foreign key enforcement off for each new connection. Without this
                // line the cascades on unified_entities and unified_impressions would not fire.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the tracker's bookkeeping on this connection so that writes to the
                // tables listed in createInvalidationTracker reach its observers.
                internalInitInvalidationTracker(_db);
                // Builder callbacks run last, so they already see foreign keys on and the tracker
                // ready.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs after migrations. For each table it builds the expected TableInfo, reads the
            // actual one from the file with TableInfo.read and compares the two. The first
            // mismatch throws IllegalStateException with both descriptions, which stops the open
            // when a migration leaves a column, key, foreign key or index different from
            // createAllTables.
            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column takes a name, declared type, not-null flag and primary key position.
                // A position of 0 means the column is outside the key, while 1, 2 and so on give
                // its order in a composite key. Here package_name is 1 and user_id is 2, matching
                // PRIMARY KEY(package_name, user_id). The map capacity equals the column count.
                final HashMap<String, TableInfo.Column> _columnsLocalPackages = new HashMap<String, TableInfo.Column>(9);
                _columnsLocalPackages.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
                _columnsLocalPackages.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2));
                _columnsLocalPackages.put("original_name", new TableInfo.Column("original_name", "TEXT", true, 0));
                // false marks the column as nullable, matching the TEXT declared without NOT NULL.
                _columnsLocalPackages.put("relabeled_name", new TableInfo.Column("relabeled_name", "TEXT", false, 0));
                _columnsLocalPackages.put("is_installed", new TableInfo.Column("is_installed", "INTEGER", true, 0));
                _columnsLocalPackages.put("first_installed_date", new TableInfo.Column("first_installed_date", "INTEGER", true, 0));
                _columnsLocalPackages.put("latest_installed_date", new TableInfo.Column("latest_installed_date", "INTEGER", true, 0));
                _columnsLocalPackages.put("latest_uninstalled_date", new TableInfo.Column("latest_uninstalled_date", "INTEGER", true, 0));
                _columnsLocalPackages.put("uninstall_count", new TableInfo.Column("uninstall_count", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocalPackages = new HashSet<TableInfo.ForeignKey>(0);
                // The empty sets assert that the table has no foreign keys and no indexes, so an
                // extra index left in the file by a migration fails the comparison.
                final HashSet<TableInfo.Index> _indicesLocalPackages = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocalPackages = new TableInfo("local_packages", _columnsLocalPackages, _foreignKeysLocalPackages, _indicesLocalPackages);
                final TableInfo _existingLocalPackages = TableInfo.read(_db, "local_packages");
                // equals compares table name, columns, foreign keys and indexes together.
                if (! _infoLocalPackages.equals(_existingLocalPackages)) {
                    throw new IllegalStateException("Migration didn't properly handle local_packages(io.branch.search.internal.sqlite.LocalPackage).\n"
                            + " Expected:\n" + _infoLocalPackages + "\n"
                            + " Found:\n" + _existingLocalPackages);
                }
                final HashMap<String, TableInfo.Column> _columnsLocalEntities = new HashMap<String, TableInfo.Column>(7);
                _columnsLocalEntities.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
                _columnsLocalEntities.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2));
                // shortcut_id is third in the composite key, after package_name and user_id.
                _columnsLocalEntities.put("shortcut_id", new TableInfo.Column("shortcut_id", "TEXT", true, 3));
                _columnsLocalEntities.put("hashed_shortcut_id", new TableInfo.Column("hashed_shortcut_id", "TEXT", true, 0));
                _columnsLocalEntities.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsLocalEntities.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0));
                _columnsLocalEntities.put("is_dynamic", new TableInfo.Column("is_dynamic", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocalEntities = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocalEntities = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocalEntities = new TableInfo("local_entities", _columnsLocalEntities, _foreignKeysLocalEntities, _indicesLocalEntities);
                final TableInfo _existingLocalEntities = TableInfo.read(_db, "local_entities");
                if (! _infoLocalEntities.equals(_existingLocalEntities)) {
                    throw new IllegalStateException("Migration didn't properly handle local_entities(io.branch.search.internal.sqlite.LocalShortcut).\n"
                            + " Expected:\n" + _infoLocalEntities + "\n"
                            + " Found:\n" + _existingLocalEntities);
                }
                final HashMap<String, TableInfo.Column> _columnsAppClicks = new HashMap<String, TableInfo.Column>(4);
                _columnsAppClicks.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0));
                // Position 1 with no other key column makes timestamp the sole primary key.
                _columnsAppClicks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
                _columnsAppClicks.put("request_id", new TableInfo.Column("request_id", "TEXT", true, 0));
                _columnsAppClicks.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppClicks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppClicks = new HashSet<TableInfo.Index>(1);
                // Index takes a name, a unique flag (false here) and the indexed columns, and must
                // agree with the CREATE INDEX statement in createAllTables.
                _indicesAppClicks.add(new TableInfo.Index("index_app_clicks_timestamp", false, Arrays.asList("timestamp")));
                final TableInfo _infoAppClicks = new TableInfo("app_clicks", _columnsAppClicks, _foreignKeysAppClicks, _indicesAppClicks);
                final TableInfo _existingAppClicks = TableInfo.read(_db, "app_clicks");
                if (! _infoAppClicks.equals(_existingAppClicks)) {
                    throw new IllegalStateException("Migration didn't properly handle app_clicks(io.branch.search.internal.sqlite.analytics.AppClick).\n"
                            + " Expected:\n" + _infoAppClicks + "\n"
                            + " Found:\n" + _existingAppClicks);
                }
                final HashMap<String, TableInfo.Column> _columnsSearchClicks = new HashMap<String, TableInfo.Column>(6);
                _columnsSearchClicks.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0));
                _columnsSearchClicks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
                _columnsSearchClicks.put("request_id", new TableInfo.Column("request_id", "TEXT", true, 0));
                _columnsSearchClicks.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 0));
                _columnsSearchClicks.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0));
                _columnsSearchClicks.put("entity_id", new TableInfo.Column("entity_id", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearchClicks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearchClicks = new HashSet<TableInfo.Index>(1);
                _indicesSearchClicks.add(new TableInfo.Index("index_search_clicks_timestamp", false, Arrays.asList("timestamp")));
                final TableInfo _infoSearchClicks = new TableInfo("search_clicks", _columnsSearchClicks, _foreignKeysSearchClicks, _indicesSearchClicks);
                final TableInfo _existingSearchClicks = TableInfo.read(_db, "search_clicks");
                if (! _infoSearchClicks.equals(_existingSearchClicks)) {
                    throw new IllegalStateException("Migration didn't properly handle search_clicks(io.branch.search.internal.sqlite.analytics.SearchClick).\n"
                            + " Expected:\n" + _infoSearchClicks + "\n"
                            + " Found:\n" + _existingSearchClicks);
                }
                final HashMap<String, TableInfo.Column> _columnsAppUsageEvent = new HashMap<String, TableInfo.Column>(4);
                // Positions 1, 2 and 3 follow the order of PRIMARY KEY(package_name, timestamp,
                // event_type).
                _columnsAppUsageEvent.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
                _columnsAppUsageEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
                _columnsAppUsageEvent.put("event_type", new TableInfo.Column("event_type", "INTEGER", true, 3));
                _columnsAppUsageEvent.put("class_name", new TableInfo.Column("class_name", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppUsageEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppUsageEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAppUsageEvent = new TableInfo("app_usage_event", _columnsAppUsageEvent, _foreignKeysAppUsageEvent, _indicesAppUsageEvent);
                final TableInfo _existingAppUsageEvent = TableInfo.read(_db, "app_usage_event");
                if (! _infoAppUsageEvent.equals(_existingAppUsageEvent)) {
                    throw new IllegalStateException("Migration didn't properly handle app_usage_event(io.branch.search.internal.sqlite.appUsage.AppUsageEvent).\n"
                            + " Expected:\n" + _infoAppUsageEvent + "\n"
                            + " Found:\n" + _existingAppUsageEvent);
                }
                final HashMap<String, TableInfo.Column> _columnsAppUsageStats = new HashMap<String, TableInfo.Column>(3);
                _columnsAppUsageStats.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1));
                // Both non-key columns are NOT NULL, so their position is 0 and the flag is true.
                _columnsAppUsageStats.put("screen_uptime", new TableInfo.Column("screen_uptime", "INTEGER", true, 0));
                _columnsAppUsageStats.put("last_usage_timestamp", new TableInfo.Column("last_usage_timestamp", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppUsageStats = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppUsageStats = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAppUsageStats = new TableInfo("app_usage_stats", _columnsAppUsageStats, _foreignKeysAppUsageStats, _indicesAppUsageStats);
                final TableInfo _existingAppUsageStats = TableInfo.read(_db, "app_usage_stats");
                if (! _infoAppUsageStats.equals(_existingAppUsageStats)) {
                    throw new IllegalStateException("Migration didn't properly handle app_usage_stats(io.branch.search.internal.sqlite.appUsage.AppUsageStats).\n"
                            + " Expected:\n" + _infoAppUsageStats + "\n"
                            + " Found:\n" + _existingAppUsageStats);
                }
                final HashMap<String, TableInfo.Column> _columnsUnifiedVirtualRequests = new HashMap<String, TableInfo.Column>(5);
                // request_id is the whole key and the column the two child tables reference.
                _columnsUnifiedVirtualRequests.put("request_id", new TableInfo.Column("request_id", "TEXT", true, 1));
                _columnsUnifiedVirtualRequests.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsUnifiedVirtualRequests.put("request_type", new TableInfo.Column("request_type", "TEXT", true, 0));
                _columnsUnifiedVirtualRequests.put("query", new TableInfo.Column("query", "TEXT", false, 0));
                _columnsUnifiedVirtualRequests.put("normalized_query", new TableInfo.Column("normalized_query", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUnifiedVirtualRequests = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUnifiedVirtualRequests = new HashSet<TableInfo.Index>(2);
                // Both indexes must exist in the file; a missing or extra one fails the check.
                _indicesUnifiedVirtualRequests.add(new TableInfo.Index("index_unified_virtual_requests_request_id", false, Arrays.asList("request_id")));
                _indicesUnifiedVirtualRequests.add(new TableInfo.Index("index_unified_virtual_requests_timestamp", false, Arrays.asList("timestamp")));
                final TableInfo _infoUnifiedVirtualRequests = new TableInfo("unified_virtual_requests", _columnsUnifiedVirtualRequests, _foreignKeysUnifiedVirtualRequests, _indicesUnifiedVirtualRequests);
                final TableInfo _existingUnifiedVirtualRequests = TableInfo.read(_db, "unified_virtual_requests");
                if (! _infoUnifiedVirtualRequests.equals(_existingUnifiedVirtualRequests)) {
                    throw new IllegalStateException("Migration didn't properly handle unified_virtual_requests(io.branch.search.internal.sqlite.analytics.UnifiedVirtualRequest).\n"
                            + " Expected:\n" + _infoUnifiedVirtualRequests + "\n"
                            + " Found:\n" + _existingUnifiedVirtualRequests);
                }
                final HashMap<String, TableInfo.Column> _columnsUnifiedEntities = new HashMap<String, TableInfo.Column>(7);
                _columnsUnifiedEntities.put("request_id", new TableInfo.Column("request_id", "TEXT", true, 1));
                _columnsUnifiedEntities.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 2));
                _columnsUnifiedEntities.put("entity_id", new TableInfo.Column("entity_id", "TEXT", false, 0));
                _columnsUnifiedEntities.put("package_id", new TableInfo.Column("package_id", "TEXT", false, 0));
                _columnsUnifiedEntities.put("shortcut_id", new TableInfo.Column("shortcut_id", "TEXT", false, 0));
                // user_id may be null here, unlike in local_packages and local_entities.
                _columnsUnifiedEntities.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
                _columnsUnifiedEntities.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUnifiedEntities = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey takes the referenced table, the delete action, the update action, the
                // local columns and the referenced columns, in that order. CASCADE and NO ACTION
                // mirror the clause in createAllTables.
                _foreignKeysUnifiedEntities.add(new TableInfo.ForeignKey("unified_virtual_requests", "CASCADE", "NO ACTION", Arrays.asList("request_id"), Arrays.asList("request_id")));
                final HashSet<TableInfo.Index> _indicesUnifiedEntities = new HashSet<TableInfo.Index>(1);
                _indicesUnifiedEntities.add(new TableInfo.Index("index_unified_entities_request_id", false, Arrays.asList("request_id")));
                final TableInfo _infoUnifiedEntities = new TableInfo("unified_entities", _columnsUnifiedEntities, _foreignKeysUnifiedEntities, _indicesUnifiedEntities);
                final TableInfo _existingUnifiedEntities = TableInfo.read(_db, "unified_entities");
                if (! _infoUnifiedEntities.equals(_existingUnifiedEntities)) {
                    throw new IllegalStateException("Migration didn't properly handle unified_entities(io.branch.search.internal.sqlite.analytics.UnifiedEntity).\n"
                            + " Expected:\n" + _infoUnifiedEntities + "\n"
                            + " Found:\n" + _existingUnifiedEntities);
                }
                final HashMap<String, TableInfo.Column> _columnsUnifiedImpressions = new HashMap<String, TableInfo.Column>(6);
                _columnsUnifiedImpressions.put("request_id", new TableInfo.Column("request_id", "TEXT", true, 1));
                _columnsUnifiedImpressions.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 2));
                _columnsUnifiedImpressions.put("entity_id", new TableInfo.Column("entity_id", "TEXT", false, 0));
                // area is the only REAL column and may not be null.
                _columnsUnifiedImpressions.put("area", new TableInfo.Column("area", "REAL", true, 0));
                // start_time and duration take key positions 3 and 4, after request_id and
                // result_id.
                _columnsUnifiedImpressions.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 3));
                _columnsUnifiedImpressions.put("duration", new TableInfo.Column("duration", "INTEGER", true, 4));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUnifiedImpressions = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysUnifiedImpressions.add(new TableInfo.ForeignKey("unified_virtual_requests", "CASCADE", "NO ACTION", Arrays.asList("request_id"), Arrays.asList("request_id")));
                final HashSet<TableInfo.Index> _indicesUnifiedImpressions = new HashSet<TableInfo.Index>(1);
                _indicesUnifiedImpressions.add(new TableInfo.Index("index_unified_impressions_request_id", false, Arrays.asList("request_id")));
                final TableInfo _infoUnifiedImpressions = new TableInfo("unified_impressions", _columnsUnifiedImpressions, _foreignKeysUnifiedImpressions, _indicesUnifiedImpressions);
                final TableInfo _existingUnifiedImpressions = TableInfo.read(_db, "unified_impressions");
                if (! _infoUnifiedImpressions.equals(_existingUnifiedImpressions)) {
                    throw new IllegalStateException("Migration didn't properly handle unified_impressions(io.branch.search.internal.sqlite.analytics.UnifiedImpression).\n"
                            + " Expected:\n" + _infoUnifiedImpressions + "\n"
                            + " Found:\n" + _existingUnifiedImpressions);
                }
                final HashMap<String, TableInfo.Column> _columnsTrackingStatusHistory = new HashMap<String, TableInfo.Column>(2);
                // status is outside the key; timestamp alone is the key.
                _columnsTrackingStatusHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsTrackingStatusHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingStatusHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrackingStatusHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrackingStatusHistory = new TableInfo("tracking_status_history", _columnsTrackingStatusHistory, _foreignKeysTrackingStatusHistory, _indicesTrackingStatusHistory);
                final TableInfo _existingTrackingStatusHistory = TableInfo.read(_db, "tracking_status_history");
                if (! _infoTrackingStatusHistory.equals(_existingTrackingStatusHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle tracking_status_history(io.branch.search.internal.sqlite.aggregates.HistoricalTrackingStatus).\n"
                            + " Expected:\n" + _infoTrackingStatusHistory + "\n"
                            + " Found:\n" + _existingTrackingStatusHistory);
                }
            }
        }, "cbfb6953a359e26423beb2c791cb81c2", "afa1805974ed37acf2cd3054e76ea220");
        // Passes Room's context and file name through and installs the RoomOpenHelper as callback,
        // so every create, upgrade and open event reaches the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory taken from Room's configuration decides which helper implementation is used.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the tables whose changes the tracker reports to observers. A table missing from this
     * list would change without any notification, and each name must match the table exactly.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "local_packages","local_entities","app_clicks","search_clicks","app_usage_event","app_usage_stats","unified_virtual_requests","unified_entities","unified_impressions","tracking_status_history");
    }

    /**
     * Empties all ten tables in one transaction while keeping the schema, then checkpoints the log
     * and compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread, unless its configuration allows
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Foreign keys can be deferred from API 21 on; older versions switch them off instead.
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // defer_foreign_keys resets when the transaction ends, so it is set after
                // beginTransaction. Checks then run at commit, when every table is already empty.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            _db.execSQL("DELETE FROM `local_packages`");
            _db.execSQL("DELETE FROM `local_entities`");
            _db.execSQL("DELETE FROM `app_clicks`");
            _db.execSQL("DELETE FROM `search_clicks`");
            _db.execSQL("DELETE FROM `app_usage_event`");
            _db.execSQL("DELETE FROM `app_usage_stats`");
            // With foreign keys enforced, this delete also cascades to unified_entities and
            // unified_impressions, so the two deletes that follow may find those tables already
            // empty. The end state is the same.
            _db.execSQL("DELETE FROM `unified_virtual_requests`");
            _db.execSQL("DELETE FROM `unified_entities`");
            _db.execSQL("DELETE FROM `unified_impressions`");
            _db.execSQL("DELETE FROM `tracking_status_history`");
            // If any DELETE throws, this is skipped and endTransaction rolls back every delete.
            super.setTransactionSuccessful();
        } finally {
            // Runs even after an exception, so the transaction begun above is always closed.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                // Restores enforcement on older versions whether the deletes succeeded or not.
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A FULL checkpoint copies write-ahead log content into the main file. The cursor is
            // closed at once because its rows are not used.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. When the caller still holds an outer one,
            // the compaction is skipped and the cleared rows remain deleted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation. The volatile read avoids the lock once the DAO exists.
     * Otherwise the method locks on this database and checks again, so concurrent first calls
     * build one LocalPackageDaoImpl and all receive it.
     */
    @Override
    public LocalPackageDao getLocalPackageDao() {
        if (_localPackageDao != null) {
            return _localPackageDao;
        } else {
            synchronized(this) {
                if(_localPackageDao == null) {
                    _localPackageDao = new LocalPackageDaoImpl(this);
                }
                return _localPackageDao;
            }
        }
    }

    /**
     * Same double-checked pattern, building a LocalEntityDaoImpl at most once per database object.
     */
    @Override
    public LocalEntityDao getLocalEntityDao() {
        if (_localEntityDao != null) {
            return _localEntityDao;
        } else {
            synchronized(this) {
                if(_localEntityDao == null) {
                    _localEntityDao = new LocalEntityDaoImpl(this);
                }
                return _localEntityDao;
            }
        }
    }

    /**
     * Same pattern; the AnalyticsDao it returns is a SearchEventDao cached in _appClickDao.
     */
    @Override
    public AnalyticsDao getAnalyticsDao() {
        if (_appClickDao != null) {
            return _appClickDao;
        } else {
            synchronized(this) {
                if(_appClickDao == null) {
                    _appClickDao = new SearchEventDao(this);
                }
                return _appClickDao;
            }
        }
    }

    /**
     * Same pattern; the store is a RoomTrackingStatusStore cached in _unifiedEntityDao.
     */
    @Override
    public TrackingStatusStore getTrackingStatusStore() {
        if (_unifiedEntityDao != null) {
            return _unifiedEntityDao;
        } else {
            synchronized(this) {
                if(_unifiedEntityDao == null) {
                    _unifiedEntityDao = new RoomTrackingStatusStore(this);
                }
                return _unifiedEntityDao;
            }
        }
    }

    /**
     * Same pattern, building an AppUsageEventDaoImpl once and caching it in _appUsageDao.
     */
    @Override
    public AppUsageEventDao getAppUsageEventDao() {
        if (_appUsageDao != null) {
            return _appUsageDao;
        } else {
            synchronized(this) {
                if(_appUsageDao == null) {
                    _appUsageDao = new AppUsageEventDaoImpl(this);
                }
                return _appUsageDao;
            }
        }
    }

    /**
     * Same pattern; the AppUsageStatsDaoImpl is cached in _trackingStatusDao. All six getters lock
     * on the same object, so first calls to different getters also wait on one another.
     */
    @Override
    public AppUsageStatsDao getAppUsageStatsDao() {
        if (_trackingStatusDao != null) {
            return _trackingStatusDao;
        } else {
            synchronized(this) {
                if(_trackingStatusDao == null) {
                    _trackingStatusDao = new AppUsageStatsDaoImpl(this);
                }
                return _trackingStatusDao;
            }
        }
    }
}
