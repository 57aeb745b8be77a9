package io.branch.search;

import android.content.ContentValues;

/**
 * A row of a {@link DatabaseTable} that can write itself into {@link ContentValues}.
 * <p>Also read {@link TrackingStatusSyncTask}</p>
 */
public interface TableRecord {

    /**
     * Writes this record's columns into values for insertion into its table.
     */
    void fillContentValues(final ContentValues values);

    DatabaseTable getTableType();
}
