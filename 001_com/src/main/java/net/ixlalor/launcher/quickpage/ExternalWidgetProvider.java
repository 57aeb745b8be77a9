/*
 * Keeps a small SQLite queue of widget add and remove requests from other apps, and later replays
 * that queue into the launcher's quick page. Other apps go through call("manageWidget"), which
 * checks an API key against the widget component. It then records an add (operationType 0) or a
 * remove (operationType 1) in the "widgets" table of external_widget.db. The static
 * syncWithLauncherProvider reads every queued row through the launcher's content resolver, applies
 * it to the quick page table and deletes the row. The limit check counts current quick page
 * widgets plus pending adds minus pending removes against a cap of 16.
 */
package net.ixlalor.launcher.quickpage;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherAppWidgetHost;
import net.ixlalor.launcher.LauncherProvider;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.model.LoaderTask;
import net.ixlalor.shelf.card.ApiKeyHelper;

/**
 * Stores widget operations requested by external apps.
 */
public class ExternalWidgetProvider extends ContentProvider {
    /**
     * Shared by the instance methods, the static sync helpers and the nested DatabaseHelper for
     * logging.
     */
    static final String TAG = ExternalWidgetProvider.class.getSimpleName();

    /**
     * Holds the widgets table's column names. query applies it only when the caller passes a
     * non-empty projection, so requested columns outside these seven are rejected by the query
     * builder.
     */
    LauncherSettings.ProjectionMap<String> mProjectionMap;

    /**
     * Created once in onCreate; each operation calls getWritableDatabase, so the database file is
     * created on first use, not here.
     */
    DatabaseHelper mOpenHelper;
    private Context mContext;

    @Override
    public boolean onCreate() {
        // Cached because query, insert and manageWidgets all use it for content resolver and
        // widget host access.
        mContext = getContext();
        // Disk writes are allowed on this thread only while the helper is constructed; the
        // previous policy is restored right after.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        mOpenHelper = new DatabaseHelper(mContext);
        StrictMode.setThreadPolicy(oldPolicy);

        // These entries match the columns created in DatabaseHelper.onCreate; a new column must be
        // added in both places to become queryable by name.
        mProjectionMap = new LauncherSettings.ProjectionMap<>();
        mProjectionMap.add("_id");
        mProjectionMap.add("modified");
        mProjectionMap.add("operationType");
        mProjectionMap.add("widgetId");
        mProjectionMap.add("CONTENT");
        mProjectionMap.add("component");
        mProjectionMap.add("profileId");

        return true;
    }

    /**
     * Overwrites any caller-supplied "modified" value with the current wall-clock milliseconds.
     * Both insert and update call it, so every written row carries its last write time.
     */
    public void addModifiedTime(ContentValues values) {
        values.put("modified", System.currentTimeMillis());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Only the "widgets" table may be read through this provider; any other table yields null
        // rather than an exception.
        if (!"widgets".equals(args.table)) {
            Log.w(TAG, "try to query illegal uri = " + uri.toString());
            return null;
        }

        // Returns null when SqlArguments flags the uri and selection as illegal.
        if (args.isIllegal()) {
            Log.w(TAG, "query illegal statement, table = " + args.table + ", where = " + args.where);
            return null;
        }

        qb.setTables(args.table);
        // Strict mode makes the builder validate the query more tightly against the table and
        // projection map.
        qb.setStrict(true);
        // A null or empty projection skips the map and returns all columns, which is how
        // hasQuickPageItemsReachedLimit counts rows.
        if (projection != null && projection.length != 0) {
            qb.setProjectionMap(mProjectionMap);
        }
        // A writable handle is used even for reads, so the first query can also create the
        // database.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor res = qb.query(db, projection, args.where, args.args, null, null, sortOrder);
        // Cursor observers are registered for this uri, so insert's notifyChange on a row uri
        // beneath it reaches them.
        res.setNotificationUri(mContext.getContentResolver(), uri);

        return res;
    }

    @Override
    public String getType(Uri uri) {
        // The MIME type depends on whether SqlArguments derives a where clause from the uri alone:
        // none gives the dir type, any gives the item type for that table.
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, null, null);
        if (TextUtils.isEmpty(args.where)) {
            return "vnd.android.cursor.dir/" + args.table;
        } else {
            return "vnd.android.cursor.item/" + args.table;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The target table comes only from the uri; there is no selection to validate here.
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri);

        addModifiedTime(values);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, which is reported to the caller as a null
        // uri.
        long rowId = db.insert(args.table, null, values);
        if (rowId < 0) {
            return null;
        }
        // The new row id is appended to the request uri, for example rowId 5 on the widgets uri
        // gives that uri followed by "/5".
        Uri newUri = ContentUris.withAppendedId(uri, rowId);
        mContext.getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, selection, selectionArgs);
        if (args.isIllegal()) {
            Log.w(TAG, "delete illegal statement, table = " + args.table + ", where = " + args.where);
            return 0;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Returns the number of deleted rows; an illegal request returns 0 without touching the
        // database.
        return db.delete(args.table, args.where, args.args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, selection, selectionArgs);
        if (args.isIllegal()) {
            Log.w(TAG, "update illegal statement, table = " + args.table + ", where = " + args.where);
            return 0;
        }

        // Updates re-stamp "modified" just like inserts, so the column always reflects the last
        // write.
        addModifiedTime(values);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        return db.update(args.table, values, args.where, args.args);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only "manageWidget" is recognized; its arg string selects the operation ("add", "remove"
        // or "available"). Any other method returns null.
        switch (method) {
            case "manageWidget":
                return manageWidgets(arg, extras);
            default:
                Log.w(TAG, "unexpected method: " + method);
                break;
        }
        return null;
    }

    private Bundle manageWidgets(String operation, Bundle extras) {
        // Component, API key and profile come from the extras; a missing "user_id" becomes -1 and
        // is stored and matched as is.
        String packageName = extras.getString("package");
        String className = extras.getString("class");
        String key = extras.getString("api_key");
        long userId = extras.getLong("user_id", -1);

        // Checks run in order: component names first, then presence of the key, then its validity.
        // Each failure returns null rather than a result bundle.
        if (packageName == null || className == null) {
            Log.e(TAG, String.format("the given widget package/class name is invalid: %s / %s",
                    packageName, className));
            return null;
        }

        if (key == null) {
            Log.e(TAG, "API key is missing");
            return null;
        }

        // Each request must carry an API key matching the component name.

        ComponentName widgetComponent = new ComponentName(packageName, className);
        // The flattened "package/class" string scopes the key check and is the form stored in and
        // matched against both tables.
        String componentName = widgetComponent.flattenToString();

        Log.d(TAG, operation + " widget component name: " + componentName);

        // The key must be valid for both the calling package and the exact component; otherwise
        // the request is dropped with a null result.
        if (!ApiKeyHelper.getInstance(getContext()).isValid(key, packageName, componentName)) {
            Log.d(TAG, "API key is invalid, the operation is rejected");
            return null;
        }

        // Key is okay, let them do what they want.
        Bundle callingRet = new Bundle();
        switch (operation) {
            case "add": {
                AppWidgetManager manager = AppWidgetManager.getInstance(getContext());
                // widget_id stays -1 when the limit is already reached; the caller tells this case
                // apart by reach_limit being true.
                boolean reach = hasQuickPageItemsReachedLimit();
                callingRet.putInt("widget_id", -1);
                callingRet.putBoolean("reach_limit", reach);

                if (reach) {
                    Log.d(TAG, "the number of widget has reached the limitation");
                    break;
                }

                // Use the Launcher's widget host if it exists, otherwise a temporary one.
                int id;
                // While a Launcher is running, its own host allocates the id so the id belongs to
                // the host in use. Otherwise a temporary host is started only around the
                // allocation.
                if (LauncherAppState.getInstanceNoCreate() != null
                        && Launcher.getLauncher(mContext) != null) {
                    LauncherAppWidgetHost host = Launcher.getLauncher(mContext).getAppWidgetHost();
                    id = host.allocateAppWidgetId();
                } else {
                    Log.d(TAG, "Launcher instance is null, create new widget host");
                    LauncherAppWidgetHost host = new LauncherAppWidgetHost(mContext);
                    host.startListening();
                    id = host.allocateAppWidgetId();
                    host.stopListening();
                }
                // bindAppWidgetIdIfAllowed returns false when this app may not bind the component;
                // then nothing is queued and widget_id stays -1.
                if (manager.bindAppWidgetIdIfAllowed(id, widgetComponent)) {
                    Log.d(TAG, String.format("id: %d, component: %s", id, widgetComponent.flattenToString()));
                    // Save the temporary data into database.
                    ContentValues values = new ContentValues();
                    // operationType 0 marks a pending add. The limit check counts it as an extra
                    // widget, and sync case 0 turns it into a quick page row.
                    values.put("operationType", 0);
                    values.put("widgetId", id);
                    values.put("component", widgetComponent.flattenToString());
                    values.put("profileId", userId);

                    // Goes through this provider's own insert, so the row gets a "modified" stamp
                    // and a change notification. The id is reported only if the row was stored.
                    Uri ret = insert(LauncherSettings.ExternalWidget.CONTENT_URI, values);

                    if (ret != null) {
                        callingRet.putInt("widget_id", id);
                    } else {
                        Log.e(TAG, "failed to insert data to external widget provider");
                    }

                } else {
                    Log.e(TAG, "no permission to bind app widgets, component invalid?");
                }
                break;
            }
            case "remove": {
                // Get the widget id to be removed.
                int id = extras.getInt("widget_id", -1);
                // With external_only set, only quick page rows whose content is "EXTERNAL" match,
                // which are the rows sync inserts. Otherwise an empty string is stored in CONTENT.
                boolean isExternal = extras.getBoolean("external_only");
                String content = isExternal ? "EXTERNAL" : "";
                callingRet.putInt("widget_id", id);
                callingRet.putBoolean("success", false);
                Log.d(TAG, "the widget id going to be removed: " + id);

                // Check if the widget still exists in the quick page db.
                String where = "widgetId = ? AND component = ?"
                        + " AND type = ?" + " AND profileId = ?";
                String[] selectionArgs;
                if (isExternal) {
                    // Only match widgets that were added externally.
                    where += " AND content = ?";
                    selectionArgs = new String[]{String.valueOf(id),
                            widgetComponent.flattenToString(),
                            String.valueOf(2),
                            String.valueOf(userId), content};
                } else {
                    selectionArgs = new String[]{String.valueOf(id),
                            widgetComponent.flattenToString(),
                            String.valueOf(2),
                            String.valueOf(userId)};
                }

                // Reads the launcher's quick page table through the resolver; this provider's own
                // query would reject that table.
                Cursor cursor = mContext.getContentResolver().query(
                        LauncherSettings.QuickPage.CONTENT_URI, null, where, selectionArgs, null);
                try {
                    // Just as it should be, the id is existing in the database.
                    if (isCursorDataAvailable(cursor)) {
                        ContentValues values = new ContentValues();
                        // operationType 1 marks a pending remove; the limit check subtracts it
                        // from the widget count.
                        values.put("operationType", 1);
                        values.put("widgetId", id);
                        values.put("CONTENT", content);
                        values.put("component", widgetComponent.flattenToString());
                        values.put("profileId", userId);

                        Uri ret = insert(LauncherSettings.ExternalWidget.CONTENT_URI, values);

                        if (ret != null) {
                            callingRet.putBoolean("success", true);
                        } else {
                            Log.e(TAG, "failed to remove external widget: " + id);
                        }
                    } else {
                        Log.e(TAG, String.format("ignored invalid widget data, id: %d, component: %s, external: %B",
                                id, widgetComponent.flattenToString(), isExternal));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                break;
            }
            // Reports the inverse of the limit check, so every failure that makes the check return
            // true also shows as no seat available.
            case "available":
                // Check if the widget can still be added.
                callingRet.putBoolean("seat_available", !hasQuickPageItemsReachedLimit());
                break;
            default:
                Log.w(TAG, "unexpected operation: " + operation);
                // Unknown operations return null, not a bundle with failure values.
                return null;
        }
        return callingRet;
    }

    /**
     * Returns true (no room) when the launcher has never loaded its quick page defaults or when
     * any count query returns null. Otherwise it compares the projected widget total with 16.
     */
    private boolean hasQuickPageItemsReachedLimit() {
        SharedPreferences preferences = PreferencesHelper.getPrefs(mContext);
        if (!preferences.getBoolean("HAS_LOADED_QUICK_PAGE_DEFAULT_VALUES", false)) {
            Log.w(TAG, "launcher is never loaded");
            // Launcher has never loaded before, reject the call.
            return true;
        }

        int quickPageCount;
        int tempAdd;
        int tempRemove;
        ContentResolver resolver = mContext.getContentResolver();

        Cursor cursor = null;
        try {
            // Counts quick page rows of type 2, the same type the remove lookup and sync inserts
            // use.
            cursor = resolver.query(LauncherSettings.QuickPage.CONTENT_URI, null, "type = ?",
                    new String[]{String.valueOf(2)}, null);

            if (cursor == null) {
                Log.e(TAG, "something wrong in launcher provider, check database");
                return true;
            }
            quickPageCount = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // Pending adds and removes are counted through this provider's own query method, so
            // they come from the widgets table directly.
            cursor = query(LauncherSettings.ExternalWidget.CONTENT_URI, null,
                    "operationType = ?", new String[]{String.valueOf(0)}, null);

            if (cursor == null) {
                Log.e(TAG, "something wrong in external widget provider, check database");
                return true;
            }
            tempAdd = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            cursor = query(LauncherSettings.ExternalWidget.CONTENT_URI, null,
                    "operationType = ?", new String[]{String.valueOf(1)}, null);

            if (cursor == null) {
                Log.e(TAG, "something wrong in external widget provider, check database");
                return true;
            }
            tempRemove = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        // Example: 12 widgets on the page, 5 queued adds and 1 queued remove give 16, so the limit
        // is reached. With 4 queued adds the count is 15 and one more add is allowed.
        int count = quickPageCount + tempAdd - tempRemove;
        Log.d(TAG, String.format("total number of widgets: %d, current: %d, adding: %d, removing: %d",
                count, quickPageCount, tempAdd, tempRemove));
        return count >= 16;
    }

    /**
     * Replays every queued request into the quick page and removes each handled row from the
     * queue. Rows whose widget id is negative or whose component does not parse hit continue,
     * which goes straight to moveToNext and leaves them queued. The minus-one screen is reloaded
     * once at the end if any add or remove was attempted.
     */
    public static void syncWithLauncherProvider(final Launcher launcher) {
        if (launcher == null) {
            return;
        }

        boolean needReloadMinusOneScreen = false;
        ContentResolver resolver = launcher.getContentResolver();

        int quickPageCount;
        Cursor cursor = null;
        try {
            // Nothing to sync if the quick page has no items.
            cursor = resolver.query(
                    LauncherSettings.QuickPage.CONTENT_URI, null, null, null, null);
            // With no quick page items the method returns before reading the queue, so queued
            // requests wait for a later call.
            if (!isCursorDataAvailable(cursor)) {
                return;
            }
            quickPageCount = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // Get the operations added by external apps.
            cursor = resolver.query(LauncherSettings.ExternalWidget.CONTENT_URI, null,
                    null, null, null);
            // isCursorDataAvailable has already moved to the first row, which is why a do-while
            // loop is used.
            if (!isCursorDataAvailable(cursor)) {
                return;
            }

            // Iterate the operations to add them into quick page table.
            final int columnId = cursor.getColumnIndex("_id");
            final int columnOperation = cursor.getColumnIndex("operationType");
            final int columnWidgetId = cursor.getColumnIndex("widgetId");
            final int columnComponent = cursor.getColumnIndex("component");
            final int columnProfileId = cursor.getColumnIndex("profileId");
            // No sort order is given, so queued rows are processed in whatever order the provider
            // returns them.
            do {
                int id = cursor.getInt(columnId);
                int operation = cursor.getInt(columnOperation);
                int widgetId = cursor.getInt(columnWidgetId);
                String componentName = cursor.getString(columnComponent);
                long userId = cursor.getLong(columnProfileId);

                if (widgetId < 0 || ComponentName.unflattenFromString(componentName) == null) {
                    Log.e(TAG, String.format("ignored invalid widget data, id: %d, component: %s, profile: %d",
                            widgetId, componentName, userId));
                    continue;
                }

                // Case 0 means add, case 1 means remove, matching the values manageWidgets stores.
                switch (operation) {
                    case 0: {
                        Cursor c = null;
                        try {
                            // If the widget data already exists in the quick page table, the
                            // operation was processed before; discard it to avoid a duplicated insertion.
                            c = resolver.query(
                                    LauncherSettings.QuickPage.CONTENT_URI, null,
                                    "widgetId = ? AND component = ?"
                                            + " AND profileId = ?",
                                    new String[]{String.valueOf(widgetId), componentName,
                                            String.valueOf(userId)}, null);
                            // A match means this add was applied before. The break leaves the
                            // switch, and the queued row is still deleted below, so the add is not
                            // duplicated.
                            if (isCursorDataAvailable(c)) {
                                Log.e(TAG, "widget data already exists, ignored: " + widgetId);
                                break;
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }

                        // Update the item id in the QuickPage in order to get the correct order.
                        Bundle extras = new Bundle();
                        // The new row takes _id quickPageCount - 1; for example with 4 items it
                        // gets _id 3. The provider call runs first, with that id, before the
                        // insert uses it.
                        int unexistedId = quickPageCount - 1;
                        extras.putInt("item_id", unexistedId);
                        resolver.call(LauncherSettings.QuickPage.CONTENT_URI,
                                "update_quickpage_item_id_for_insert",
                                null, extras);

                        // Insert it into the QuickPage table.
                        ContentValues values = new ContentValues();
                        values.put("_id", unexistedId);
                        values.put("type", 2);
                        values.put("size", -1);
                        // "EXTERNAL" content is what a remove with external_only set matches on.
                        values.put("content", "EXTERNAL");
                        values.put("widgetId", widgetId);
                        values.put("component", componentName);
                        values.put("reminderId", -1L);
                        values.put("reminderTime", -1L);
                        values.put("cardId", -1L);
                        values.put("cardChannelToken", (String) null);
                        values.put("cardTag", -1);
                        values.put("profileId", userId);

                        Uri ret = resolver.insert(LauncherSettings.QuickPage.CONTENT_URI, values);

                        if (ret != null) {
                            // Keeps the running count in step, so a second add in the same pass
                            // gets the next id (4 after 3 in the example above).
                            quickPageCount++;
                            Log.d(TAG, "new widget has added into quick page: " + widgetId);
                            try {
                                c = resolver.query(
                                        LauncherSettings.QuickPage.CONTENT_URI, null, "type = ?",
                                        new String[]{String.valueOf(2)}, null);
                                isCursorDataAvailable(c);
                            } finally {
                                if (c != null) {
                                    c.close();
                                }
                            }
                        } else {
                            Log.e(TAG, "insert new widget failed: " + widgetId);
                        }
                        // Set whether or not the insert succeeded, so any attempted add leads to a
                        // reload.
                        needReloadMinusOneScreen = true;
                        break;
                    }
                    case 1: {
                        Cursor c = null;
                        try {
                            c = resolver.query(
                                    LauncherSettings.QuickPage.CONTENT_URI, null,
                                    "widgetId = ? AND component = ?"
                                            + " AND profileId = ?",
                                    new String[]{String.valueOf(widgetId), componentName,
                                            String.valueOf(userId)}, null);
                            if (isCursorDataAvailable(c)) {
                                // The matched quick page row is deleted by its item uri and its
                                // widget id is released from the launcher's host. Then the
                                // provider is told which item id was removed.
                                int quickPageItemId = c.getInt(c.getColumnIndex("_id"));
                                resolver.delete(LauncherSettings.QuickPage.getContentUri(quickPageItemId), null, null);
                                LauncherAppWidgetHost host = launcher.getAppWidgetHost();
                                host.deleteAppWidgetId(widgetId);

                                Bundle extras = new Bundle();
                                extras.putInt("item_id", quickPageItemId);
                                resolver.call(LauncherSettings.QuickPage.CONTENT_URI,
                                        "update_quickpage_item_id_for_remove",
                                        null, extras);
                            } else {
                                // No matching quick page row: the switch is left without changing
                                // counts or reload state, and the queued row is still deleted
                                // below.
                                break;
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }

                        // Reached only after a row was removed, so the count used for later add
                        // ids drops by one.
                        quickPageCount -= 1;

                        boolean hasWidgets;
                        try {
                            c = resolver.query(LauncherSettings.QuickPage.CONTENT_URI, null, "type = ?",
                                    new String[]{String.valueOf(2)}, null);
                            hasWidgets = isCursorDataAvailable(c);
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                        if (hasWidgets) {
                            Log.d(TAG, "external widget removed: " + widgetId);
                        }
                        needReloadMinusOneScreen = true;
                        break;
                    }
                    default:
                        // Unknown operations only get their temporary data cleaned.
                        break;
                }

                // Each processed row is deleted by its _id, including duplicates, missing targets
                // and unknown operation types.
                int row = resolver.delete(LauncherSettings.ExternalWidget.CONTENT_URI,
                        "_id = ?", new String[]{String.valueOf(id)});
                if (row > 0) {
                    Log.d(TAG, "the temporarily data has been removed: " + widgetId);
                } else {
                    Log.w(TAG, "caution! the temporarily data was not cleaned: " + widgetId);
                }
            } while (cursor.moveToNext());

            if (needReloadMinusOneScreen) {
                // One reload covers all operations applied in this pass.
                LoaderTask.reloadMinusOneScreenIfNeeded(launcher);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only for an open cursor that has rows, left positioned on its first row. For an
     * empty cursor it closes it and returns false, which is why callers' finally blocks may close
     * an already closed cursor.
     */
    static boolean isCursorDataAvailable(Cursor cursor) {
        if (cursor == null) {
            Log.e(TAG, "the cursor is invalid");
            return false;
        }

        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            Log.d(TAG, "no data available in the cursor");
            cursor.close();
            return false;
        }

        return true;
    }

    /**
     * Owns the single widgets table that serves as the request queue.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, "external_widget.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "creating new note widget database");
            // Defaults of -1 for operationType, widgetId and profileId mean an incomplete row
            // never matches the 0 or 1 operation values. The CONTENT column is capitalized to
            // match the projection map entry.
            db.execSQL("CREATE TABLE widgets ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "operationType INTEGER NOT NULL DEFAULT -1,"
                    + "widgetId INTEGER NOT NULL DEFAULT -1,"
                    + "CONTENT TEXT,"
                    + "component TEXT,"
                    + "profileId INTEGER NOT NULL DEFAULT -1,"
                    + "modified INTEGER NOT NULL DEFAULT 0"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "onUpgrade triggered: "+ oldVersion + " newVersion " + newVersion);
            // An upgrade drops and recreates the table, discarding any queued requests.
            createEmptyDB(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "onDowngrade triggered: "+ oldVersion + " newVersion " + newVersion);
            // Wipe the database.
            createEmptyDB(db);
        }

        /**
         * Drops the table if present and recreates it through onCreate, leaving an empty queue
         * with the current schema.
         */
        void createEmptyDB(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS widgets");
            onCreate(db);
        }
    }


}
