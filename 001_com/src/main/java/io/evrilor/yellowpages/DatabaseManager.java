package io.evrilor.yellowpages;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the shared writable database.
 */
public class DatabaseManager {
    private static final String TAG = "DatabaseManager";
    /**
     * Singleton pattern
     */
    private static DatabaseManager instance;
    private static DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Created but never read or changed by the code shown.
     */
    private AtomicBoolean mOpenCounter;


    /**
     * Calls after the first are ignored, including their helper.
     */
    public static void initializeInstance(DatabaseHelper databaseHelper) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                    mDatabaseHelper = databaseHelper;
                    instance.mOpenCounter = new AtomicBoolean();
                }
            }

        }
    }

    /**
     * initializeInstance must run before any DAO call, or every database method throws here.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        } else {
            return instance;
        }

    }

    /**
     * Locks both the instance and the class; getWritableDatabase returns the same cached
     * connection on each call, which is why never closing works.
     */
    public synchronized SQLiteDatabase openDatabase() {
        synchronized (DatabaseManager.class) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
            return mDatabase;

        }
    }

    /**
     * The database is kept open; nothing is closed here.
     */
    public synchronized void closeDatabase() {
    }


}
