/*
 * Stores app-usage records and exposes four abstract operations: read all rows, insert only if
 * absent, add uptime, and trim. recordUsage combines them. It inserts each event from the
 * sequence, falls back to adding that event's uptime and timestamp when the insert is refused, and
 * finally trims the table to 1000 records. getLiveStats hands getAll to the provider as the loader
 * for the app_usage_stats table.
 */
package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;

public abstract class AppUsageStatsDao {

    public LiveData<List<AppUsageStatsEntity>> getLiveStats(SafeRoomObservableProvider provider) {
        return provider.observe("app_usage_stats",
                new Function0<List<AppUsageStatsEntity>>() {
            @Override
            public List<AppUsageStatsEntity> invoke() {
                return getAll();
            }
        });
    }

    public abstract Long insertIfAbsent(AppUsageStatsEntity entity);

    public abstract List<AppUsageStatsEntity> getAll();

    public abstract void trimRecords(int limit);

    public abstract void addUptime(String packageName, long uptime, long usageTimestamp);

    /**
     * Record app usages into Room DB, keeping only the 1000 most recent records.
     */
    public void recordUsage(Sequence<AppUsageStatsEntity> events) {
        for (Iterator<AppUsageStatsEntity> iterator = events.iterator(); iterator.hasNext();) {
            AppUsageStatsEntity stats = iterator.next();
            // An insert id of -1 means the row was not written because one already exists, so the
            // event's uptime is merged into that row instead. A subclass's insertIfAbsent must
            // keep to this -1 convention, or duplicates will silently lose their uptime.
            if (insertIfAbsent(stats).longValue() == -1L) {
                // stats already exists, just add to uptime
                addUptime(stats.packageName, stats.screenUptime, stats.lastUsageTimestamp);
            }
        }
        trimRecords(1000);
    }
}
