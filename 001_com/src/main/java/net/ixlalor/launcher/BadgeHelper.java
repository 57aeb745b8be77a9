/*
 * Manages the SQLite file "badge.db", whose one table maps a text key to an integer count that
 * defaults to 0. Version changes do nothing, and createEmptyDB rebuilds the table empty.
 */
package net.ixlalor.launcher;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BadgeHelper extends SQLiteOpenHelper {
    private static final String TAG = BadgeHelper.class.getSimpleName();

    private static final int DB_VERSION = 1;

    public BadgeHelper(Context context) {
        super(context, "badge.db", null, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No-op
    }

    /**
     * This override replaces SQLiteOpenHelper's default, which throws on a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No-op
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "creating badge database");
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS badge ("
                    + "packageUserKey TEXT PRIMARY KEY, "
                    + "count INTEGER NOT NULL DEFAULT 0 );");
        } catch (SQLException ex) {
            // The error is only logged, not rethrown.
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    void createEmptyDB(SQLiteDatabase db) {
        // If dropping or recreating throws, endTransaction runs without setTransactionSuccessful,
        // so both steps roll back.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS badge");
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
