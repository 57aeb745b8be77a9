/*
 * Exposes the hidden-apps table through a ContentProvider and lets a call through only when it
 * comes from a listed calling package. onCreate builds the database helper, which also runs its
 * key migrations, and a projection map of the two columns. Reads go through a strict query
 * builder. Inserts, updates and deletes go straight to the table and, when they do not throw,
 * notify observers of CONTENT_URI. Refused callers get null or zero instead of an exception.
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
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;

import net.ixlalor.launcher.util.ComponentKey;

public class AppProviderHidden extends ContentProvider {

    public static final String TAG = AppProviderHidden.class.getSimpleName();
    private static final String LAUNCHER_PACKAGE_NAME = "net.ixlalor.launcher";
    /**
     * Allow-lists checked against getCallingPackage on every call: three packages may read, only
     * the launcher's own package may write. A null calling package is in neither set, so it is
     * refused.
     */
    private static final HashSet<String> sAcceptReadPackage;
    private static final HashSet<String> sAcceptWritePackage;

    static {
        sAcceptReadPackage = new HashSet<>();
        sAcceptWritePackage = new HashSet<>();
        sAcceptReadPackage.add("com.oplus.games");
        sAcceptReadPackage.add("com.ixlalor.gamespace");
        sAcceptReadPackage.add(LAUNCHER_PACKAGE_NAME);
        sAcceptWritePackage.add(LAUNCHER_PACKAGE_NAME);
        Log.d(TAG, "accept read package name: " + sAcceptReadPackage);
    }

    public static final String HIDDEN_APP_AUTHORIY = "net.ixlalor.launcher.AppProviderHidden";
    public static final String TABLE_NAME = "hiddenApps";
    public static final Uri CONTENT_URI = Uri.parse("content://" + HIDDEN_APP_AUTHORIY + "/" + TABLE_NAME);

    public static final String EXTRA_VALUE = "value";

    private static final int APP = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private AppDBHelperHidden mHiddenAppDb;
    private LauncherSettings.ProjectionMap<String> mProjectionMap;

    static {
        uriMatcher.addURI(HIDDEN_APP_AUTHORIY, "app", APP);
    }

    /**
     * Builds ".../hiddenApps/<id>", the same shape insert returns.
     */
    public static Uri getContentUri(long id) {
        return Uri.parse("content://" + HIDDEN_APP_AUTHORIY + "/" + TABLE_NAME + "/" + id);
    }

    @Override
    public String getType(Uri uri) {
        System.out.println("getType");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isAcceptWrite()) {
            return null;
        }
        SQLiteDatabase db = mHiddenAppDb.getWritableDatabase();
        try {
            // CONFLICT_REPLACE makes an insert for an existing componentKey replace that row
            // instead of failing, so insert also serves to change the hidden flag.
            long rowId = db.insertWithOnConflict(TABLE_NAME,
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Observers are notified after every write that does not throw, even one that changed
            // no rows.
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isAcceptWrite()) {
            return 0;
        }
        SQLiteDatabase db = mHiddenAppDb.getWritableDatabase();
        try {
            // The Uri does not narrow the rows; selection and selectionArgs alone decide, and a
            // null selection deletes every row.
            int rows = db.delete(TABLE_NAME,
                    selection, selectionArgs);
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
            return rows;
        } catch (SQLiteFullException e) {
            Log.d(TAG, "delete occur SQLiteFullException " + e.getMessage());
            return 0;
        } catch (SQLiteException e) {
            Log.d(TAG, "delete occur SQLiteException " + e.getMessage());
            return 0;
        }
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "creating hidden app provider");
        // Creating the helper also runs its once-per-stamp component-name migration, so the first
        // start after an app or system update may do database work here.
        mHiddenAppDb = new AppDBHelperHidden(getContext());
        mProjectionMap = new LauncherSettings.ProjectionMap<>();
        mProjectionMap.add(HiddenApp.COMPONENT_KEY);
        mProjectionMap.add(HiddenApp.HIDDEN);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!isAcceptRead()) {
            return null;
        }
        SQLiteDatabase db = mHiddenAppDb.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        // Strict mode together with the projection map limits what a query may name to
        // componentKey and hidden.
        qb.setStrict(true);
        qb.setProjectionMap(mProjectionMap);
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isAcceptWrite()) {
            return 0;
        }
        SQLiteDatabase db = mHiddenAppDb.getWritableDatabase();
        try {
            int rows = db.update(TABLE_NAME,
                    values, selection, selectionArgs);
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
            return rows;
        } catch (SQLiteFullException e) {
            Log.d(TAG, "update occur SQLiteFullException " + e.getMessage());
            return 0;
        } catch (SQLiteException e) {
            Log.d(TAG, "update occur SQLiteException " + e.getMessage());
            return 0;
        }
    }

    /**
     * Column and path names for clients; they match the table the helper creates.
     */
    public static final class HiddenApp {
        public static final String TABLE_NAME = "hiddenApps";
        public static final String COMPONENT_KEY = "componentKey";
        public static final String HIDDEN = "hidden";
        public static final Uri CONTENT_URI = Uri.parse("content://" + HIDDEN_APP_AUTHORIY + "/" + TABLE_NAME);

        public static Uri getContentUri(ComponentKey appKey) {
            // Appends the key's string form as the last path segment.
            return Uri.parse("content://" + HIDDEN_APP_AUTHORIY + "/" + TABLE_NAME + "/" + appKey);
        }

    }

    /**
     * Sends the named method to this provider's call(); the class does not override call, so the
     * base ContentProvider answers with null.
     */
    public static Bundle call(ContentResolver contentResolver, String method) {
        return contentResolver.call(CONTENT_URI, method, null, null);
    }

    private boolean isAcceptRead() {
        return sAcceptReadPackage.contains(getCallingPackage());
    }

    private boolean isAcceptWrite() {
        return sAcceptWritePackage.contains(getCallingPackage());
    }
}
