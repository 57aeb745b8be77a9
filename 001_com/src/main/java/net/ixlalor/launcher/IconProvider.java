package net.ixlalor.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

/**
 * Exposes the icon, label and dynamic-icon tables of IconDBHelper (the icons of the asset packs,
 * and the user's custom icons and labels) through content URIs; each path also has a "/#" form
 * that narrows by rowid.
 */
public class IconProvider extends ContentProvider {

    /**
     * Tag of the warnings logged when a write fails.
     */
    private static final String TAG = IconProvider.class.getSimpleName();

    public static final String AUTHORITY = "net.ixlalor.launcher.IconProvider";

    public static final Uri ICON_URI = Uri.parse("content://" + AUTHORITY + "/icon");
    public static final Uri LABEL_URI = Uri.parse("content://" + AUTHORITY + "/label");
    public static final Uri DYNAMIC_ICON_URI = Uri.parse("content://" + AUTHORITY + "/dynamic_icon");

    /**
     * Each table has two codes: the whole table, and the "/#" form that names one rowid.
     */
    private static final int ICON = 1;
    private static final int ICON_ID = 2;
    private static final int LABEL = 3;
    private static final int LABEL_ID = 4;
    private static final int DYNAMIC_ICON = 5;
    private static final int DYNAMIC_ICON_ID = 6;

    /**
     * The authority alone, or any path not added below, matches NO_MATCH and so has no table.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "icon", ICON);
        sUriMatcher.addURI(AUTHORITY, "icon/#", ICON_ID);
        sUriMatcher.addURI(AUTHORITY, "label", LABEL);
        sUriMatcher.addURI(AUTHORITY, "label/#", LABEL_ID);
        sUriMatcher.addURI(AUTHORITY, "dynamic_icon", DYNAMIC_ICON);
        sUriMatcher.addURI(AUTHORITY, "dynamic_icon/#", DYNAMIC_ICON_ID);
    }

    private IconDBHelper mIconDb;

    @Override
    public boolean onCreate() {
        // The provider only builds the helper here; the database is opened on the first query or
        // write.
        mIconDb = new IconDBHelper(getContext());
        return true;
    }

    /** The table of the URI; with a "/#" URI, the selection is narrowed to that rowid. */
    private static String table(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case ICON:
            case ICON_ID:
                return IconDBHelper.Tables.ICON;
            case LABEL:
            case LABEL_ID:
                return IconDBHelper.Tables.LABEL;
            case DYNAMIC_ICON:
            case DYNAMIC_ICON_ID:
                return IconDBHelper.Tables.DYNAMIC_ICON;
            default:
                // With no table, query and insert give null and delete and update give 0, without
                // opening the database.
                return null;
        }
    }

    private static String selection(Uri uri, String selection) {
        int match = sUriMatcher.match(uri);
        // A table URI keeps the caller's selection as it is; a null one selects every row.
        if (match != ICON_ID && match != LABEL_ID && match != DYNAMIC_ICON_ID) {
            return selection;
        }
        // The rowid comes first and the caller's selection is wrapped in parentheses, so an OR in
        // it cannot reach other rows: ".../icon/12" with "a=1 OR b=2" gives "rowid=12 AND (a=1 OR
        // b=2)".
        String idSelection = "rowid=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? idSelection
                : idSelection + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        // A table URI and its "/#" form give the same item type.
        return table == null ? null : "vnd.android.cursor.item/" + table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        Cursor cursor = mIconDb.getReadableDatabase().query(table, projection,
                selection(uri, selection), selectionArgs, null, null, sortOrder);
        // Observers of the cursor hear the notifyChange calls that insert, delete and update make
        // on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** A row with the key of an existing one replaces it, so inserts also serve as updates. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        try {
            long id = mIconDb.getWritableDatabase().insertWithOnConflict(table, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // Observers are only told after the write returned; a write that throws
            // SQLiteException notifies no one.
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        } catch (SQLiteException e) {
            Log.w(TAG, "insert failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        try {
            int count = mIconDb.getWritableDatabase().delete(table, selection(uri, selection),
                    selectionArgs);
            // Observers are told even when no row matched.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (SQLiteException e) {
            Log.w(TAG, "delete failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        try {
            int count = mIconDb.getWritableDatabase().update(table, values,
                    selection(uri, selection), selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (SQLiteException e) {
            Log.w(TAG, "update failed: " + e.getMessage());
            return 0;
        }
    }
}
