/*
 * Abstract Room database declaring six DAO accessors, for analytics, app-usage events and stats,
 * local packages, local entities and tracking status; a concrete Room subclass supplies each one.
 */
package io.branch.search.internal.sqlite;

import androidx.room.RoomDatabase;

import io.branch.search.AnalyticsDao;
import io.branch.search.AppUsageEventDao;
import io.branch.search.AppUsageStatsDao;
import io.branch.search.LocalEntityDao;
import io.branch.search.LocalPackageDao;
import io.branch.search.TrackingStatusStore;

/** Inner Room class to hold DAOs.*/
public abstract class SQLiteDBInner extends RoomDatabase {
    public abstract AnalyticsDao getAnalyticsDao();
    public abstract AppUsageEventDao getAppUsageEventDao();
    public abstract AppUsageStatsDao getAppUsageStatsDao();
    public abstract LocalPackageDao getLocalPackageDao();
    public abstract LocalEntityDao getLocalEntityDao();
    public abstract TrackingStatusStore getTrackingStatusStore();
}
