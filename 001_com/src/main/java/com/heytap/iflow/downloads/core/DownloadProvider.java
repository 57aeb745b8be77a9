package com.heytap.iflow.downloads.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The downloads database behind {@link Downloads.Impl#CONTENT_URI}: one row a download, read and
 * written by the download manager and the download screens. my_downloads and all_downloads are the
 * same rows, as this app is the only client.
 */
public class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Downloads.Impl.init(context);
        mHelper = new SQLiteOpenHelper(context, "iflow_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uri TEXT, _data TEXT, local_filename TEXT, title TEXT, description TEXT,"
                        + " mimetype TEXT, headers TEXT, method TEXT, post_data TEXT,"
                        + " status INTEGER DEFAULT 190, control INTEGER DEFAULT 0,"
                        + " deleted INTEGER DEFAULT 0, paused INTEGER DEFAULT 0,"
                        + " service_paused INTEGER DEFAULT 0, total_bytes INTEGER DEFAULT -1,"
                        + " current_bytes INTEGER DEFAULT 0, speed INTEGER DEFAULT 0, errorMsg TEXT,"
                        + " module_pos TEXT, apk_intercept INTEGER DEFAULT 0, package TEXT,"
                        + " app_name TEXT, ver_name TEXT, ver_code INTEGER, trace_id TEXT, market_cpd TEXT,"
                        + " visibility INTEGER DEFAULT 1, is_visible_in_downloads_ui INTEGER DEFAULT 1,"
                        + " scanned INTEGER DEFAULT 0, allow_scan INTEGER DEFAULT 0, lastmod INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String where(Uri uri, String selection) {
        String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        if (id == null) {
            return selection;
        }
        String byId = "_id = " + Long.parseLong(id);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), Downloads.Impl.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("lastmod", System.currentTimeMillis());
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
        return id < 0 ? null : ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                selectionArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Downloads.Impl.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI, null);
    }
}
