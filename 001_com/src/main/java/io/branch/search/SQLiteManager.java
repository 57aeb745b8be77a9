/*
 * Owns the Room-backed BranchSearchDatabase and mirrors selected tables into attached
 * RawSqliteDatabase objects. init opens the database, queues an OS sync of packages and shortcuts,
 * builds one LiveData query per DatabaseTable and schedules an ObserveAction for each on the main
 * thread. Later changes travel through LiveDataObserver and ObserverDispatch back to
 * maybeCopyIntoRawDatabase. Whitelists for each database are kept in shared prefs and in
 * whitelistCache, and every copy is checked against them. Analytics and tracking-status writes are
 * posted to the single background handler, while package and shortcut changes run on whatever
 * thread calls them.
 */
package io.branch.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.sequences.Sequence;

/**
 * Manages the {@link BranchSearchDatabase} of a search instance and relays its table changes to
 * attached {@link RawSqliteDatabase} objects.
 * <br><br>
 * This class manages two main tasks:
 * <ol>
 * <li>
 * It keeps a whitelist of tables per attached {@link RawSqliteDatabase} and, through live data
 * observers, copies updates from our room database into the attached databases whose whitelist
 * contains the changed table.
 * </li>
 * <li>
 * It maintains our Room {@link BranchSearchDatabase} database: syncing installed packages and
 * shortcuts from the OS, local search queries, and writes of clicks, impressions, usage data and
 * tracking status.
 * </li>
 * </ol>
 *
 * @see BranchSearchDatabase
 * @see RawSQLiteManager
 */
public class SQLiteManager implements RawSQLiteManager.DatabaseListener, RawSQLiteManager.TableNameProvider {

    /**
     * The context delivered as part of the init.
     */
    public final Context context;

    /**
     * Database access object used to persist our data locally on disk.
     */
    public BranchSearchDatabase database;

    /**
     * Source of the attached raw databases.
     */
    public SearchResultSource callbacks;

    /**
     * Shared prefs.
     */
    public final SharedPreferences prefs;

    /**
     * The {@link LiveData} queries of each table, observed through {@link ObserveAction}.
     */
    public Map<DatabaseTable, LiveData<List<TableRecord>>> liveQueries = new HashMap<>();

    /**
     * Cache of the table whitelists stored in {@link SharedPreferences}, keyed by raw database
     * label. It is lazily populated via {@link #getTableNames}.
     *
     * @see #getTableNames(String)
     */
    public Map<String, Set<DatabaseTable>> whitelistCache = new HashMap<>();

    /**
     * Observable live data of the local packages, returned by room.
     */
    public LiveData<List<LocalPackage>> localPackagesLive;

    /**
     * Observable live data of the local shortcuts, registered under DatabaseTable.local_entities
     * in init.
     */
    public LiveData<List<LocalShortcut>> localEntitiesLive;

    /**
     * Converts between UserHandle and the serial numbers that packages and shortcuts store as
     * userId.
     */
    public final UserManager userManager;

    /**
     * Supplies the context, configuration, search environment and error logging used throughout
     * this manager.
     */
    public final BranchSearchInternal services;

    /**
     * Background thread that runs all database writes.
     */
    public final BackgroundHandler backgroundHandler = new BackgroundHandler("BranchSQLiteManager");

    /**
     * Used for shortcut queries and activity lists. getShortcuts checks its shortcut host
     * permission to choose where shortcuts are loaded from.
     */
    public LauncherApps launcherApps;

    /**
     * Only gathers services, prefs and system services. database, callbacks and the live queries
     * stay null until init runs, so nothing that touches them may be called before it.
     */
    public SQLiteManager(BranchSearchInternal services) {
        this.services = services;
        context = services.getContext();
        prefs = SharedPrefsCache.getPrefs(services.getContext(), SharedPrefsCache.PrefsFile.room_db);
        userManager = context.getSystemService(UserManager.class);
        launcherApps = context.getSystemService(LauncherApps.class);
    }

    /**
     * Gives callers the Handler of the same background thread that runs the posted database
     * writes.
     */
    public Handler getHandler() {
        return backgroundHandler.getHandler();
    }

    /**
     * Runs syncLocalData on the background thread and then the callback on that same thread, after
     * the sync has finished. A null callback is skipped.
     */
    public void syncThen(Runnable callback) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                syncLocalData();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Must run before any method that uses database, callbacks or liveQueries, since all three are
     * assigned here.
     */
    public void init(SearchResultSource callback) {

        database = new BranchSearchDatabase(context);
        callbacks = callback;

        // The sync is only queued here and runs after init returns. Its writes later reach the
        // live queries created below.
        syncThen(null);

        // start incoming flows
        SafeRoomObservableProvider provider =
                new SafeRoomObservableProvider(
                        database.getDatabase(),
                        Scopes.getScope(),
                        backgroundHandler);
        // Package and shortcut queries are kept in fields as well as being registered in
        // liveQueries.
        localPackagesLive = database.getLocalPackageDao().observeLocalPackages(provider);
        localEntitiesLive = database.getLocalEntityDao().liveEntities(provider);
        // The raw cast stores each typed DAO query as LiveData of TableRecord lists. Element types
        // are not checked at this point.
        liveQueries.put(
                DatabaseTable.local_packages,
                (LiveData) localPackagesLive);
        liveQueries.put(
                DatabaseTable.local_entities,
                (LiveData) localEntitiesLive);
        liveQueries.put(
                DatabaseTable.app_usage_stats,
                (LiveData) database.getAppUsageStatsDao().getLiveStats(provider));
        liveQueries.put(
                DatabaseTable.tracking_status_history,
                (LiveData) database.getTrackingStatusStore().observeHistory(provider));
        liveQueries.put(
                DatabaseTable.app_usage_events,
                (LiveData) database.getAppUsageEventDao().observeEvents(provider));
        liveQueries.put(
                DatabaseTable.app_clicks,
                (LiveData) database.getAnalyticsDao().liveAppClicks(provider));
        liveQueries.put(
                DatabaseTable.search_clicks,
                (LiveData) database.getAnalyticsDao().liveSearchClicks(provider));
        liveQueries.put(
                DatabaseTable.unified_virtual_requests,
                (LiveData) database.getAnalyticsDao().liveVirtualRequests(provider));
        liveQueries.put(
                DatabaseTable.unified_entities,
                (LiveData) database.getAnalyticsDao().liveUnifiedEntities(provider));
        liveQueries.put(
                DatabaseTable.unified_impressions,
                (LiveData) database.getAnalyticsDao().liveUnifiedImpressions(provider));

        // observeForever has to be called on the main thread
        for (Map.Entry<DatabaseTable, LiveData<List<TableRecord>>> next : liveQueries.entrySet()) {
            // One ObserveAction is scheduled per table. Each attaches a forever observer that this
            // class never removes.
            Scopes.runOnMainThread(new ObserveAction(this, next, callback));
        }
    }

    /**
     * Queries dynamic and manifest shortcuts for one package and user; shortcuts that are only
     * pinned are not matched. Every failure path returns an empty list, so callers never get null.
     */
    public final List<LocalShortcut> loadShortcutsFromSystem(String packageName, UserHandle user) {
        try {
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                    | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
            query.setPackage(packageName);

            List<ShortcutInfo> scs = launcherApps.getShortcuts(query, user);
            List<LocalShortcut> ret = toShortcutList(packageName, user, scs);
            // A null result from toShortcutList becomes a fresh empty list.
            return ret == null ? new ArrayList<>() : ret;
        } catch (SecurityException se) {
            // A SecurityException is logged only while this app is the default launcher. Otherwise
            // it is silently treated as having no shortcuts.
            if (Util.isDefaultLauncher(context)) {
                BranchLogger.logWithError(
                        "SQLiteManager.loadShortcutsFromSystem",
                        "Couldn't get shortcuts for " + packageName
                                + " even though we are operating as default launcher.", se);
            }
        } catch (Exception e) {
            // Any other failure is logged and also falls through to the empty list below.
            BranchLogger.logWithError("SQLiteManager.loadShortcutsFromSystem", "Couldn't get shortcuts for " + packageName, e);
        }
        return Collections.emptyList();
    }

    /**
     * Wraps the ShortcutInfo list in a BranchShortcutList keyed by package name and user serial. A
     * null scs throws in the loop, and the generic catch in loadShortcutsFromSystem turns that
     * into an empty list.
     */
    public List<LocalShortcut> toShortcutList(
            final String packageName,
            final UserHandle user,
            List<ShortcutInfo> scs) {
        BranchShortcutList shortcutList = new BranchShortcutList(packageName, userManager.getSerialNumberForUser(user));
        for (ShortcutInfo sc : scs) {
            shortcutList.add(sc);
        }
        return shortcutList.getShortcuts();
    }

    /**
     * Delegates to the configured shortcut loader, which fills the list in place. getShortcuts
     * uses this path when the app lacks shortcut host permission.
     */
    public final List<LocalShortcut> loadShortcutsFromHost(String packageName, UserHandle user) {
        BranchShortcutList list = new BranchShortcutList(packageName, userManager.getSerialNumberForUser(user));
        services.getConfiguration().getShortcutLoader().loadShortcuts(context, packageName, user, list);
        return list.getShortcuts();
    }

    /**
     * Packages are synced first because syncLocalEntities reads the package table just written. An
     * exception from the package step skips the entity step and is only logged.
     */
    public void syncLocalData() {
        try {
            syncLocalPackages();
            syncLocalEntities();
        } catch (RemoteException | RuntimeException re) {
            BranchLogger.logWithError("SQLiteManager.syncLocalData", "Exception from syncLocalData.", re);
        }
    }

    /**
     * Compares the full BCP 47 tag of the locale from Util.getLocale with the given tag. For
     * example, "en-US" matches "en-US" but not "en".
     */
    public final boolean isSystemLocale(String tag) {
        return Util.getLocale(context).toLanguageTag().equals(tag);
    }

    /**
     * Rebuilds the package list from every launcher activity across all profiles the helper
     * returns. One LocalPackage is built per activity, so a package with two launchable activities
     * appears twice in the list passed to syncPackages.
     */
    public void syncLocalPackages() throws RemoteException {

        List<LocalPackage> packages = new ArrayList<>();
        List<Long> userIds = new ArrayList<>();

        UserProfileFactory.LauncherProfileHelper helper = UserProfileFactory.forLauncher(context);

        List<UserHandle> profiles = helper.getProfiles();
        for (UserHandle user : profiles) {

            // Each profile's serial is recorded even if it has no activities, so
            // clearStalePackages is told that this profile still exists.
            long serial = helper.getUserManager().getSerialNumberForUser(user);
            userIds.add(serial); // track which we visited

            // collect all packages from this user we care about
            List<LauncherActivityInfo> infos = helper.getLauncherApps().getActivityList(null, user);
            for (LauncherActivityInfo info : infos) {

                ComponentName cn = info.getComponentName();
                String pkgName = cn.getPackageName();
                // This app's own package is never stored.
                if (context.getPackageName().equals(pkgName)) {
                    continue;
                }

                // track fetched packages
                packages.add(buildLocalPackage(info, UserProfileFactory.forUser(context, user)));
            }
        }

        // save objects (insert or replace)
        long serial = System.currentTimeMillis() / 1000;
        // The sync stamp is the current time in whole seconds, for example 1700000000123 ms
        // becomes 1700000000.
        database.getLocalPackageDao().syncPackages(packages, serial);
        database.getLocalPackageDao().clearStalePackages(userIds);
        packages.size();
    }

    /**
     * Loads the label resource using a configuration set to the current locale. Any failure falls
     * back to loadLabel, including a missing package or a labelRes of 0, which makes getString
     * throw.
     */
    public final String getLocalizedLabel(PackageManager pm, ApplicationInfo app) {
        Configuration config = new Configuration();
        Locale locale = Util.getLocale(context);
        config.setLocale(locale);
        try {
            Resources resources = pm.getResourcesForApplication(app.packageName);
            resources.updateConfiguration(config, context.getResources().getDisplayMetrics());
            return resources.getString(app.labelRes);
        } catch (Exception e) {
            return app.loadLabel(pm).toString();
        }
    }

    /**
     * Builds one package row from a launcher activity. Time fields are in seconds, and play counts
     * start at zero.
     */
    public final LocalPackage buildLocalPackage(
            final LauncherActivityInfo info,
            final UserProfileFactory.UserSerialHolder user) {

        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        Context context = this.context;
        PackageManager pm = context.getPackageManager();

        ApplicationInfo appInfo = info.getApplicationInfo();
        String pkgName = appInfo.packageName;

        // Converts the first-install time from milliseconds to the nearest second, for example
        // 1234567 ms gives 1235 s.
        long installTime = (long) (info.getFirstInstallTime() * 0.001 + 0.5);
        // The localized label is resolved only when the search environment's language tag equals
        // the app's current locale. Otherwise loadLabel gives the default label.
        CharSequence label = isSystemLocale(services.getSearchEnvironment().getLanguageTag()) ?
                getLocalizedLabel(pm, appInfo) :
                appInfo.loadLabel(pm);

        // An override, if found, supplies the relabeled name. Without one, the relabeled name
        // stays null and searchLocal uses the original name.
        AppDataOverride override = services.getConfiguration().getAppDataOverrides().fetchOverride(pkgName, user.getUserHandle());

        // The second timestamp is the install time if the install happened less than 300 s ago,
        // otherwise the current time. For example, an install at 1000 with now at 1200 gives 1000,
        // and with now at 1400 gives 1400.
        return new LocalPackage(
                pkgName,
                user.getSerialNumber(),
                label.toString(),
                override != null ? override.getLabel() : null,
                true,
                installTime,
                (currentTimeSeconds - installTime) < 300 ? installTime : currentTimeSeconds,
                0,
                0);
    }

    /**
     * populates our local database with shortcut data from the OS
     */
    public final void syncLocalEntities() {

        // Walks every stored package row, maps its userId serial back to a UserHandle and gathers
        // that package's shortcuts.
        List<LocalPackage> packages = database.getLocalPackageDao().getAllPackages();
        List<LocalShortcut> allShortcuts = new ArrayList<>();

        for (LocalPackage localPackage : packages) {
            String pkg = localPackage.packageName;
            UserHandle user = userManager.getUserForSerialNumber(localPackage.userId);
            List<LocalShortcut> shortcuts = getShortcuts(pkg, user);
            allShortcuts.addAll(shortcuts);
        }

        // replaceAll runs only after every package has been queried, so an exception thrown midway
        // leaves the stored shortcuts untouched.
        database.getLocalEntityDao().replaceAll(allShortcuts);
    }

    /**
     * Keeps installed packages that are still available for their user and whose display name
     * contains the query at a word boundary. It then loads shortcuts for those package names and
     * builds results tagged "local_search".
     */
    public List<BranchLocalAppResult> searchLocal(BranchLocalSearchRequest request, VirtualRequest vr) {

        List<LocalPackage> installedPackages = database.getLocalPackageDao().getInstalledPackagesByName();
        List<LocalPackage> packages = new ArrayList<>();

        List<String> packageNames = new ArrayList<>();

        for(LocalPackage pp : installedPackages) {
            UserHandle user = userManager.getUserForSerialNumber(pp.userId);
            if (!Util.isPackageAvailable(services.getContext(), pp.packageName, user)) {
                continue;
            }

            // The override label takes precedence over the OS label for matching.
            String local = pp.relabeledName != null ? pp.relabeledName : pp.originalName;
            if (!wordMatcher.containsWord(local, request.getQuery())) {
                continue;
            }
            packages.add(pp);
            packageNames.add(pp.packageName);
        }
        List<LocalShortcut> shortcuts = database.getLocalEntityDao().getByIds(packageNames);
        return LocalSearchResultFactory.createResults(services.getContext(), packages, shortcuts, vr, "local_search", null);
    }

    /**
     * Built with the camel-case and surrogate-pair boundary rules and shared across every
     * searchLocal call.
     */
    public WordBoundaryMatcher wordMatcher =
            new WordBoundaryMatcher(
                    new WordBoundaryMatcher.CamelCaseBoundaryRule(),
                    new WordBoundaryMatcher.SurrogatePairRule()
            );

    /**
     * returns all shortcut entities for a given package.
     */
    public final List<LocalShortcut> getShortcuts(String pkg, UserHandle user) {
        // Launcher shortcut APIs need API 25 (N_MR1), so older devices report no shortcuts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return Collections.emptyList();
        }

        if (launcherApps.hasShortcutHostPermission()) {
            // we hold the shortcut host permission, read the shortcuts from the system
            return loadShortcutsFromSystem(pkg, user);
        } else {
            // Without host permission, shortcuts come only from the host app's configured loader.
            return loadShortcutsFromHost(pkg, user);
        }
    }

    /**
     * removes packages for a user id that is not registered on the system.
     */
    public void removePackagesForStaleUser(int userId) {

        // Aborts without deleting anything if any current profile still has this serial.
        Context ctx = services.getContext();
        UserProfileFactory.LauncherProfileHelper helper = new UserProfileFactory.LauncherProfileHelper(ctx);
        for (UserHandle uh : helper.getProfiles()) {
            if (helper.getUserManager().getSerialNumberForUser(uh) == userId) {
                BranchLogger.log(
                        "SQLiteManager.removePackagesForStaleUser",
                        "Tasked to clear packages for stale user with id " + userId
                                + ", however, that user is still valid!");
                return;
            }
        }

        // the user id does not belong to any known profile, now clear it
        database.getLocalPackageDao().deletePackage(userId);
        // Local rows are deleted before the attached databases are cleaned below.
        database.getLocalEntityDao().deleteById(userId);

        // Each attached database is told to delete only those of the two user tables its whitelist
        // contains. An SQLException is logged for that database alone, so the remaining databases
        // are still processed.
        for (RawSqliteDatabase sq : callbacks.getEntries()) {

            String[] tableNames = new String[]{
                    "local_packages",
                    "local_entities"};

            List<String> filteredTables = new ArrayList<>();
            Set<DatabaseTable> nullifiedTableNames;

            try {
                // getTableNames gives an empty set for an unknown label, so such a database gets
                // no deleteUserData call.
                nullifiedTableNames = getTableNames(sq.getLabel());
                for (String tableName : tableNames) {
                    if (nullifiedTableNames != null
                            && nullifiedTableNames.contains(DatabaseTable.valueOf(tableName))) {
                        filteredTables.add(tableName);
                    }
                }
                if (filteredTables.size() > 0) {
                    sq.deleteUserData(userId, filteredTables);
                }

            } catch (SQLException se) {
                services.logError("SQLiteManager.removeDataForStaleUser", se);
            }
        }
    }

    /**
     * Calls updateEntity for the package and user, then inserts freshly loaded shortcuts. Unlike
     * getShortcuts, it always reads from the system, without the API level or host permission
     * check.
     */
    public void refreshShortcuts(String packageName, UserHandle user) {
        long serial = userManager.getSerialNumberForUser(user);
        LocalEntityDao entityDao = database.getLocalEntityDao();
        entityDao.updateEntity(packageName, serial);
        List<LocalShortcut> scs = loadShortcutsFromSystem(packageName, user);
        entityDao.insertAll(scs);
    }

    /**
     * Runs on the caller's thread. The time passed to markUninstalled is in milliseconds.
     */
    public void markPackageUninstalled(final String pkgName, final UserHandle user) {
        final long serialNumber = userManager.getSerialNumberForUser(user);
        database.getLocalPackageDao().markUninstalled(pkgName, serialNumber, System.currentTimeMillis());
        database.getLocalEntityDao().updateEntity(pkgName, serialNumber);
    }

    /**
     * Saves the whitelist first so the copies below pass the check. It then pushes each table's
     * current LiveData value directly. Tables whose query has no value yet are skipped and arrive
     * later through the observers.
     */
    @Override
    public void onDatabaseAdded(RawSqliteDatabase raw) {

        saveWhitelist(raw.getLabel(), raw.getTables());

        for (Map.Entry<DatabaseTable, LiveData<List<TableRecord>>> next : liveQueries.entrySet()) {
            List<TableRecord> value = next.getValue().getValue();
            if (value == null) {
                continue;
            }
            // do the initial copy directly
            maybeCopyIntoRawDatabase(next.getKey(), value, raw);
        }
    }

    @Override
    public void onDatabaseRemoved(RawSqliteDatabase raw) {
        onDatabaseAdded(raw);
    }

    /**
     * Removes the label from both cache and prefs. A later getTableNames for it returns an empty
     * set, so nothing more is copied there.
     */
    @Override
    public void onTableDropped(String label) {
        removeWhitelist(label);
    }

    /**
     * Clears the cache entry and the prefs key together so the two stay in step.
     */
    public final void removeWhitelist(String rawSqliteLabel) {
        whitelistCache.remove(rawSqliteLabel);
        prefs.edit()
                .remove("raw_sqlite_local_replica_whitelists_" + rawSqliteLabel)
                .apply();
    }

    /**
     * Stores the table whitelist of a {@link RawSqliteDatabase} in the shared prefs and the cache.
     */
    public final void saveWhitelist(String rawSqliteLabel, Set<DatabaseTable> tables) {
        // Tables are stored by table name and read back with DatabaseTable.valueOf, so the stored
        // names must equal the enum constant names.
        Set<String> raw = new HashSet<>();
        for (DatabaseTable next : tables) {
            raw.add(next.getTableName());
        }
        // apply writes asynchronously. The cache updated next serves reads immediately.
        prefs.edit().putStringSet("raw_sqlite_local_replica_whitelists_" + rawSqliteLabel, raw).apply();
        // update cache
        whitelistCache.put(rawSqliteLabel, tables);
    }

    /**
     * Answers from the cache when the label is present. Otherwise it reads prefs once, and a
     * missing entry becomes an empty set that is also cached, so prefs are not read again for that
     * label until removeWhitelist.
     */
    @Override
    public Set<DatabaseTable> getTableNames(String label) {

        // return hit if we've previously fetched data.
        if (whitelistCache.containsKey(label)) {
            return whitelistCache.get(label);
        }

        // our first call to this method of label provider.
        Set<String> hits =
                prefs.getStringSet("raw_sqlite_local_replica_whitelists_" + label, null);

        Set<DatabaseTable> raw = new HashSet<>();
        if (hits != null) {
            for (String hit : hits) {
                // A stored name with no matching constant makes valueOf throw
                // IllegalArgumentException out of this method.
                raw.add(DatabaseTable.valueOf(hit));
            }
        }

        // update cache
        whitelistCache.put(label, raw);
        return raw;
    }

    /**
     * copies {@link TableRecord}s into an outsider {@link RawSqliteDatabase} object. Skips
     * if the {@link DatabaseTable} isn't whitelisted for the attached db
     */
    public final void maybeCopyIntoRawDatabase(final DatabaseTable type,
                                               final List<TableRecord> data,
                                               final RawSqliteDatabase raw) {
        // Unknown labels give an empty set here, so such a database receives nothing.
        Set<DatabaseTable> tables = getTableNames(raw.getLabel());

        if (tables == null || !tables.contains(type)) {
            return;
        }

        try {
            // The whole list is written in one transaction through TrackingStatusSyncTask. SQL
            // errors are logged, not rethrown.
            raw.runInTransaction(new TrackingStatusSyncTask(data));
        } catch (SQLException se) {
            services.logError("SQLiteManager.maybeCopyIntoRawDatabase", se);
        }
    }

    /**
     * Reads on the caller's thread, unlike the setter, which posts its write.
     */
    public TrackingStatusRecord getLatestTrackingStatus() {
        return database.getTrackingStatusStore().getLatest();
    }

    /**
     * Copies status and timestamp into a new record, and trimAndInsert stores it on the background
     * thread. SQLException and IllegalStateException are logged, not rethrown.
     */
    public void setLatestTrackingStatus(final TrackingStatusRecord status) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getTrackingStatusStore().trimAndInsert(new TrackingStatusRecord(status.status, status.timestamp));
                } catch (SQLException | IllegalStateException e) {
                    BranchLogger.logWithError("SQLiteManager", "Exception from setLatestTrackingStatus.", e);
                }
            }
        });
    }

    /**
     * The Sequence is consumed later on the background thread, so it must still be readable when
     * the task runs.
     */
    public void addAppUsageStats(final Sequence<AppUsageStatsEntity> stats) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getAppUsageStatsDao().recordUsage(stats);
                } catch (SQLException | IllegalStateException e) {
                    BranchLogger.logWithError("SQLiteManager", "Exception from addAppUsageStats.", e);
                }
            }
        });
    }

    /**
     * Same posting pattern; the event sequence is consumed by insertAndTrim on the background
     * thread.
     */
    public void addAppUsageEvents(final Sequence<List<AppUsageEvent>> events) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getAppUsageEventDao().insertAndTrim(events);
                } catch (SQLException | IllegalStateException e) {
                    BranchLogger.logWithError("SQLiteManager", "Exception from addAppUsageEvents.", e);
                }
            }
        });
    }

    /**
     * The list is read on the background thread, so the caller should not change it after this
     * call.
     */
    public void addImpressions(final List<UnifiedImpressionRecord> impressions) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getAnalyticsDao().insertUnifiedImpressions(impressions);
                } catch (SQLException | IllegalStateException e) {
                    BranchLogger.logWithError("SQLiteManager", "Exception from addImpressions.", e);
                }
            }
        });
    }

    /**
     * Posted like the other analytics writes; errors are only logged.
     */
    public void addAppClick(final AppClickEvent event) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getAnalyticsDao().recordAppClick(event);
                } catch (SQLException | IllegalStateException e) {
                    BranchLogger.logWithError("SQLiteManager", "Exception from addClick(AppClick).", e);
                }
            }
        });
    }

    /**
     * Posted like addAppClick, logging under its own message.
     */
    public void addSearchClick(final SearchClickEvent event) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getAnalyticsDao().recordSearchClick(event);
                } catch (SQLException | IllegalStateException e) {
                    BranchLogger.logWithError("SQLiteManager", "Exception from addClick(SearchClick).", e);
                }
            }
        });
    }

    /**
     * Request and its entity records are passed together, so recordVirtualRequest receives both in
     * one call.
     */
    public void addVirtualRequest(final UnifiedVirtualRequest request, final List<UnifiedEntityRecord> records) {
        backgroundHandler.post(() -> {
            try {
                database.getAnalyticsDao().recordVirtualRequest(request, records);
            } catch (SQLException | IllegalStateException e) {
                BranchLogger.logWithError("SQLiteManager", "Exception from addVirtualRequest.", e);
            }
        });
    }

    /**
     * Runs on the caller's thread. If the package has no launcher activity for that user, nothing
     * is written and the call is only logged.
     */
    public void onPackageAdded(final String packageName, final UserHandle user) {
        LocalPackage pack = toInstalledLocalPackage(packageName, user);
        if (pack != null) {
            database.getLocalPackageDao().insertPackage(pack);
            database.getLocalEntityDao().insertAll(getShortcuts(packageName, user));
        } else {
            services.logWithTag("SQLiteManager", "onPackageAdded(" + packageName + ", " + user + ") was called but toInstalledLocalPackage(...) returned null.");
        }
    }

    /**
     * Builds the row from the first launcher activity only, and returns null when the package has
     * none for this user.
     */
    public final LocalPackage toInstalledLocalPackage(String packageName, UserHandle user) {
        UserProfileFactory.UserSerialHolder userSerialHolder = UserProfileFactory.forUser(context, user);
        List<LauncherActivityInfo> infos = launcherApps.getActivityList(packageName, user);
        if (!infos.isEmpty()) {
            return buildLocalPackage(infos.get(0), userSerialHolder);
        }
        return null;
    }
}
