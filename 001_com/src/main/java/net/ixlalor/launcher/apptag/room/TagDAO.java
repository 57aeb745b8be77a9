package net.ixlalor.launcher.apptag.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TagDAO {
    /**
     * REPLACE overwrites any existing row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TagEntity> tags);

    /**
     * There is no ORDER BY, so SQLite returns the rows in no set order.
     */
    @Query("SELECT * FROM " + TagDatabase.Tables.TAG)
    List<TagEntity> getTagList();
}
