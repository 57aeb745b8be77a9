package net.ixlalor.launcher.category.room.offline;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OfflineAppCategoryDAO {
    /**
     * Unknown packages give no row. Since package_name is the primary key, each name matches at
     * most one row.
     */
    @Query("SELECT * FROM app_category WHERE package_name IN (:packageNames)")
    List<OfflineAppCategoryEntity> loadCategoryByPackageNames(List<String> packageNames);
}
