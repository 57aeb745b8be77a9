package io.branch.search;

import android.content.ContentValues;

import androidx.annotation.NonNull;

/**
 * Holds the usage stats of a package.
 */
public class AppUsageStatsEntity implements TableRecord {

    public static final String key_package_name = "package_name";
    public static final String key_screen_uptime = "screen_uptime";
    public static final String key_last_usage_timestamp = "last_usage_timestamp";

    @NonNull
    public final String packageName;
    public final long screenUptime;
    public final long lastUsageTimestamp;

    /**
     * @param packageName         The name of the package the usage stats were taken from
     * @param screenUptime        The amount of time that this application was in foreground
     * @param lastUsageTimestamp  The timestamp of the last usage of this application
     */
    public AppUsageStatsEntity(@NonNull final String packageName,
                               final long screenUptime, final long lastUsageTimestamp) {
        this.packageName = packageName;
        this.screenUptime = screenUptime;
        this.lastUsageTimestamp = lastUsageTimestamp;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.app_usage_stats;
    }

    /**
     * Produce the content values for a full overwrite
     *
     * @param values  The values to insert into the SQLite database
     */
    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        values.put(AppUsageStatsEntity.key_package_name, packageName);
        values.put(AppUsageStatsEntity.key_screen_uptime, screenUptime);
        values.put(AppUsageStatsEntity.key_last_usage_timestamp, lastUsageTimestamp);
    }

    /**
     * Used to determine if this representation is equal to another.
     *
     * @param o the other packageStatEntity that it is being checked against.
     * @return True if the packageStatEntity is equivalent, false if it is not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AppUsageStatsEntity.class != o.getClass()) return false;

        AppUsageStatsEntity that = (AppUsageStatsEntity) o;

        // lastUsageTimestamp is not part of equality.
        return screenUptime == that.screenUptime &&
                packageName.equals(that.packageName);
    }
}
