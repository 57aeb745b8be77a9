/*
 * Provides one shared Room database file whose abstract accessors hand out the four DAOs,
 * including the ResponseItemDao. getInstance builds it lazily with double-checked locking on a
 * volatile field, so concurrent first callers get the same object. The callback only defers to
 * Room's default create and open handling, and the class runs checkPkg when it loads.
 */
package com.heytap.iflow.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.iflow.dao.FeedDao;
import com.heytap.iflow.dao.GuideCardDao;
import com.heytap.iflow.dao.NewsBookmarkDao;
import com.heytap.iflow.dao.ResponseItemDao;

public abstract class IflowDataBase extends RoomDatabase {
    static {
        checkPkg();
    }

    private static final String TAG = "IflowDataBase";
    /**
     * volatile makes a thread that skips the lock see a fully built database once the field is
     * non-null.
     */
    private static volatile IflowDataBase instance;

    public abstract FeedDao feedDao();

    public abstract NewsBookmarkDao newsBookmarkDao();

    public abstract GuideCardDao guideCardDao();

    public abstract ResponseItemDao responseItemDao();

    public static IflowDataBase getInstance(final Context context) {
        if (instance == null) {
            synchronized (IflowDataBase.class) {
                if (instance == null) {
                    // The application context is used, so the singleton does not keep a
                    // short-lived caller such as an Activity.
                    instance = Room
                            .databaseBuilder(context.getApplicationContext(), IflowDataBase.class, "iflow_database.db")
                            .addCallback(new Callback() {
                                static {
                                    checkPkg();
                                }

                                // Exits the process if this class cannot be found by its expected name.
                                public static void checkPkg() {
                                    try {
                                        Class.forName("c o m . h e y t a p . i f l o w . d a t a b a s e . I f l o w D a t a B a s e $ 1"
                                                .replace(" ", ""));
                                    } catch (Exception e) {
                                        System.exit(0);
                                    }
                                }

                                @Override
                                public void onCreate(SupportSQLiteDatabase db) {
                                    super.onCreate(db);
                                }

                                @Override
                                public void onOpen(SupportSQLiteDatabase db) {
                                    super.onOpen(db);

                                }
                            })
                            .fallbackToDestructiveMigrationFrom(1, 2, 3, 4, 5, 6, 7, 8, 9)
                            .build();
                }
            }

        }
        return instance;
    }

    // Exits the process if this class cannot be found by its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d a t a b a s e . I f l o w D a t a B a s e".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
