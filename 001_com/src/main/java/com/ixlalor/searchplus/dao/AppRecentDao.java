package com.ixlalor.searchplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.db.DBSchema;
import com.ixlalor.searchplus.db.DatabaseHelper;
import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps opened from search (table tblAppRecent, keyed by package), newest first.
 */
public class AppRecentDao extends BaseDao {

    public void insertOrUpdate(Context context, AppItem item) {
        ContentValues values = new ContentValues();
        values.put(SearchContract.AppRecentColumns.DATA, item.getId());
        values.put(SearchContract.AppRecentColumns.DATE_MODIFIED, String.valueOf(System.currentTimeMillis()));
        DatabaseHelper.getInstance(context).getWritableDatabase().insertWithOnConflict(
                DBSchema.Table.APP_RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Apps no longer installed are left out. */
    public List<AppItem> getRecentApps(Context context) {
        List<AppItem> items = new ArrayList<>();
        try (Cursor cursor = DatabaseHelper.getInstance(context).getWritableDatabase().query(
                DBSchema.Table.APP_RECENT, new String[]{SearchContract.AppRecentColumns.DATA},
                null, null, null, null,
                "CAST(" + SearchContract.AppRecentColumns.DATE_MODIFIED + " AS INTEGER) DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(0);
                String label = OPSystemUtil.getApplicationLabel(context, packageName);
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                AppItem item = new AppItem(packageName, MetaData.SearchItem.RECENT);
                item.setTitle(label);
                item.setLocalUrlRequest(AppIconLoader.get(context).prepareRequest(context, packageName, false));
                items.add(item);
            }
        }
        return items;
    }

    public void deleteAll(Context context) {
        DatabaseHelper.getInstance(context).getWritableDatabase().delete(DBSchema.Table.APP_RECENT, null, null);
    }
}
