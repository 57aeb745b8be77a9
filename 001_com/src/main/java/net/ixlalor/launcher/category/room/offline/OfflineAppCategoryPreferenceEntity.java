package net.ixlalor.launcher.category.room.offline;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One name/value row of the shipped database's preference table, e.g. its release timestamp.
 */
@Entity(tableName = "preference")
public class OfflineAppCategoryPreferenceEntity {
    @PrimaryKey
    @NonNull
    public String name = "";

    /**
     * Nullable text, since the field has no NonNull and so no NOT NULL column.
     */
    public String value;
}
