/*
 * Declares the Room database that holds the app_category and category tables at schema version 1
 * and provides one DAO for each table. It also keeps its own table and column-name constants and
 * hand-written CREATE and DROP statements. The CREATE callback runs createDB when the builder
 * reports a newly created database.
 */
package net.ixlalor.launcher.category.room.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {AppCategoryEntity.class, CategoryEntity.class}, version = 1)
public abstract class AppCategoryDatabase extends RoomDatabase {
    public abstract AppCategoryDAO appCategoryDAO();

    public abstract CategoryDAO categoryDAO();

    // Because of IF NOT EXISTS, tables already present are left untouched. The app_category
    // defaults of -3 for custom_category_id and 0 for timestamp match the field defaults in
    // AppCategoryEntity.
    static private void createDB(SupportSQLiteDatabase db) {
        String createAppCategoryTableSQL =
                "CREATE TABLE IF NOT EXISTS " + Tables.APP_CATEGORY
                        + " (" + AppCategory.COLUMN_PACKAGE_NAME + " TEXT NOT NULL, "
                        + AppCategory.COLUMN_CATEGORY_ID + " INTEGER NOT NULL , "
                        + AppCategory.COLUMN_CUSTOM_CATEGORY_ID + " INTEGER NOT NULL DEFAULT -3 , "
                        + AppCategory.COLUMN_TIME_STAMP + " INTEGER NOT NULL DEFAULT 0 , "
                        + "PRIMARY KEY (" + AppCategory.COLUMN_PACKAGE_NAME + ") );";

        String createCategoryTableSQL =
                "CREATE TABLE IF NOT EXISTS " + Tables.CATEGORY
                        + " (" + Category.COLUMN_CATEGORY_ID + " INTEGER NOT NULL, "
                        + Category.COLUMN_CATEGORY_NAME + " TEXT NOT NULL, "
                        + Category.COLUMN_CATEGORY_PAGE + " INTEGER NOT NULL, "
                        + Category.COLUMN_CATEGORY_RANK + " INTEGER NOT NULL, "
                        + "PRIMARY KEY (" + Category.COLUMN_CATEGORY_ID + ") );";

        db.execSQL(createAppCategoryTableSQL);
        db.execSQL(createCategoryTableSQL);
    }

    // DROP TABLE without IF EXISTS throws if either table is missing; app_category is dropped
    // first.
    static private void clearDB(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE " + Tables.APP_CATEGORY + ";");
        db.execSQL("DROP TABLE " + Tables.CATEGORY + ";");
    }

    // Callback for the database builder: onCreate creates both tables and onOpen does nothing.
    static public final Callback CREATE = new Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            createDB(db);
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {

        }
    };

    // Table and column names that CategoryDAO's query strings are assembled from.
    interface Tables {
        String APP_CATEGORY = "app_category";
        String CATEGORY = "category";
    }

    interface AppCategory {
        String COLUMN_PACKAGE_NAME = "package_name";
        String COLUMN_CATEGORY_ID = "category_id";
        String COLUMN_CUSTOM_CATEGORY_ID = "custom_category_id";
        String COLUMN_TIME_STAMP = "timestamp";
    }

    interface Category {
        String COLUMN_CATEGORY_ID = "category_id";
        String COLUMN_CATEGORY_NAME = "category_name";
        String COLUMN_CATEGORY_PAGE = "page";
        String COLUMN_CATEGORY_RANK = "rank";
    }
}
