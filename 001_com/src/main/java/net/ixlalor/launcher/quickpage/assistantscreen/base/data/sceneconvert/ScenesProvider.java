package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the scenes the assistant knows (table scenes: one row per parcel, keyed by match_key and
 * type) and the logistics suppliers (table data_supplier, rows of data_type 0).
 */
public class ScenesProvider extends ContentProvider {

    public static final String AUTHORITY = "net.ixlalor.launcher.scenes";
    public static final String TABLE_SCENES = "scenes";
    public static final String TABLE_DATA_SUPPLIER = "data_supplier";
    public static final Uri SCENES_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SCENES);
    public static final Uri DATA_SUPPLIER_URI =
            Uri.parse("content://" + AUTHORITY + "/" + TABLE_DATA_SUPPLIER);

    private static final int SCENES = 1;
    private static final int DATA_SUPPLIER = 2;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_SCENES, SCENES);
        URI_MATCHER.addURI(AUTHORITY, TABLE_DATA_SUPPLIER, DATA_SUPPLIER);
    }

    private DatabaseHelper mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Maps a content URI to its table. Any other URI throws IllegalArgumentException, including a
     * row URI such as the one insert returns (scenes/12), because only the bare table paths are
     * registered.
     */
    private static String getTable(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SCENES:
                return TABLE_SCENES;
            case DATA_SUPPLIER:
                return TABLE_DATA_SUPPLIER;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // There is no groupBy or having. The cursor watches the request URI, so it hears the
        // notifyChange that insert, update and delete send on that same URI.
        Cursor c = mDatabase.getReadableDatabase().query(getTable(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Both tables are served as directories, e.g. vnd.android.cursor.dir/scenes.
        return "vnd.android.cursor.dir/" + getTable(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDatabase.getWritableDatabase().insert(getTable(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; then no observer is notified and the caller
        // gets null.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDatabase.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        // Observers are only told when a row was removed; a selection that matches nothing stays
        // quiet.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDatabase.getWritableDatabase().update(getTable(uri), values, selection,
                selectionArgs);
        // As with delete, an update that touches no row sends no notification.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // File scenes.db, schema version 1. onUpgrade is empty, so raising this number alone
            // leaves existing tables as they are.
            super(context, "scenes.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_SCENES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "type INTEGER, match_key TEXT, received_time INTEGER, target_tel TEXT,"
                    + "expire_time INTEGER, occur_time INTEGER, number TEXT, company TEXT,"
                    + "cp_code TEXT, cai_niao_app_url TEXT, tb_app_url TEXT, ali_pay_app_url TEXT,"
                    + "h5_url TEXT, content_provider TEXT, data_sources_company TEXT,"
                    + "provider_action TEXT, last_status TEXT, last_status_time TEXT,"
                    + "last_status_change_time_stamp INTEGER, last_detail TEXT, step_trace TEXT,"
                    + "pickup_address TEXT, pickup_code TEXT, status INTEGER, source INTEGER,"
                    + "generate_time_stamp INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_DATA_SUPPLIER
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_type INTEGER,"
                    + "supplier_code TEXT, logo_uri TEXT, logo_path TEXT, show_title TEXT,"
                    + "package_name TEXT, guide_desc TEXT, guide_detail TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
