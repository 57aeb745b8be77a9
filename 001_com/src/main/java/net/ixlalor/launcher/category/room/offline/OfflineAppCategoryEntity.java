package net.ixlalor.launcher.category.room.offline;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the shipped database: the category of one package.
 */
@Entity(tableName = "app_category")
public class OfflineAppCategoryEntity {
    /**
     * The package name is the key, so a package has at most one category.
     */
    @PrimaryKey
    @NonNull
    public String package_name = "";

    public int category_id;
}
