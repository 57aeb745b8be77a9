package net.ixlalor.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.util.Log;

public class CustomIconProvider extends ContentProvider {

    /**
     * Base URIs for the three tables. insert appends the new rowid to these, for example
     * ".../icon/5".
     */
    public static final Uri ICON_URI= Uri.parse("content://"
            + CustomIconProvider.ICON_AUTHORIY + "/icon");

    public static final Uri LABEL_URI = Uri.parse("content://" + CustomIconProvider.ICON_AUTHORIY + "/label");

    public static final Uri DYNAMIC_ICON_URI= Uri.parse("content://"
            + CustomIconProvider.ICON_AUTHORIY + "/dynamic_icon");

    public static final String TAG = CustomIconProvider.class.getSimpleName();

    private static final String CONTENT_TYPE_ICON
            = "vnd.android.cursor.item/icon";

    private static final String CONTENT_TYPE_LABEL
            = "vnd.android.cursor.item/label";

    private static final String CONTENT_TYPE_DYNAMIC_ICON
            = "vnd.android.cursor.item/dynamic_icon";

    /**
     * All paths in the static block are registered under this authority, so URIs built with any
     * other authority match nothing.
     */
    public static final String ICON_AUTHORIY = "net.ixlalor.launcher.CustomIconProvider";

    /**
     * "#" in a pattern matches one numeric segment. For example, ".../icon" gives ICON,
     * ".../icon/12" gives ICON_ID, and anything unregistered gives NO_MATCH.
     */
    private static final UriMatcher uriMatcher;

    /**
     * These codes only need to be distinct from each other and from UriMatcher.NO_MATCH.
     */
    private static final int ICON = 2;

    private static final int ICON_ID = 3;

    private static final int LABEL = 10;

    private static final int LABEL_ID = 11;

    /*
    cache dynmaic icon config
     */
    private static final int DYNAMIC_ICON = 4;
    private static final int DYNAMIC_ICON_ID = 5;


    private CustomIconDBHelper mIconDb;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(ICON_AUTHORIY, "icon", ICON);
        uriMatcher.addURI(ICON_AUTHORIY, "label", LABEL);
        uriMatcher.addURI(ICON_AUTHORIY, "icon/#", ICON_ID);
        uriMatcher.addURI(ICON_AUTHORIY, "label/#", LABEL_ID);
        uriMatcher.addURI(ICON_AUTHORIY, "dynamic_icon", DYNAMIC_ICON);
        uriMatcher.addURI(ICON_AUTHORIY, "dynamic_icon/#", DYNAMIC_ICON_ID);
    }

    @Override
    public String getType(Uri uri) {
        System.out.println("getType");
        // Collection and single-row URIs of one table report the same item type. An unknown URI
        // returns null.
        switch (uriMatcher.match(uri)) {
            case ICON:
            case ICON_ID:
                return CONTENT_TYPE_ICON;
            case LABEL:
            case LABEL_ID:
                return CONTENT_TYPE_LABEL;
            case DYNAMIC_ICON:
            case DYNAMIC_ICON_ID:
                return CONTENT_TYPE_DYNAMIC_ICON;
            default:
                break;
        }
        return null;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        // The database is opened lazily here, on the first write, rather than in onCreate.
        SQLiteDatabase db = mIconDb.getWritableDatabase();
        long id = 0;
        try {
            switch (uriMatcher.match(uri)) {
                case ICON:
                    // CONFLICT_REPLACE deletes any row with the same primary key before inserting,
                    // so re-saving a component's icon replaces it instead of failing.
                    id = db.insertWithOnConflict(CustomIconDBHelper.Tables.ICON, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    result = ContentUris.withAppendedId(ICON_URI, id);
                    break;
                case LABEL:
                    id = db.insertWithOnConflict(CustomIconDBHelper.Tables.LABEL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    result = ContentUris.withAppendedId(LABEL_URI, id);
                    break;
                case DYNAMIC_ICON:
                    id = db.insertWithOnConflict(CustomIconDBHelper.Tables.DYNAMIC_ICON, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    result = ContentUris.withAppendedId(DYNAMIC_ICON_URI, id);
                    break;
                default:
                    break;
            }
        } catch (SQLiteFullException e){
            Log.d(TAG, "insert occur SQLiteFullException " + e.getMessage());
            return null;
        } catch (SQLiteException e){
            Log.d(TAG, "insert occur SQLiteException " + e.getMessage());
            return null;
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = mIconDb.getWritableDatabase();
        try {
            switch (uriMatcher.match(uri)) {
                // The ID cases narrow the selection and then fall through, so single-row and
                // whole-table deletes share one delete call per table.
                case ICON_ID:
                    selection = getWithIdSelection(uri, selection);
                case ICON:
                    count = db.delete(CustomIconDBHelper.Tables.ICON, selection, selectionArgs);
                    break;
                case LABEL_ID:
                    selection = getWithIdSelection(uri, selection);
                case LABEL:
                    count = db.delete(CustomIconDBHelper.Tables.LABEL, selection, selectionArgs);
                    break;
                case DYNAMIC_ICON_ID:
                    selection = getWithIdSelection(uri, selection);
                case DYNAMIC_ICON:
                    count = db.delete(CustomIconDBHelper.Tables.DYNAMIC_ICON, selection, selectionArgs);
                default:
                    break;
            }
        } catch (SQLiteFullException e){
            Log.d(TAG, "delete occur SQLiteFullException " + e.getMessage());
            return 0;
        } catch (SQLiteException e){
            Log.d(TAG, "delete occur SQLiteException " + e.getMessage());
            return 0;
        }
        return count;
    }

    private String getWithIdSelection(Uri uri, String selection){
        // parseId reads the last path segment as a long. For example, ".../label/7" with selection
        // "locale = ?" gives "rowid=7 AND (locale = ?)".
        String idSelection = "rowid=" + ContentUris.parseId(uri);
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot widen
        // the match beyond the rowid.
        if (selection != null && selection.length() > 0){
            idSelection += " AND ("+selection+")";
        }
        return idSelection;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here. The database file is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mIconDb = new CustomIconDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mIconDb.getReadableDatabase();
        Cursor cursor = null;
        // Unlike the write methods, this switch is not wrapped in a try. An unmatched URI returns
        // a null cursor.
        switch (uriMatcher.match(uri)) {
            case ICON_ID:
                selection = getWithIdSelection(uri, selection);
            case ICON:
                cursor = db.query(CustomIconDBHelper.Tables.ICON, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case LABEL_ID:
                selection = getWithIdSelection(uri, selection);
            case LABEL:
                cursor = db.query(CustomIconDBHelper.Tables.LABEL, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case DYNAMIC_ICON_ID:
                selection = getWithIdSelection(uri, selection);
            case DYNAMIC_ICON:
                cursor = db.query(CustomIconDBHelper.Tables.DYNAMIC_ICON, projection, selection, selectionArgs, null, null, sortOrder);
            default:
                break;
        }

        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = mIconDb.getWritableDatabase();
        int count = 0;
        try {
            // Same dispatch as delete. The method returns the number of rows changed, or 0 when
            // the URI is unknown or SQLite throws.
            switch (uriMatcher.match(uri)) {
                case ICON_ID:
                    selection = getWithIdSelection(uri, selection);
                case ICON:
                    count = db.update(CustomIconDBHelper.Tables.ICON, values, selection, selectionArgs);
                    break;
                case LABEL_ID:
                    selection = getWithIdSelection(uri, selection);
                case LABEL:
                    count = db.update(CustomIconDBHelper.Tables.LABEL, values, selection, selectionArgs);
                    break;
                case DYNAMIC_ICON_ID:
                    selection = getWithIdSelection(uri, selection);
                case DYNAMIC_ICON:
                    count = db.update(CustomIconDBHelper.Tables.DYNAMIC_ICON, values, selection, selectionArgs);
                default:
                    break;
            }
        } catch (SQLiteFullException e){
            Log.d(TAG, "update occur SQLiteFullException " + e.getMessage());
            return 0;
        } catch (SQLiteException e){
            Log.d(TAG, "update occur SQLiteException " + e.getMessage());
            return 0;
        }
        return count;

    }

}
