package com.ixlalor.searchplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlalor.searchplus.db.DBSchema;
import com.ixlalor.searchplus.db.DatabaseHelper;
import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.model.AutoCompleteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The queries the user searched before (table tblAutoRecent), newest first.
 */
public class AutoCompleteDao extends BaseDao {

    public void insertOrUpdate(Context context, String query) {
        ContentValues values = new ContentValues();
        values.put(SearchContract.AutoRecentColumns.DATA, query);
        // Stored as text; getAutoRecent casts it to INTEGER to order it.
        values.put(SearchContract.AutoRecentColumns.DATE_MODIFIED, String.valueOf(System.currentTimeMillis()));
        DatabaseHelper.getInstance(context).getWritableDatabase().insertWithOnConflict(
                DBSchema.Table.AUTO_RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<AutoCompleteItem> getAutoRecent(Context context) {
        List<AutoCompleteItem> items = new ArrayList<>();
        // Newest first. Rows saved in the same millisecond fall back to rowid, latest insert
        // first.
        try (Cursor cursor = DatabaseHelper.getInstance(context).getWritableDatabase().query(
                DBSchema.Table.AUTO_RECENT, new String[]{SearchContract.AutoRecentColumns.DATA},
                null, null, null, null,
                "CAST(" + SearchContract.AutoRecentColumns.DATE_MODIFIED + " AS INTEGER) DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                String query = cursor.getString(0);
                // The id is derived from the query text, so the same query always gets the same
                // id.
                AutoCompleteItem item = new AutoCompleteItem(String.valueOf(query.hashCode()));
                item.setAutoCompleteType(AutoCompleteItem.RECENT_QUERY);
                item.setDescription(query);
                items.add(item);
            }
        }
        return items;
    }

    public void deleteAll(Context context) {
        DatabaseHelper.getInstance(context).getWritableDatabase().delete(DBSchema.Table.AUTO_RECENT, null, null);
    }
}
