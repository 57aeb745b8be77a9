package net.ixlalor.launcher.category.room.offline;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * Read-only access to the preference table of the shipped database.
 */
@Dao
public interface OfflineAppCategoryPreferenceDAO {
    /** The row holding the release the shipped database was made for, or null. */
    @Query("SELECT * FROM preference WHERE name = 'release_timestamp'")
    OfflineAppCategoryPreferenceEntity getReleaseTimestamp();
}
