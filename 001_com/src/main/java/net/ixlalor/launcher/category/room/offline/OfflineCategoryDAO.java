package net.ixlalor.launcher.category.room.offline;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import net.ixlalor.launcher.category.room.local.CategoryEntity;

@Dao
public interface OfflineCategoryDAO {
    /**
     * Rows come ordered by page, then by rank within a page.
     */
    @Query("Select * from category order BY page asc, rank asc")
    List<CategoryEntity> getCategoryList();
}
