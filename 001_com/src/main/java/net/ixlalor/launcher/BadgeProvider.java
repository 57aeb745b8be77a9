/*
 * Exposes a badge table, with a package-user key and a count, through a ContentProvider backed by
 * BadgeHelper. Every operation acts on that one table whatever Uri is passed. There is no
 * calling-package check and no change notification, so observers must query again themselves.
 * Write failures from SQLite are logged and turned into zero or null; query errors are not caught.
 */
package net.ixlalor.launcher;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import net.ixlalor.launcher.util.ComponentKey;

public class BadgeProvider extends ContentProvider {

    public static final String AUTHORIY = "net.ixlalor.launcher.BadgeProvider";
    public static final String TABLE_NAME = "badge";
    public static final String TAG = BadgeProvider.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY + "/" + TABLE_NAME);

    public static final String EXTRA_VALUE = "value";

    private static final int APP = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private BadgeHelper mBadgeHelper;

    static {
        uriMatcher.addURI(AUTHORIY, "app", APP);
    }

    /**
     * Produces ".../badge/<id>", the same form insert returns for a new row.
     */
    public static Uri getContentUri(long id) {
        return Uri.parse("content://" + AUTHORIY + "/" + TABLE_NAME + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mBadgeHelper.getWritableDatabase();
        try {
            // With a null selection, every badge row is removed.
            return db.delete(TABLE_NAME,
                    selection, selectionArgs);
        } catch (SQLiteFullException e) {
            Log.d(TAG, "delete occur SQLiteFullException " + e.getMessage());
            return 0;
        } catch (SQLiteException e) {
            Log.d(TAG, "delete occur SQLiteException " + e.getMessage());
            return 0;
        }

    }

    @Override
    public String getType(Uri uri) {
        System.out.println("getType");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mBadgeHelper.getWritableDatabase();
        try {
            // CONFLICT_REPLACE turns an insert that clashes on a unique column into a replacement
            // of the existing row, so a new count overwrites the old one.
            long rowId = db.insertWithOnConflict(TABLE_NAME,
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        } catch (SQLiteFullException e) {
            Log.d(TAG, "insert occur SQLiteFullException " + e.getMessage());
            return null;
        } catch (SQLiteException e) {
            Log.d(TAG, "insert occur SQLiteException " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "creating badge provider");
        mBadgeHelper = new BadgeHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = mBadgeHelper.getReadableDatabase();
        // The projection is passed through unchecked, so a null projection returns every column.
        return db.query(TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mBadgeHelper.getWritableDatabase();
        try {
            return db.update(TABLE_NAME,
                    values, selection, selectionArgs);
        } catch (SQLiteFullException e) {
            Log.d(TAG, "update occur SQLiteFullException " + e.getMessage());
            return 0;
        } catch (SQLiteException e) {
            Log.d(TAG, "update occur SQLiteException " + e.getMessage());
            return 0;
        }
    }

    /**
     * Column and path names for clients of this provider.
     */
    public static final class Badge {
        public static final String TABLE_NAME = "badge";
        public static final String PACKAGE_USER_KEY = "packageUserKey";
        public static final String COUNT = "count";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY + "/" + TABLE_NAME);

        /**
         * Appends the ComponentKey's string form as the last path segment.
         */
        public static Uri getContentUri(ComponentKey appKey) {
            return Uri.parse("content://" + AUTHORIY + "/" + TABLE_NAME + "/" + appKey);
        }
    }

    /**
     * Sends the named method to the provider's call(); this class does not override call, so the
     * base implementation returns null.
     */
    public static Bundle call(ContentResolver contentResolver, String method) {
        return contentResolver.call(CONTENT_URI, method, null, null);
    }
}
