package net.ixlalor.launcher.launcherproviderhelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.net.URISyntaxException;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.LauncherSettings;

/**
 * Table names and schema steps of the launcher database shared by the upgrade helpers.
 */
public class LauncherProviderUtil {
    private static final String TAG = "LauncherProviderUtil";

    /**
     * True when sqlite_master has a row whose tbl_name matches. Index rows carry their table's
     * tbl_name too, so the query is distinct, and the try block closes the cursor.
     */
    public static boolean isTableExists(SQLiteDatabase db, String tableName) {
        try (Cursor c = db.query(true, "sqlite_master", new String[]{"tbl_name"},
                "tbl_name = ?", new String[]{tableName}, null, null, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    public static String getFavoritesTable(Context context) {
        return LauncherSettings.Favorites.TABLE_NAME;
    }

    public static String getWorkspaceScreensTable(Context context) {
        return "workspaceScreens";
    }

    /**
     * Creates the table of the cards of the Shelf, each row's _id being its position; optional
     * adds "IF NOT EXISTS".
     */
    public static void addQuickPageTable(SQLiteDatabase db, boolean optional) {
        // The spaces keep "TABLE" and the table name apart whether or not "IF NOT EXISTS" is
        // added.
        String ifNotExists = optional ? " IF NOT EXISTS " : " ";
        db.execSQL("CREATE TABLE" + ifNotExists + LauncherSettings.QuickPage.TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "type INTEGER,"
                + "size INTEGER,"
                + "content TEXT,"
                + "modified INTEGER NOT NULL DEFAULT 0,"
                + "widgetId INTEGER NOT NULL DEFAULT -1,"
                + "component TEXT,"
                + "reminderTime INTEGER NOT NULL DEFAULT -1,"
                + "reminderId INTEGER NOT NULL DEFAULT -1,"
                + "cardId INTEGER NOT NULL DEFAULT -1,"
                + "cardChannelToken TEXT,"
                + "cardTag INTEGER NOT NULL DEFAULT -1,"
                + "restored INTEGER NOT NULL DEFAULT 0,"
                + "profileId INTEGER NOT NULL DEFAULT -1"
                + ");");
    }

    /**
     * Adds an integer column to the favorites table; false when the database refuses it.
     */
    public static boolean addIntegerColumn(SQLiteDatabase db, String columnName, long defaultValue) {
        // Without setTransactionSuccessful, endTransaction in the finally block rolls the ALTER
        // back. A column that already exists therefore gives false and leaves the table unchanged.
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE favorites ADD COLUMN " + columnName
                    + " INTEGER NOT NULL DEFAULT " + defaultValue + ";");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * The component an application item launches, or null when its intent cannot be read.
     */
    public static ComponentName getComponentNameForApplication(String intentUri) {
        // An item with no intent has no component.
        if (intentUri == null) {
            return null;
        }
        try {
            // The component is null when the parsed intent names none, so callers must handle null
            // even on success.
            return Intent.parseUri(intentUri, 0).getComponent();
        } catch (URISyntaxException e) {
            Log.w(TAG, "getComponentNameForApplication: " + intentUri, e);
            return null;
        }
    }

    public static Intent createAppIntent(int flags, ComponentName componentName) {
        // The given flags are added to those the launch intent already carries and do not replace
        // them.
        return AppInfo.makeLaunchIntent(componentName).addFlags(flags);
    }
}
