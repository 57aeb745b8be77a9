/*
 * One encounter with a result, stored in the unified_impressions table. definition gives the
 * columns and key, fillContentValues writes the six fields under matching column names, and equals
 * compares every field.
 */
package io.branch.search;

import android.content.ContentValues;

import java.util.Objects;

public class UnifiedImpressionRecord implements TableRecord {

    /**
     * The key spans request, result, start time and duration, so one result can have many rows as
     * long as each encounter differs in its timing.
     */
    public static String definition =
        "`request_id` TEXT NOT NULL, " +
        "`result_id` INTEGER NOT NULL, " +
        "`entity_id` TEXT, " +
        "`area` FLOAT NOT NULL, " +
        "`start_time` INTEGER NOT NULL, " +
        "`duration` INTEGER NOT NULL," +
        "PRIMARY KEY(`request_id`, `result_id`, `start_time`, `duration`)";

    public final String requestId;
    public final int resultId;
    public final String entityId;
    /**
     * The largest fraction of the view seen during the encounter, where 1.0 means fully visible.
     */
    public final float area;
    public final long startTime;
    public final long duration;

    public UnifiedImpressionRecord(String requestId, int resultId, String entityId, float area, long startTime, long duration) {
        this.requestId = requestId;
        this.resultId = resultId;
        this.entityId = entityId;
        this.area = area;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.unified_impressions;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        contentValues.put("request_id", this.requestId);
        contentValues.put("result_id", this.resultId);
        contentValues.put("entity_id", this.entityId);
        contentValues.put("area", this.area);
        contentValues.put("start_time", this.startTime);
        contentValues.put("duration", this.duration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UnifiedImpressionRecord.class != o.getClass()) return false;

        UnifiedImpressionRecord that = (UnifiedImpressionRecord) o;

        if (resultId != that.resultId) return false;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(that.area, area) != 0) return false;
        if (startTime != that.startTime) return false;
        if (duration != that.duration) return false;
        if (!requestId.equals(that.requestId)) return false;
        // entityId may be null, so only it uses Objects.equals; the earlier requestId.equals
        // expects this object's requestId to be non-null.
        return Objects.equals(entityId, that.entityId);
    }
}
