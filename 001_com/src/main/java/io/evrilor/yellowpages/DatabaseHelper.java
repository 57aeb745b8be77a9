/*
 * Opens the yellowpages SQLite file as a process-wide singleton at schema version 1, creating the
 * mask table from MaskDAO's create statement when the file is first created.
 */
package io.evrilor.yellowpages;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static volatile DatabaseHelper mInstance = null;
    /**
     * Read only in the private constructor, so a new name takes effect only if set before the
     * first getInstance call.
     */
    public static String DB_NAME = "yellowpages.db";

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DatabaseHelper getInstance(Context context) {
        synchronized (DatabaseHelper.class) {
            if (mInstance == null) {
                synchronized (DatabaseHelper.class) {
                    if (mInstance == null) {
                        mInstance = new DatabaseHelper(context);
                    }
                }
            }
            return mInstance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MaskDAO.getInstance().getCreateQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
