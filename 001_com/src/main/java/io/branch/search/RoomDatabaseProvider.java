package io.branch.search;

import android.content.Context;

import androidx.room.RoomDatabase;

/**
 * Provides a room-based database.
 * @param <T> The type of database the provider provides
 */
public interface RoomDatabaseProvider<T extends RoomDatabase> {
    /**
     * The name of the database this provider creates.
     */
    String getName();
    T createDatabase(Context context);
}
