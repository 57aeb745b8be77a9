package net.ixlalor.launcher.apptag.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import net.ixlalor.launcher.apptag.AppTagItem;

/**
 * One row of the tag table: a tag of the drawer with its name, where it came from and its place.
 */
@Entity(tableName = TagDatabase.Tables.TAG)
public class TagEntity {

    @PrimaryKey
    public int id;

    public int source;

    /**
     * The "" default keeps the no-arg constructor from leaving null in a NOT NULL column.
     */
    @NonNull
    public String name = "";

    public int page;

    public int rank;

    public TagEntity() {
    }

    /**
     * item.getName() must not return null, or inserting this entity fails.
     */
    public TagEntity(AppTagItem item) {
        id = item.getId();
        source = item.getSource();
        name = item.getName();
        page = item.getPage();
        rank = item.getRank();
    }
}
