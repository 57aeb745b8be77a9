/*
 * Manages a SQLite file named category.db through SQLiteOpenHelper. It holds an app_category table
 * that maps package names to category ids, and a category table of named categories with a page
 * and a rank. onCreate builds both tables on first open. Every other method opens the readable or
 * writable database on demand, runs one query or one insert per row, and maps cursors into
 * AppCategoryEntity or CategoryEntity objects. Writes replace on conflict, so a row whose primary
 * key already exists is overwritten.
 */
package net.ixlalor.launcher.category.room.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the category.db database directly with SQL statements.
 */
public class LocalAppCategoryDatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the stored version; raising it makes the helper call
     * onUpgrade on existing databases.
     */
    private static final int DB_VERSION = 1;

    public LocalAppCategoryDatabaseHelper(Context context) {
        super(context, "category.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Defaults apply when an insert omits a column: custom_category_id becomes -3 and
        // timestamp becomes 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS app_category" +
                " (package_name TEXT NOT NULL, " +
                "category_id INTEGER NOT NULL , " +
                "custom_category_id INTEGER NOT NULL DEFAULT -3 , " +
                "timestamp INTEGER NOT NULL DEFAULT 0 , " +
                "PRIMARY KEY (package_name) );");

        // category_name is NOT NULL here, so the database rejects an entity with a null name.
        db.execSQL("CREATE TABLE IF NOT EXISTS category" +
                " (category_id INTEGER NOT NULL, " +
                "category_name TEXT NOT NULL, " +
                "page INTEGER NOT NULL, " +
                "rank INTEGER NOT NULL, " +
                "PRIMARY KEY (category_id) );");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the app_category rows whose package_name is in pkgNames; names with no row are
     * simply absent, and a name repeated in the input still matches once.
     */
    public List<AppCategoryEntity> loadCategoryByPackageNames(List<String> pkgNames) {
        List<AppCategoryEntity> ret = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("package_name").append(" in (");
        boolean isFirst = true;
        for (String pkgName : pkgNames) {
            if (!isFirst) {
                sb.append(",");
            }
            isFirst = false;
            // Each name is quoted with its single quotes doubled, so ["a","o'b"] gives
            // package_name in ('a','o''b'); a null element becomes the text 'null' through
            // String.valueOf.
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(pkgName)));
        }
        sb.append(")");
        // Null columns and null selection args select every column with only the built clause;
        // try-with-resources closes the cursor on every exit.
        try (Cursor cursor = this.getReadableDatabase().query("app_category", null, sb.toString(), null, null, null, null)) {
            // The count check makes sure moveToFirst lands on a row before the do-while reads it;
            // an empty result returns the empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int pkgIndex = cursor.getColumnIndex("package_name");
                int catIdIndex = cursor.getColumnIndex("category_id");
                int customCatIdIndex = cursor.getColumnIndex("custom_category_id");
                int timeStampIndex = cursor.getColumnIndex("timestamp");
                do {
                    AppCategoryEntity appCategoryEntity = new AppCategoryEntity();
                    appCategoryEntity.package_name = cursor.getString(pkgIndex);
                    appCategoryEntity.category_id = cursor.getInt(catIdIndex);
                    appCategoryEntity.custom_category_id = cursor.getInt(customCatIdIndex);
                    appCategoryEntity.timestamp = cursor.getInt(timeStampIndex);
                    ret.add(appCategoryEntity);
                } while (cursor.moveToNext());
            }
        }
        return ret;
    }

    /**
     * Uses the same row mapping as loadCategoryByPackageNames, but over the whole table in
     * SQLite's row order.
     */
    public List<AppCategoryEntity> loadAllAppCategories() {
        List<AppCategoryEntity> ret = new ArrayList<>();
        try (Cursor cursor = this.getReadableDatabase().query("app_category", null, null, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int pkgIndex = cursor.getColumnIndex("package_name");
                int catIdIndex = cursor.getColumnIndex("category_id");
                int customCatIdIndex = cursor.getColumnIndex("custom_category_id");
                int timeStampIndex = cursor.getColumnIndex("timestamp");
                do {
                    AppCategoryEntity appCategoryEntity = new AppCategoryEntity();
                    appCategoryEntity.package_name = cursor.getString(pkgIndex);
                    appCategoryEntity.category_id = cursor.getInt(catIdIndex);
                    appCategoryEntity.custom_category_id = cursor.getInt(customCatIdIndex);
                    appCategoryEntity.timestamp = cursor.getInt(timeStampIndex);
                    ret.add(appCategoryEntity);
                } while (cursor.moveToNext());
            }
        }
        return ret;
    }

    public void insertAllAppCategory(List<AppCategoryEntity> categories) {
        // One ContentValues is reused; all four keys are overwritten on each pass, so no value
        // carries over between rows.
        ContentValues contentValues = new ContentValues();
        for (AppCategoryEntity category : categories) {
            contentValues.put("package_name", category.package_name);
            contentValues.put("category_id", category.category_id);
            contentValues.put("custom_category_id", category.custom_category_id);
            contentValues.put("timestamp", category.timestamp);
            // Each row is a separate insert, so rows before one that fails stay stored;
            // CONFLICT_REPLACE overwrites any row with the same package_name.
            this.getWritableDatabase().insertWithOnConflict("app_category", null,
                    contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public CategoryEntity getLargestCategoryIdEntity() {
        // Ordering by category_id descending with limit "1" returns only the highest id; an empty
        // table falls through to null.
        try (Cursor cursor = this.getReadableDatabase().query("category", null, null, null, null, null, "category_id DESC", "1")) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int catIdIndex = cursor.getColumnIndex("category_id");
                int catNameIndex = cursor.getColumnIndex("category_name");
                int pageIndex = cursor.getColumnIndex("page");
                int rankIndex = cursor.getColumnIndex("rank");
                CategoryEntity entity = new CategoryEntity();
                entity.category_id = cursor.getInt(catIdIndex);
                entity.category_name = cursor.getString(catNameIndex);
                entity.page =  cursor.getInt(pageIndex);
                entity.rank = cursor.getInt(rankIndex);
                return entity;
            }
        }
        return null;
    }

    public List<CategoryEntity> getCategoryList() {
        List<CategoryEntity> ret = new ArrayList<>();
        // No ordering is requested, so callers that need page and rank order can sort with
        // CategoryEntity.CategoryEntityComparator.
        try (Cursor cursor = this.getReadableDatabase().query("category", null, null, null, null, null, null )) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int catIdIndex = cursor.getColumnIndex("category_id");
                int catNameIndex = cursor.getColumnIndex("category_name");
                int pageIndex = cursor.getColumnIndex("page");
                int rankIndex = cursor.getColumnIndex("rank");
                do {
                    CategoryEntity entity = new CategoryEntity();
                    entity.category_id = cursor.getInt(catIdIndex);
                    entity.category_name = cursor.getString(catNameIndex);
                    entity.page =  cursor.getInt(pageIndex);
                    entity.rank = cursor.getInt(rankIndex);
                    ret.add(entity);
                } while (cursor.moveToNext());
            }
        }
        return ret;
    }

    public void insertAll(List<CategoryEntity> categories) {
        // Delegates row by row, so each entity is upserted on its own, and a later duplicate id in
        // the same list replaces the earlier one.
        for (CategoryEntity entity : categories) {
            insert(entity);
        }
    }

    public void insert(CategoryEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category_id", entity.category_id);
        contentValues.put("category_name", entity.category_name);
        contentValues.put("page", entity.page);
        contentValues.put("rank", entity.rank);
        // Replaces any existing row with the same category_id.
        this.getWritableDatabase().insertWithOnConflict("category", null,
                contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
