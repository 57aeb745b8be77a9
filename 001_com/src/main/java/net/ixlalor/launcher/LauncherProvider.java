package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.LauncherSettings.QuickPage;
import net.ixlalor.launcher.LauncherSettings.Settings;
import net.ixlalor.launcher.launcherproviderhelper.LauncherProviderUtil;

/**
 * The database of the home screen: the items on its pages and the hotseat.
 */
public class LauncherProvider extends ContentProvider {

    private static final String TAG = "LauncherProvider";

    public static final String DATABASE_NAME = "launcher.db";
    /**
     * Raising this drops every favorite through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /** Set while the favorites table is empty and the default layout is still to be loaded. */
    private static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // The helper opens the database lazily, so tables are created on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The favorites table in use; this provider keeps one. */
    public static Uri getUsingFavoritesContentUri(Context context) {
        return Favorites.CONTENT_URI;
    }

    private static String selectionForId(Uri uri, String selection) {
        if (uri.getPathSegments().size() == 2) {
            // A uri with an id segment narrows the selection to that row. For favorites/5 with
            // selection "screen=0" the result is "_id=5 AND (screen=0)". The parentheses keep an
            // OR in the caller's selection from widening the match.
            String byId = Favorites._ID + "=" + ContentUris.parseId(uri);
            return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
        }
        return selection;
    }

    /** The table a content uri names (its first path segment) and the selection of its rows. */
    public static class SqlArguments {
        public final String table;
        public final String where;
        public final String[] args;

        public SqlArguments(Uri url, String where, String[] args) {
            // The first path segment is taken as the table name as it stands.
            this.table = url.getPathSegments().get(0);
            this.where = selectionForId(url, where);
            this.args = args;
        }

        public SqlArguments(Uri url) {
            this(url, null, null);
        }

        /** Whether the selection holds more than one statement. */
        public boolean isIllegal() {
            return where != null && where.contains(";");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        Cursor c = mOpenHelper.getReadableDatabase().query(args.table, projection,
                args.where, args.args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any id segment in the uri is ignored here. SQLite assigns the new _id, which is appended
        // to the returned uri; a failed insert returns null and notifies no one.
        SqlArguments args = new SqlArguments(uri);
        long id = mOpenHelper.getWritableDatabase().insert(args.table, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(args.table);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().delete(args.table, args.where, args.args);
        // Observers are told only when a row actually changed.
        if (count > 0) {
            notifyChange(args.table);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().update(args.table, values, args.where,
                args.args);
        if (count > 0) {
            notifyChange(args.table);
        }
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
    }

    private void notifyChange(String table) {
        getContext().getContentResolver().notifyChange(
                Uri.parse("content://" + LauncherSettings.AUTHORITY + "/" + table), null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A null method throws NullPointerException, as any switch on a null String does. An
        // unknown method does nothing and returns null.
        switch (method) {
            case Settings.METHOD_LOAD_DEFAULT_FAVORITES:
                loadDefaultFavoritesIfNecessary();
                return null;
            case Settings.METHOD_CREATE_EMPTY_DB:
                mOpenHelper.createEmptyDB(mOpenHelper.getWritableDatabase());
                return null;
            case Settings.METHOD_SET_HOME_SCREEN:
                // extras must hold "layout". The model is reloaded even when the layout was
                // invalid and rolled back.
                setHomeScreen(extras.getString("layout"));
                reloadLauncher();
                return null;
            case Settings.METHOD_SET_EXTRACTED_COLORS_AND_WALLPAPER_ID:
                // Read back by WallpaperManagerCompatVP as "1,<wallpaper id>,<colors>".
                PreferencesHelper.getDevicePrefs(getContext()).edit().putString(
                        "wallpaper_parsed_colors", "1," + extras.getInt("extra_wallpaperId")
                                + "," + extras.getString("extra_extractedColors")).apply();
                return null;
            case QuickPage.METHOD_UPDATE_ID_FOR_INSERT:
                // Opens a gap at item_id for the row about to be inserted there: ids 0, 1, 2 with
                // item_id 1 become 0, 2, 3.
                shiftQuickPageIds(extras.getInt("item_id"), Integer.MAX_VALUE, 1);
                return null;
            case QuickPage.METHOD_UPDATE_ID_FOR_REMOVE:
                // Closes the gap left by a removed row: with item_id 1, rows 2 and 3 become 1 and
                // 2. The row at item_id must already be deleted, or the row after it ends with the
                // same id.
                shiftQuickPageIds(extras.getInt("item_id") + 1, Integer.MAX_VALUE, -1);
                return null;
            case QuickPage.METHOD_MOVE_ID:
                moveQuickPageItem(extras.getInt("item_from"), extras.getInt("item_to"));
                return null;
        }
        return null;
    }

    /**
     * Adds delta to the _id (the position on the Shelf) of the quick page rows from..to. The ids
     * are first moved past all others so that no two rows share an id on the way.
     */
    private void shiftQuickPageIds(int from, int to, int delta) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Above every real id, so rows moved up by it cannot meet a row that has not moved.
        // Example: shifting ids 3 and 4 by +1 parks them at 1073741827 and 1073741828, then brings
        // them to 4 and 5. All ids must stay below 1 << 30, or the second update also moves rows
        // outside from..to.
        final int offset = 1 << 30;
        // When called from moveQuickPageItem this nests in its transaction; if this one is not
        // marked successful, the outer one rolls back too.
        db.beginTransaction();
        try {
            db.execSQL("UPDATE " + QuickPage.TABLE_NAME + " SET _id = _id + ?"
                    + " WHERE _id >= ? AND _id <= ?", new Object[] {offset, from, to});
            db.execSQL("UPDATE " + QuickPage.TABLE_NAME + " SET _id = _id - ? + ?"
                    + " WHERE _id >= ?", new Object[] {offset, delta, offset});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Moves the quick page row at position from to position to, shifting the rows between. */
    private void moveQuickPageItem(int from, int to) {
        if (from == to) {
            return;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String[] fromId = {String.valueOf(from)};
        db.beginTransaction();
        try {
            // Parks the moved row at -1, outside the range either shift touches, so it keeps its
            // place while the others move. No other row may hold -1.
            db.execSQL("UPDATE " + QuickPage.TABLE_NAME + " SET _id = -1 WHERE _id = ?", fromId);
            // Example with ids 0 to 3, moving 1 to 3: rows 2 and 3 become 1 and 2, then the parked
            // row takes 3. Moving 3 to 1 instead lifts rows 1 and 2 to 2 and 3.
            if (from < to) {
                shiftQuickPageIds(from + 1, to, -1);
            } else {
                shiftQuickPageIds(to, from - 1, 1);
            }
            db.execSQL("UPDATE " + QuickPage.TABLE_NAME + " SET _id = ? WHERE _id = -1",
                    new Object[] {to});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private SharedPreferences getPrefs() {
        return Utilities.getPrefs(getContext());
    }

    /** Loads the default layout into a database that was just created empty. */
    private synchronized void loadDefaultFavoritesIfNecessary() {
        // Opening the database creates it, and marks it empty, the first time.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Only DatabaseHelper.onCreate sets this flag, and createEmptyDB reaches it too, so a
        // database that already holds items is not loaded over.
        if (!getPrefs().getBoolean(EMPTY_DATABASE_CREATED, false)) {
            return;
        }
        int layoutId = LauncherAppState.getIDP(getContext()).defaultLayoutId;
        Log.d(TAG, "loading default workspace " + getContext().getResources().getResourceEntryName(layoutId));
        // One transaction for the whole layout: any exception, such as a favorite without a
        // numeric container, screen, x or y, rolls back every item added so far.
        db.beginTransaction();
        try (XmlResourceParser parser = getContext().getResources().getXml(layoutId)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "favorite".equals(parser.getName())) {
                    addFavorite(db, parser);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Unable to load the default workspace", e);
        } finally {
            db.endTransaction();
        }
        // Cleared even when the load failed and was rolled back, so each empty database gets one
        // attempt. commit writes it before observers are notified.
        getPrefs().edit().remove(EMPTY_DATABASE_CREATED).commit();
        notifyChange();
    }

    /** Adds one app of the default layout; an app that is not installed is left out. */
    private void addFavorite(SQLiteDatabase db, XmlPullParser parser) {
        String packageName = parser.getAttributeValue(null, "packageName");
        String className = parser.getAttributeValue(null, "className");
        Intent intent;
        // With a className the activity is named directly; otherwise the package's launcher
        // activity is looked up. Either way the intent must resolve, so apps that are not
        // installed are skipped instead of failing the layout.
        if (!TextUtils.isEmpty(className)) {
            intent = AppInfo.makeLaunchIntent(new ComponentName(packageName, className));
        } else {
            Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch == null || launch.getComponent() == null) {
                Log.d(TAG, "Skipping default favorite, not installed: " + packageName);
                return;
            }
            intent = AppInfo.makeLaunchIntent(launch.getComponent());
        }
        if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
            Log.d(TAG, "Skipping default favorite, not installed: " + intent.getComponent());
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
        values.put(Favorites.INTENT, intent.toUri(0));
        // Integer.parseInt throws NumberFormatException on a missing or non-numeric attribute,
        // which aborts the whole layout in the caller.
        values.put(Favorites.CONTAINER, Integer.parseInt(parser.getAttributeValue(null, "container")));
        values.put(Favorites.SCREEN, Integer.parseInt(parser.getAttributeValue(null, "screen")));
        values.put(Favorites.CELLX, Integer.parseInt(parser.getAttributeValue(null, "x")));
        values.put(Favorites.CELLY, Integer.parseInt(parser.getAttributeValue(null, "y")));
        values.put(Favorites.SPANX, 1);
        values.put(Favorites.SPANY, 1);
        values.put(Favorites.PROFILE_ID, 0);
        db.insert(Favorites.TABLE_NAME, null, values);
    }

    /**
     * Replaces the items of the home screen pages by the icons of a layout as
     * {@code LauncherLayoutService} describes it; the hotseat stays.
     */
    private void setHomeScreen(String layout) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            JSONArray icons = new JSONObject(layout).optJSONArray("icons");
            // Only desktop rows are removed; the hotseat and other containers keep theirs.
            db.delete(Favorites.TABLE_NAME, Favorites.CONTAINER + "=?",
                    new String[]{String.valueOf(Favorites.CONTAINER_DESKTOP)});
            // Without an "icons" array the desktop is left empty.
            for (int i = 0; icons != null && i < icons.length(); i++) {
                JSONObject icon = icons.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
                values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
                values.put(Favorites.SCREEN, icon.getInt("panel"));
                values.put(Favorites.CELLX, icon.getInt("x"));
                values.put(Favorites.CELLY, icon.getInt("y"));
                values.put(Favorites.SPANX, 1);
                values.put(Favorites.SPANY, 1);
                values.put(Favorites.TITLE, icon.optString("title"));
                values.put(Favorites.INTENT, icon.getString("intent"));
                values.put(Favorites.PROFILE_ID, 0);
                db.insert(Favorites.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            Log.e(TAG, "set_home_screen: invalid layout", e);
        } finally {
            db.endTransaction();
        }
        notifyChange();
    }

    private void reloadLauncher() {
        // Without an instance there is no loaded model to refresh.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            app.getModel().forceReload();
        }
    }

    /** An app whose package was renamed: its items move from the old package to the new one. */
    public static class PackageNameChangeTask {
        public final String beforePackageName;
        public final String afterPackageName;

        public PackageNameChangeTask(String beforePackageName, String afterPackageName) {
            this.beforePackageName = beforePackageName;
            this.afterPackageName = afterPackageName;
        }
    }

    /** An activity that moved to another package or class. */
    public static class ComponentNameChangeTask {
        public final String beforePackageName;
        public final String beforeClassName;
        public final String afterPackageName;
        public final String afterClassName;

        public ComponentNameChangeTask(String beforePackageName, String beforeClassName,
                                       String afterPackageName, String afterClassName) {
            this.beforePackageName = beforePackageName;
            this.beforeClassName = beforeClassName;
            this.afterPackageName = afterPackageName;
            this.afterClassName = afterClassName;
        }
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            addFavoritesTable(db);
            LauncherProviderUtil.addQuickPageTable(db, true);
            addRecentSearchAppsTable(db);
            // Set after the tables exist. commit writes it synchronously, so a load that follows
            // sees it.
            getPrefs().edit().putBoolean(EMPTY_DATABASE_CREATED, true).commit();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createEmptyDB(db);
        }

        private void addFavoritesTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Favorites.TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "title TEXT,"
                    + "intent TEXT,"
                    + "container INTEGER,"
                    + "screen INTEGER,"
                    + "cellX INTEGER,"
                    + "cellY INTEGER,"
                    + "spanX INTEGER,"
                    + "spanY INTEGER,"
                    + "itemType INTEGER,"
                    + "appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + "appWidgetProvider TEXT,"
                    + "profileId INTEGER DEFAULT " + Process.myUserHandle().hashCode()
                    + ");");
        }

        private void addRecentSearchAppsTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + LauncherSettings.RecentSearchApps.TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "componentKey TEXT,"
                    + "_count INTEGER,"
                    + "firstLaunchTime INTEGER,"
                    + "modified INTEGER,"
                    + "restored INTEGER"
                    + ");");
        }

        /** Drops the items; the default layout is loaded again on the next load. */
        void createEmptyDB(SQLiteDatabase db) {
            // Only favorites is dropped; recentSearchApps keeps its rows because its table is
            // created only if missing.
            db.execSQL("DROP TABLE IF EXISTS " + Favorites.TABLE_NAME);
            onCreate(db);
        }
    }
}
