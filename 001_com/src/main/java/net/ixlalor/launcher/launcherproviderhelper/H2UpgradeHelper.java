/*
 * Upgrades the launcher database from version 25 or 26 to 27. It adds the quick page table through
 * LauncherProviderUtil, inserts a clock widget row, adds integer columns named rank and options,
 * and shifts desktop screen ids down by one when needed. New maximum ids are reported through
 * DataBaseHelperCallback. A failed column add returns -100 instead of a version; the other steps
 * log and swallow their SQL errors.
 */
package net.ixlalor.launcher.launcherproviderhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.ixlalor.launcher.LauncherSettings.Favorites;

public class H2UpgradeHelper {
    private final static String TAG = "H2UpgradeHelper";
    /**
     * Returns the version unchanged.
     */
    public static int upgrade(int version) {
        return version;
    }

    /**
     * Example: 26 yields 27, 24 stays 24. The table and widget are added before the column checks,
     * so a -100 result leaves them in place. A RuntimeException from getMaxId is not caught here.
     */
    public static int upgradeToOOS(SQLiteDatabase db, int version, DataBaseHelperCallback UICallback) {
        // We need to add "quickPages" table
        if (version == 25 || version == 26) {
            Log.d(TAG, "add quickPageTable and column{RANK , OPTIONS} of favorites");
            LauncherProviderUtil.addQuickPageTable(db,false);
            AddInternalClockWidget(db, UICallback);
            if (!LauncherProviderUtil.addIntegerColumn(db, "rank", 0L)) {
                return -100;
            }

            if (!LauncherProviderUtil.addIntegerColumn(db, "options", 0L)) {
                return -100;
            }

            // Shift desktop screen ids down by one when both tables start above zero
            updateScreenId(db, UICallback);

            version = 27;
        }
        return version;
    }

    /**
     * True only when the smallest desktop screen in favorites and the smallest workspaceScreens id
     * are both above zero; for example, minima 1 and 1 give true, while 0 and 1 give false. A
     * query error is logged and gives false.
     */
    private static boolean isNeedUpdateScreenId( SQLiteDatabase db ) {
        Log.d(TAG, "isNeedUpdateScreenId (+) " );

        boolean needupdate = false;

        try {
            Cursor c = db.rawQuery(String.format("SELECT MIN(%s) FROM %s where %s = %d",
                    "screen", "favorites",
                    "container", Favorites.CONTAINER_DESKTOP), null);
            int min_value_Favorite = -1;
            if (c != null && c.moveToNext()) {
                min_value_Favorite = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }

            c = db.rawQuery(String.format("SELECT MIN(%s) FROM %s ",
                    "_id", "workspaceScreens"), null);
            int min_value_Screen = -1;
            if (c != null && c.moveToNext()) {
                min_value_Screen = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }

            if (min_value_Favorite > 0 && min_value_Screen > 0) {
                needupdate = true;
            }
        } catch ( Exception ex ) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        Log.d(TAG, "isNeedUpdateScreenId (-) needupdate = " + needupdate );

        return needupdate;
    }

    private static void updateScreenId( SQLiteDatabase db, DataBaseHelperCallback UICallback )
    {
        Log.d(TAG, "updateScreenId + " );

        if ( !isNeedUpdateScreenId( db ) ) {
            return;
        }

        try {
            // The format produces "screen = screen -1", so a desktop item on screen 2 moves to
            // screen 1.
            db.execSQL(String.format("UPDATE %s SET %s = %s %d where %s = %d",
                    "favorites", "screen", "screen", -1,
                    "container", Favorites.CONTAINER_DESKTOP));

            // Screen ids shift by the same amount so that they keep matching the favorites screen
            // values.
            db.execSQL(String.format("UPDATE %s SET %s = %s %d",
                    "workspaceScreens", "_id", "_id", -1));

            // The maximum is taken over all favorites rows, not only desktop ones, and -1 is
            // reported if no row is read.
            Cursor c = db.rawQuery(String.format("SELECT MAX(%s) FROM %s ",
                    "screen",
                    "favorites"), null);

            int maxId = -1;
            if (c != null && c.moveToNext()) {
                maxId = c.getInt(0);
            }

            if (c != null) {
                c.close();
            }

            UICallback.onMaxScreenIdChange(maxId);

            Log.d(TAG, "success updateScreenId - " );
        } catch ( Exception ex ) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        Log.d(TAG, "updateScreenId - " );
    }

    /**
     * Inserts a 3x2 widget at cell 0,0 on desktop screen 1, using an id one above the current
     * maximum. It runs before the screen shift, so when the shift applies, the widget ends up on
     * screen 0. Only SQLException is caught.
     */
    private static void AddInternalClockWidget(SQLiteDatabase db, DataBaseHelperCallback UICallback) {
        try {
            int maxItemId = getMaxId(db, "favorites");
            maxItemId++;
            ContentValues values = new ContentValues();
            values.put("_id", maxItemId);
            values.put("container", Favorites.CONTAINER_DESKTOP);
            values.put("screen", 1);
            values.put("cellX", 0);
            values.put("cellY", 0);
            values.put("spanX", 3);
            values.put("spanY", 2);

            values.put("itemType", 5);
            values.put("appWidgetId", -100);
            values.put("appWidgetProvider", "net.ixlalor.launcher/net.ixlalor.launcher.internalwidget.clock.ClockWidget");

            db.insert("favorites", null, values);
            UICallback.onMaxItemIdChange(maxItemId);
        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * A result of -1, whether from no cursor row or a stored maximum of -1, is thrown as a
     * RuntimeException rather than returned.
     */
    static int getMaxId(SQLiteDatabase db, String tableName) {
        Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + tableName, null);
        // get the result
        final int maxId = c != null && c.moveToNext() ? c.getInt(0) : -1;
        if (c != null) {
            c.close();
        }
        if (maxId == -1) {
            throw new RuntimeException("Error: could not query max id in "
                    + tableName);
        }
        return maxId;
    }
}
