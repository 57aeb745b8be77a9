/*
 * Holds one tracking-status entry, an integer status plus a timestamp, and writes it as a row of
 * the tracking status history table through fillContentValues.
 */
package io.branch.search;

import android.content.ContentValues;

import androidx.annotation.VisibleForTesting;

/**
 * A record of a tracking status as logged in the database tracking history.
 */
@VisibleForTesting
public class TrackingStatusRecord implements TableRecord {

    public int status;
    public long timestamp;

    public TrackingStatusRecord(int status, long timestamp) {
        this.status = status;
        this.timestamp = timestamp;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.tracking_status_history;
    }

    @Override
    public void fillContentValues(ContentValues values) {
        // These keys become the inserted column names, so they must match the table's columns.
        values.put("status", status);
        values.put("timestamp", timestamp);
    }

    public BranchConfiguration.BranchTrackingStatus getTrackingStatus() {
        // Only status 1 means opted in; 0 or any other value reads as opted out.
        return status == 1 ? BranchConfiguration.BranchTrackingStatus.OPTED_IN
                : BranchConfiguration.BranchTrackingStatus.OPTED_OUT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TrackingStatusRecord.class != o.getClass()) return false;

        TrackingStatusRecord that = (TrackingStatusRecord) o;

        // Two records are equal only when both their status and their timestamp match.
        return timestamp == that.timestamp && status == that.status;
    }

    @Override
    public String toString() {
        return "HistoricalTrackingStatus{" +
                "status=" + status +
                ", timestamp=" + timestamp +
                '}';
    }
}
