package io.evrilor.yellowpages;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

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
     * How many callers have the database open: it is opened by the first and closed by the last.
     */
    private AtomicInteger mOpenCounter;


    /**
     * Calls after the first are ignored, including their helper.
     */
    public static void initializeInstance(DatabaseHelper databaseHelper) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                    mDatabaseHelper = databaseHelper;
                    instance.mOpenCounter = new AtomicInteger();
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
     * connection while it is open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        synchronized (DatabaseManager.class) {
            if (mOpenCounter.incrementAndGet() == 1 || mDatabase == null) {
                mDatabase = mDatabaseHelper.getWritableDatabase();
            }
            return mDatabase;

        }
    }

    /**
     * Closes the database once its last user is done with it.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.get() > 0 && mOpenCounter.decrementAndGet() == 0 && mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }


}
