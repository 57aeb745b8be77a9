/*
 * Room data-access interface for the category table. It upserts one or many rows, replacing any
 * row with the same category_id, and it returns a rank-ordered list, returns the row with the
 * highest id, and deletes by entity.
 */
package net.ixlalor.launcher.category.room.local;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoryDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CategoryEntity> categories);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CategoryEntity category);

    @Query("SELECT * FROM " + AppCategoryDatabase.Tables.CATEGORY
            + " ORDER BY " + AppCategoryDatabase.Category.COLUMN_CATEGORY_RANK)
    List<CategoryEntity> getCategoryList();

    /**
     * The subquery picks max(category_id), so the result is that single row, or null when the
     * table is empty.
     */
    @Query("SELECT * FROM " + AppCategoryDatabase.Tables.CATEGORY
            + " where " + AppCategoryDatabase.Category.COLUMN_CATEGORY_ID + "=( SELECT max("
            + AppCategoryDatabase.Category.COLUMN_CATEGORY_ID + ") from "
            + AppCategoryDatabase.Tables.CATEGORY + ")")
    CategoryEntity getLargestCategoryIdEntity();

    @Delete
    void deleteCategory(CategoryEntity entity);
}
