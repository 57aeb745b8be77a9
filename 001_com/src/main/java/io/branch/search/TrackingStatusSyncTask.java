/*
 * Writes a list of table records into the database as a migration step, creating the table first
 * and then inserting each record with replace-on-conflict.
 */
package io.branch.search;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * A {@link Migration2} that syncs a list of {@link TableRecord} items into their database table.
 */
public class TrackingStatusSyncTask implements Migration2 {

    public final List<TableRecord> items;

    public TrackingStatusSyncTask(List<TableRecord> items) {
        this.items = items;
    }

    @Override
    public void migrate(@NonNull SQLiteDatabase db) {
        if (items.isEmpty()) {
            return;
        }
        // The first item decides the table for the whole list, so every item must belong to that
        // same table.
        final DatabaseTable table = items.get(0).getTableType();
        String message = "Syncing " + items.size() + " items. " + table;
        // Tables flagged withoutRowId are dropped before recreation, which discards their old
        // rows.
        if (table.withoutRowId) {
            db.execSQL(table.getDropSql());
        }
        db.execSQL(table.getCreateSql());
        for (TableRecord item : items) {
            ContentValues values = new ContentValues();
            item.fillContentValues(values);
            // A row whose key conflicts with an existing one replaces it instead of failing the
            // sync.
            db.insertWithOnConflict(table.getTableName(), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
