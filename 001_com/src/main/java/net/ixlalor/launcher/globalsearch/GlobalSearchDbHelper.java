/*
 * Creates and versions the SQLite database that stores app and contact search history. It keeps
 * one table for each, with launch counts and history times.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ixlalor.launcher.util.Logger;

public class GlobalSearchDbHelper extends SQLiteOpenHelper {
    final private static String TAG = GlobalSearchDbHelper.class.getSimpleName();

    public GlobalSearchDbHelper(Context context) {
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE global_search_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, component_name CHAR, "
                + "package_name CHAR, launch_count INTEGER, history_time INTEGER);");
        // Contact rows reuse the contact's id. That column is not declared a key, so the table
        // itself allows repeated ids.
        db.execSQL("CREATE TABLE global_search_contacts (_id INTEGER, display_name CHAR, "
                + "photo_thumbnail_uri CHAR, launch_count INTEGER, history_time INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, discarding all stored
        // history.
        db.execSQL("DROP TABLE IF EXISTS global_search_apps");
        db.execSQL("DROP TABLE IF EXISTS global_search_contacts");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e(TAG, "the databases version downgraded from %d to %d", oldVersion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS global_search_apps");
        db.execSQL("DROP TABLE IF EXISTS global_search_contacts");
        onCreate(db);
    }
}
