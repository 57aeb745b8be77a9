/*
 * A row of app_category keyed by package name, holding a category id, a custom category id and an
 * int timestamp; getTargetCategoryId chooses which id applies.
 */
package net.ixlalor.launcher.category.room.local;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

import net.ixlalor.launcher.category.AppCategoryManager;

@Entity(tableName = "app_category")
public class AppCategoryEntity {
    @PrimaryKey
    @NonNull
    public String package_name;

    public int category_id = -4;

    public int custom_category_id = -3;

    public int timestamp = 0;

    public AppCategoryEntity() {

    }

    public AppCategoryEntity(String packageName, int categoryId, int timestamp) {
        this.package_name = packageName;
        this.category_id = categoryId;
        this.custom_category_id = -3;
        this.timestamp = timestamp;
    }

    public AppCategoryEntity(String packageName, int categoryId, int customCategoryId,
            int timestamp) {
        this.package_name = packageName;
        this.category_id = categoryId;
        this.custom_category_id = customCategoryId;
        this.timestamp = timestamp;
    }

    /**
     * A custom id other than -3 wins; otherwise category_id is used, with any negative value
     * mapped to 0. For example, custom 7 gives 7; custom -3 with category 5 gives 5; custom -3
     * with category -4 gives 0.
     */
    public int getTargetCategoryId() {
        if (custom_category_id != -3) {
            return custom_category_id;
        } else {
            return category_id >= 0 ? category_id : 0;
        }
    }

    @Override
    final public String toString() {
        return dumpProperties();
    }

    /**
     * toString is final and delegates here, so a subclass changes the text by overriding
     * dumpProperties.
     */
    protected String dumpProperties() {
        return "packageName: " + package_name
                + " categoryId: " + AppCategoryManager.dumpCategoryId(category_id)
                + " customCategoryId: " + AppCategoryManager.dumpCategoryId(custom_category_id)
                + " timestamp: " + timestamp + "(" + new Date(timestamp) + ")";
    }
}
