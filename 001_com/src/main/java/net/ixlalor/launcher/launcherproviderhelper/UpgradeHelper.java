/*
 * Static migration steps for the launcher's SQLite database, each run against an open
 * SQLiteDatabase supplied by the caller. Some rewrite existing rows: app shortcuts are remapped or
 * deleted through a component mapping table, and desktop items are shifted down a row or pushed
 * into the hotseat. Others insert default rows: clock and search widgets whose new _id is
 * MAX(_id)+1 and is reported through DataBaseHelperCallback, and quick page cards placed at _id 2.
 * The remaining methods build package and component rename task lists for the caller to apply,
 * filtered against the activities installed for the current user. Most steps catch and log their
 * own exceptions rather than passing them to the caller.
 */
package net.ixlalor.launcher.launcherproviderhelper;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppWidgetHost;
import net.ixlalor.launcher.LauncherProvider;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.style.StyleManager;

public class UpgradeHelper {
    private static final boolean LOGD = false;
    private static final String TAG = "UpgradeHelper";

    /**
     * Rewrites the intent of each application shortcut whose component is a key in the mapping
     * table; a key mapped to null deletes the shortcut instead. Rows are read into memory first,
     * then each change is a separate update or delete by _id, so a failure partway through leaves
     * earlier changes in place and is only logged.
     */
    public static void convertAppComponentName(Context context, SQLiteDatabase db) {
        Log.d(TAG, "convertAppComponentName+");
        try {
            // The table maps old components to new ones, with null values marking apps to remove;
            // an exception while building it or reading favorites is caught below and nothing is
            // changed.
            HashMap<ComponentName, ComponentName> mappingTable = MappingTableHelper.createAppMappingTable(context);
            List<FavoriteItem> favoriteItems = getFavoriteItemFromDB(db);
            if (favoriteItems == null) {
                Log.d(TAG, "convertAppComponentName favoriteItems == null");
                return;
            }
            for (FavoriteItem favorite : favoriteItems) {
                if (favorite.getItemType() == Favorites.ITEM_TYPE_APPLICATION) {
                    // Shortcuts whose component is not a key are left alone; containsKey is used
                    // rather than a null check on get because a null value is meaningful here.
                    ComponentName oldComp = LauncherProviderUtil.getComponentNameForApplication(favorite.getIntent());
                    if (mappingTable.containsKey(oldComp)) {
                        int result;
                        if (mappingTable.get(oldComp) == null) {
                            Log.d(TAG, "+delete Favorite: " + favorite);
                            result = db.delete("favorites", "_id=?", new String[]{Integer.toString(favorite.getId())});
                            Log.d(TAG, "-delete Favorite: " + result);
                        } else {
                            ComponentName targetComp = mappingTable.get(oldComp);
                            // The stored intent string is replaced with a URI built from the
                            // target component, and only the intent column is written back.
                            favorite.setIntent(LauncherProviderUtil.createAppIntent(0, targetComp).toUri(0));
                            Log.d(TAG, "Update item from " + oldComp + ", to " + targetComp);
                            ContentValues values = new ContentValues();
                            values.put("intent", favorite.getIntent());
                            Log.d(TAG, "+Update Favorite: " + favorite);
                            result = db.update("favorites", values, "_id=?", new String[]{Integer.toString(favorite.getId())});
                            Log.d(TAG, "-update Favorite: " + result);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[convertAppComponentName] update Favorite fail. ", e);
        }
        Log.d(TAG, "convertAppComponentName-");
    }

    /**
     * Loads the id, intent, widget provider and item type of every favorites row into memory, so
     * the caller can change the table afterwards without a cursor held open. The read runs inside
     * a transaction that is marked successful only if the loop completes.
     */
    private static List<FavoriteItem> getFavoriteItemFromDB(SQLiteDatabase db) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        db.beginTransaction();
        Cursor c = null;
        try {
            c = db.query("favorites", null, null, null, null, null, null);
            int indexId = c.getColumnIndexOrThrow("_id");
            int indexIntent = c.getColumnIndexOrThrow("intent");
            int indexWidgetProvider = c.getColumnIndexOrThrow("appWidgetProvider");
            int indexItemType = c.getColumnIndexOrThrow("itemType");
            while (c.moveToNext()) {
                FavoriteItem favorite = new FavoriteItem();
                int id = c.getInt(indexId);
                String intent = c.getString(indexIntent);
                String appWidgetProvider = c.getString(indexWidgetProvider);
                int itemType = c.getInt(indexItemType);
                favorite.setId(id);
                favorite.setIntent(intent);
                favorite.setAppWidgetProvider(appWidgetProvider);
                favorite.setItemType(itemType);
                favoriteItems.add(favorite);
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            favoriteItems.clear();
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }
        return favoriteItems;
    }

    /**
     * Places a 3x2 internal clock widget at the top-left cell of desktop screen 0, but only when
     * the simplified_favorites table exists.
     */
    public static void addInternalClockWidget(SQLiteDatabase db, DataBaseHelperCallback dataBaseHelperCallback) {
        try {
            if (LauncherProviderUtil.isTableExists(db, "simplified_favorites")) {
                // The new _id is one past the current maximum, e.g. 41 when the highest is 40; if
                // getMaxId throws, the catch below logs it and nothing is inserted.
                int maxId = getMaxId(db, "simplified_favorites") + 1;
                ContentValues values = new ContentValues();
                values.put("_id", Integer.valueOf(maxId));
                values.put("container", Integer.valueOf(Favorites.CONTAINER_DESKTOP));
                values.put("screen", Integer.valueOf(0));
                values.put("cellX", Integer.valueOf(0));
                values.put("cellY", Integer.valueOf(0));
                values.put("spanX", Integer.valueOf(3));
                values.put("spanY", Integer.valueOf(2));
                values.put("itemType", Integer.valueOf(5));
                values.put("appWidgetId", Integer.valueOf(-100));
                values.put("appWidgetProvider", "net.ixlalor.launcher/net.ixlalor.launcher.internalwidget.clock.ClockWidget");
                db.insert("simplified_favorites", null, values);
                // Passes the id just used to the caller's callback.
                dataBaseHelperCallback.onMaxItemIdChange(maxId);
            }
        } catch (Exception ex) {
            Log.e(TAG, "[addInternalClockWidget] " + ex.getMessage());
        }
    }

    /**
     * Shifts every desktop item, on all screens, down one row in whichever favorites table
     * getFavoritesTable picks for this context, using one UPDATE so all rows move together; an
     * item at cellY 0 ends at cellY 1.
     */
    public static void moveAllItemsdown(Context context, SQLiteDatabase db) {
        Log.d(TAG, "moveAllItemsdown +");
        try {
            StringBuilder strBuilder = new StringBuilder();
            // The container constant is appended to the SQL as a number, so no bind arguments are
            // needed.
            strBuilder.append("UPDATE ").append(LauncherProviderUtil.getFavoritesTable(context)).append(" SET ").append("cellY").append("=").append("cellY + 1").append(" WHERE ").append("container").append("=").append(Favorites.CONTAINER_DESKTOP);
            Log.d(TAG, "[moveAllItemsdown] strBuilder: " + strBuilder.toString());
            db.execSQL(strBuilder.toString());
        } catch (Exception e) {
            Log.e(TAG, "moveAllItemsdown fail", e);
        }
        Log.d(TAG, "moveAllItemsdown -");
    }

    /**
     * Makes room at the top of the first workspace screen by pushing its desktop items down one
     * row; single-cell items already on the bottom row move into the hotseat instead. The whole
     * plan is built before any update runs, so if the bottom row holds a larger item nothing is
     * changed.
     */
    public static void moveSimplifiedFirstPageItemsDown(SQLiteDatabase db) {
        Log.d(TAG, "moveSimplifiedFirstPageItemsDown +");
        Cursor screenCursor = null;
        Cursor c = null;
        try {
            // The first screen is the one with the lowest screenRank, not the lowest _id; with no
            // screens the method returns before touching favorites.
            screenCursor = db.query("workspaceScreens", new String[]{"_id", "screenRank"}, null, null, null, null, "screenRank ASC");
            int indexScreenId = screenCursor.getColumnIndexOrThrow("_id");
            int minScreenId = -1;
            if (screenCursor.moveToFirst()) {
                minScreenId = screenCursor.getInt(indexScreenId);
            }
            if (minScreenId < 0) {
                Log.w(TAG, "[moveSimplifiedFirstPageItemsDown] minScreenId < 0");
                return;
            }
            Log.d(TAG, "[moveSimplifiedFirstPageItemsDown] minScreenId = " + minScreenId);
            // Rows come bottom-first (cellY descending), which is also the order in which the
            // updates are applied.
            c = db.query("favorites", new String[]{"_id", "container", "itemType", "screen", "cellX", "cellY", "spanX", "spanY"}, "container=? AND screen=?", new String[]{Integer.toString(Favorites.CONTAINER_DESKTOP), Integer.toString(minScreenId)}, null, null, "cellY DESC, cellX ASC");
            if (c == null) {
                Log.w(TAG, "[moveSimplifiedFirstPageItemsDown] cursor is null");
                return;
            }
            if (c.getCount() == 0) {
                Log.w(TAG, "[moveSimplifiedFirstPageItemsDown] cursor is empty");
                return;
            }
            // Zero-based index of the last grid row, e.g. 4 for a five-row workspace.
            int bottomRow = StyleManager.getInstance().getWorkspaceRows() - 1;
            ArrayList<ContentValues> updateList = new ArrayList<>();
            int indexId = c.getColumnIndexOrThrow("_id");
            int indexCellX = c.getColumnIndexOrThrow("cellX");
            int indexCellY = c.getColumnIndexOrThrow("cellY");
            int indexSpanX = c.getColumnIndexOrThrow("spanX");
            int indexSpanY = c.getColumnIndexOrThrow("spanY");
            boolean canMove = true;
            while (c.moveToNext()) {
                int id = c.getInt(indexId);
                int cellX = c.getInt(indexCellX);
                int cellY = c.getInt(indexCellY);
                int spanX = c.getInt(indexSpanX);
                int spanY = c.getInt(indexSpanY);
                ContentValues values = new ContentValues(c.getColumnCount());
                values.put("_id", Integer.valueOf(id));
                // An item touches the bottom row when its last occupied row equals bottomRow: with
                // bottomRow 4, an item at cellY 3 with spanY 2 qualifies, while one at cellY 2
                // with spanY 2 (rows 2 and 3) moves down to cellY 3 instead.
                if (cellY + spanY - 1 == bottomRow) {
                    // Only single-cell items on the bottom row can be moved out of the page
                    if (spanX > 1 || spanY > 1) {
                        Log.d(TAG, "[moveSimplifiedFirstPageItemsDown] id = " + id + ", cellX = " + cellX + ", cellY = " + cellY + ", spanX = " + spanX + ", spanY = " + spanY);
                        canMove = false;
                        break;
                    }
                    // The item's column is written as its screen value in the hotseat and its row
                    // is reset to 0; an item at cellX 2 gets screen 2.
                    values.put("container", Integer.valueOf(Favorites.CONTAINER_HOTSEAT));
                    values.put("screen", Integer.valueOf(cellX));
                    values.put("cellY", Integer.valueOf(0));
                } else {
                    cellY++;
                    values.put("cellY", Integer.valueOf(cellY));
                }
                updateList.add(values);
            }
            // Leaving here before the update loop means no row has been written yet, so an abort
            // never leaves the page half moved.
            if (!canMove) {
                Log.d(TAG, "[moveSimplifiedFirstPageItemsDown] invalid item at bottom, don't move");
                return;
            }
            if (updateList.size() > 0) {
                for (ContentValues values : updateList) {
                    // Each ContentValues also carries the item's own _id, which is written back
                    // unchanged and used as the WHERE argument.
                    if (values != null && db.update("favorites", values, "_id=?", new String[]{Integer.toString(values.getAsInteger("_id").intValue())}) < 0) {
                        Log.d(TAG, "[moveSimplifiedFirstPageItemsDown] invalid item = " + values);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "moveSimplifiedFirstPageItemsDown fail", e);
        } finally {
            if (screenCursor != null) {
                screenCursor.close();
            }
            if (c != null) {
                c.close();
            }
        }
        Log.d(TAG, "moveSimplifiedFirstPageItemsDown -");
    }

    /**
     * Allocates a widget id from the launcher's widget host and, only if binding the quick search
     * box provider to it is permitted, inserts it into standard_favorites as a one-row widget at
     * cell (0,0) of the first workspace screen, spanning rowCount cells across. When binding is
     * refused, only a warning is logged and no row is inserted.
     */
    public static void addGoogleSearchBarWidget(SQLiteDatabase db, DataBaseHelperCallback dataBaseHelperCallback, int rowCount, Launcher launcher) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(launcher);
            LauncherAppWidgetHost host = new LauncherAppWidgetHost(launcher);
            int appWidgetId = host.allocateAppWidgetId();
            if (widgetManager.bindAppWidgetIdIfAllowed(appWidgetId, new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchWidgetProvider"))) {
                int maxId = getMaxId(db, "standard_favorites") + 1;
                ContentValues values = new ContentValues();
                values.put("_id", Integer.valueOf(maxId));
                values.put("container", Integer.valueOf(Favorites.CONTAINER_DESKTOP));
                values.put("screen", Integer.valueOf(getFirstScreenIdFromDB(launcher, db)));
                values.put("cellX", Integer.valueOf(0));
                values.put("cellY", Integer.valueOf(0));
                values.put("spanX", Integer.valueOf(rowCount));
                values.put("spanY", Integer.valueOf(1));
                values.put("itemType", Integer.valueOf(Favorites.ITEM_TYPE_APPWIDGET));
                values.put("appWidgetId", Integer.valueOf(appWidgetId));
                values.put("appWidgetProvider", "com.google.android.googlequicksearchbox" + "/" + "com.google.android.googlequicksearchbox.SearchWidgetProvider");
                db.insert("standard_favorites", null, values);
                dataBaseHelperCallback.onMaxItemIdChange(maxId);
                // Returning here skips the warning below, which is reached only when binding was
                // refused.
                return;
            }
            Log.w(TAG, "[addGoogleSearchBarWidget] Unable to bind google quick search box");
        } catch (Exception ex) {
            Log.e(TAG, "[addGoogleSearchBarWidget]" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as addGoogleSearchBarWidget, but for the digital clock provider, writing to the
     * favorites table with a height of two rows; the id and screen are likewise chosen only after
     * a successful bind.
     */
    public static void addDigitalClockWidget(SQLiteDatabase db, DataBaseHelperCallback dataBaseHelperCallback, int rowCount, Launcher launcher) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(launcher);
            LauncherAppWidgetHost host = new LauncherAppWidgetHost(launcher);
            int appWidgetId = host.allocateAppWidgetId();
            if (widgetManager.bindAppWidgetIdIfAllowed(appWidgetId, new ComponentName("com.ixlalor.deskclock", "com.ixlalor.alarmclock.DigitalAppWidgetProvider"))) {
                int maxId = getMaxId(db, "favorites") + 1;
                ContentValues values = new ContentValues();
                values.put("_id", Integer.valueOf(maxId));
                values.put("container", Integer.valueOf(Favorites.CONTAINER_DESKTOP));
                values.put("screen", Integer.valueOf(getFirstScreenIdFromDB(launcher, db)));
                values.put("cellX", Integer.valueOf(0));
                values.put("cellY", Integer.valueOf(0));
                values.put("spanX", Integer.valueOf(rowCount));
                values.put("spanY", Integer.valueOf(2));
                values.put("itemType", Integer.valueOf(Favorites.ITEM_TYPE_APPWIDGET));
                values.put("appWidgetId", Integer.valueOf(appWidgetId));
                values.put("appWidgetProvider", "com.ixlalor.deskclock/com.ixlalor.alarmclock.DigitalAppWidgetProvider");
                db.insert("favorites", null, values);
                dataBaseHelperCallback.onMaxItemIdChange(maxId);
                return;
            }
            Log.w(TAG, "[addDigitalClockWidget] Unable to bind digital clock widget");
        } catch (Exception ex) {
            Log.e(TAG, "[addDigitalClockWidget]" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Inserts a default quick page card of type 10 at _id 2, renumbering existing cards first so
     * the slot is free: cards with ids 1, 2 and 3 become 1, 3 and 4 before the new row takes 2.
     * The update must run before the insert, or the new row would share _id 2 with an existing
     * card.
     */
    public static void addDefaultExpressCard(SQLiteDatabase db, Context context) {
        ContentValues values = new ContentValues();
        values.put("_id", Integer.valueOf(2));
        values.put("type", Integer.valueOf(10));
        values.put("size", Integer.valueOf(0));
        values.put("content", (String) null);
        values.put("widgetId", Integer.valueOf(-1));
        values.put("component", (String) null);
        values.put("reminderTime", Long.valueOf(-1));
        values.put("reminderId", Long.valueOf(-1));
        values.put("cardId", Long.valueOf(-1));
        values.put("cardChannelToken", (String) null);
        values.put("cardTag", Integer.valueOf(-1));
        values.put("restored", Integer.valueOf(0));
        values.put("profileId", Long.valueOf(-1));
        try {
            // Ids from 2 upward each grow by one in a single statement, and ids below 2 keep their
            // value.
            db.execSQL("UPDATE quickPage SET _id = _id + 1 WHERE _id >= " + 2);
            db.insert("quickPage", null, values);
        } catch (SQLiteFullException ex) {
            Log.w(TAG, "updateQuickPageItemIdForInsert error:", ex);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Identical to addDefaultExpressCard except that the card type is 11, so it also takes _id 2
     * and pushes cards at 2 and above up by one; if both run, whichever ran last sits at _id 2 and
     * the other at 3.
     */
    public static void addDefaultEmergencyCard(SQLiteDatabase db, Context context) {
        ContentValues values = new ContentValues();
        values.put("_id", Integer.valueOf(2));
        values.put("type", Integer.valueOf(11));
        values.put("size", Integer.valueOf(0));
        values.put("content", (String) null);
        values.put("widgetId", Integer.valueOf(-1));
        values.put("component", (String) null);
        values.put("reminderTime", Long.valueOf(-1));
        values.put("reminderId", Long.valueOf(-1));
        values.put("cardId", Long.valueOf(-1));
        values.put("cardChannelToken", (String) null);
        values.put("cardTag", Integer.valueOf(-1));
        values.put("restored", Integer.valueOf(0));
        values.put("profileId", Long.valueOf(-1));
        try {
            db.execSQL("UPDATE quickPage SET _id = _id + 1 WHERE _id >= " + 2);
            db.insert("quickPage", null, values);
        } catch (SQLiteFullException ex) {
            Log.w(TAG, "updateQuickPageItemIdForInsert error:", ex);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Returns the largest _id in the named table, which callers increment to pick a new id. The -1
     * start value remains only when the cursor is null or has no row, and that case becomes a
     * RuntimeException, so callers never build an id from it.
     */
    private static int getMaxId(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM " + tableName, null);
        int id = -1;
        if (cursor != null && cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (id == -1) {
            throw new RuntimeException("Error: could not query max id in " + tableName);
        }
        return id;
    }

    /**
     * Returns the _id of the first row the workspace screens query yields; with no ORDER BY, that
     * is whichever row SQLite returns first, not necessarily the lowest rank. An empty table or an
     * ordinary exception leaves the result at 0.
     */
    private static int getFirstScreenIdFromDB(Context context, SQLiteDatabase db) {
        Cursor c = null;
        int firstScreenId = 0;
        try {
            c = db.query(LauncherProviderUtil.getWorkspaceScreensTable(context), null, null, null, null, null, null);
            int indexId = c.getColumnIndexOrThrow("_id");
            if (c.moveToFirst()) {
                firstScreenId = c.getInt(indexId);
            }
        } catch (Exception e) {
            Log.d(TAG, "[getFirstScreenIdFromDB] ex: " + e.getMessage());
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            Log.d(TAG, "[getFirstScreenIdFromDB] firstScreenId: " + 0);
            throw th;
        }
        if (c != null) {
            c.close();
        }
        Log.d(TAG, "[getFirstScreenIdFromDB] firstScreenId: " + firstScreenId);
        return firstScreenId;
    }

    /**
     * Builds package rename tasks for the mms and contacts packages and keeps only those the check
     * below still finds applicable on this device.
     */
    public static ArrayList<LauncherProvider.PackageNameChangeTask> getPackageNameChangeTaskForVersion39(Context context) {
        ArrayList<LauncherProvider.PackageNameChangeTask> tasks = new ArrayList<>();
        tasks.add(new LauncherProvider.PackageNameChangeTask("com.android.mms", "com.ixlalor.mms"));
        tasks.add(new LauncherProvider.PackageNameChangeTask("com.android.contacts", "com.ixlalor.contacts"));
        verifyPackageNameNameTaskValid(tasks, context);
        return tasks;
    }

    /**
     * Both tasks share the same source dialer component but point at different targets, so after
     * filtering zero, one or both may remain, in the order they were added.
     */
    public static ArrayList<LauncherProvider.ComponentNameChangeTask> getComponentNameChangeTaskForVersionAll(Context context) {
        ArrayList<LauncherProvider.ComponentNameChangeTask> tasks = new ArrayList<>();
        tasks.add(new LauncherProvider.ComponentNameChangeTask("com.android.dialer", "com.ixlalor.contacts.activities.OPDialtactsActivity", "com.ixlalor.dialer", "com.android.dialer.oneplus.activity.OPDialtactsActivity"));
        tasks.add(new LauncherProvider.ComponentNameChangeTask("com.android.dialer", "com.ixlalor.contacts.activities.OPDialtactsActivity", "com.google.android.dialer", "com.google.android.dialer.extensions.GoogleDialtactsActivity"));
        verifyComponentNameTaskValid(tasks, context);
        return tasks;
    }

    /**
     * Keeps a task only when the target class is among the launchable activities of the target
     * package for the current user and the source class is not among those of the source package;
     * matching is by class name within each package's list. Invalid tasks are collected first and
     * removed afterwards, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    private static void verifyComponentNameTaskValid(ArrayList<LauncherProvider.ComponentNameChangeTask> tasks, Context context) {
        ArrayList<LauncherProvider.ComponentNameChangeTask> invalidTask = new ArrayList<>();
        for (LauncherProvider.ComponentNameChangeTask task : tasks) {
            boolean afterExist = false;
            for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context).getActivityList(task.afterPackageName, Process.myUserHandle())) {
                if (info.getComponentName().getClassName().equals(task.afterClassName)) {
                    afterExist = true;
                    break;
                }
            }
            if (afterExist) {
                boolean beforeExist = false;
                for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context).getActivityList(task.beforePackageName, Process.myUserHandle())) {
                    if (info.getComponentName().getClassName().equals(task.beforeClassName)) {
                        beforeExist = true;
                        break;
                    }
                }
                if (beforeExist) {
                    invalidTask.add(task);
                }
            } else {
                invalidTask.add(task);
            }
        }
        for (LauncherProvider.ComponentNameChangeTask task : invalidTask) {
            tasks.remove(task);
        }
    }

    /**
     * Package-level form of the check above: a task survives only if the new package has at least
     * one launchable activity for the current user and the old package has none, so with both
     * installed, or neither, the task is dropped.
     */
    private static void verifyPackageNameNameTaskValid(ArrayList<LauncherProvider.PackageNameChangeTask> tasks, Context context) {
        ArrayList<LauncherProvider.PackageNameChangeTask> invalidTask = new ArrayList<>();
        for (LauncherProvider.PackageNameChangeTask task : tasks) {
            if (!(LauncherAppsCompat.getInstance(context).getActivityList(task.afterPackageName, Process.myUserHandle()).size() > 0)) {
                invalidTask.add(task);
            } else if (LauncherAppsCompat.getInstance(context).getActivityList(task.beforePackageName, Process.myUserHandle()).size() > 0) {
                invalidTask.add(task);
            }
        }
        for (LauncherProvider.PackageNameChangeTask task : invalidTask) {
            tasks.remove(task);
        }
    }
}
