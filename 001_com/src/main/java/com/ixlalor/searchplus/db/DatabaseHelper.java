/*
 * Opens the app's SQLite database through one process-wide helper and creates the recent-item
 * tables from DBSchema the first time the file is made.
 */
package com.ixlalor.searchplus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlalor.searchplus.util.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Name of the database file; VERSION is stored in the file and compared with it on each open.
     */
    private static final String DB_NAME = "OPSearchPlus";
    private static final int VERSION = 8;

    /**
     * Serializes getWritableDatabase calls on this instance.
     */
    private final Object mLock = new Object();

    private static DatabaseHelper mDatabaseHelper;

    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;
    }

    /**
     * synchronized so concurrent first calls create only one helper. It keeps the application
     * context, so the singleton holds no Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context mContext) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(mContext.getApplicationContext());
        }
        return mDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.d(LOG_TAG, "onCreate - start");

        // Runs the statements in array order while the database is being created; a failing
        // statement throws out of onCreate.
        for (String sql : DBSchema.CREATE_TABLES) {
            database.execSQL(sql);
        }

        LogUtil.d(LOG_TAG, "onCreate - end");
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (mLock) {
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
