/*
 * Holds one app usage event (package, timestamp, event type, class name) as an immutable value
 * that writes itself into the app_usage_events table through TableRecord. getTableType picks the
 * table and fillContentValues supplies the row. Equality and hashing use all four fields, so two
 * events are equal only when every field matches.
 */
package io.branch.search;

import android.content.ContentValues;

import java.util.Objects;

// A record of a usage event of an app package.
public class AppUsageEvent implements TableRecord {
    public final String packageName;
    public final long timestamp;
    public final long eventType;
    public final String className;

    public AppUsageEvent(String packageName, long timestamp, long eventType, String className) {
        this.packageName = packageName;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.className = className;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.app_usage_events;
    }

    /**
     * The keys must match the app_usage_events column names. ContentValues keeps one value per
     * key, so filling a reused instance replaces these four entries and leaves any other keys as
     * they were.
     */
    @Override
    public void fillContentValues(ContentValues contentValues) {
        contentValues.put("package_name", packageName);
        contentValues.put("timestamp", timestamp);
        contentValues.put("event_type", eventType);
        contentValues.put("class_name", className);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AppUsageEvent.class != o.getClass()) return false;
        AppUsageEvent that = (AppUsageEvent) o;
        // packageName must not be null, or this throws NullPointerException. className may be
        // null. hashCode is overridden to match this equals.
        return timestamp == that.timestamp &&
                eventType == that.eventType &&
                packageName.equals(that.packageName) &&
                Objects.equals(className, that.className);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, timestamp, eventType, className);
    }
}
