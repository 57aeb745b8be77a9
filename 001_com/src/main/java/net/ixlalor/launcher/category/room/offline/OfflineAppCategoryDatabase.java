package net.ixlalor.launcher.category.room.offline;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import net.ixlalor.launcher.category.room.local.CategoryEntity;

/**
 * The category database that ships as a raw resource and is copied in place before it is opened.
 * Version 2 added the preference table, version 3 the category table.
 */
@Database(entities = {OfflineAppCategoryEntity.class, OfflineAppCategoryPreferenceEntity.class,
        CategoryEntity.class}, version = 3)
public abstract class OfflineAppCategoryDatabase extends RoomDatabase {
    public abstract OfflineAppCategoryDAO offlineAppCategoryDAO();

    public abstract OfflineAppCategoryPreferenceDAO offlineAppCategoryPreferenceDAO();

    public abstract OfflineCategoryDAO offlineCategoryDAO();

    // Room runs this only if it is added to the builder. An upgrade from 1 to 3 runs this and then
    // MIGRATION_2_3.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `preference` (`name` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`))");
        }
    };

    // The table must match CategoryEntity column for column, or validation fails after the
    // upgrade. IF NOT EXISTS keeps this harmless on a file that already has the table.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `rank` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`category_id`))");
        }
    };
}
