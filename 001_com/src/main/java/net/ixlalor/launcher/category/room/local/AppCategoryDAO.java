/*
 * Room data-access interface for the app_category table. It upserts entities, so a row with the
 * same package name is replaced, and it reads rows by a list of package names or reads the whole
 * table.
 */
package net.ixlalor.launcher.category.room.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppCategoryDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AppCategoryEntity> entities);

    @Query("Select * from app_category WHERE package_name IN (:packageNames)")
    List<AppCategoryEntity> loadCategoryByPackageNames(List<String> packageNames);

    @Query("Select * from app_category")
    List<AppCategoryEntity> loadAllAppCategories();
}
