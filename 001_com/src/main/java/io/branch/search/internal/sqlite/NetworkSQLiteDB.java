/*
 * Abstract Room database exposing one accessor for the network data-usage DAO.
 */
package io.branch.search.internal.sqlite;

import androidx.room.RoomDatabase;

import io.branch.search.NetworkUsageCapper;

public abstract class NetworkSQLiteDB extends RoomDatabase {

    public abstract NetworkUsageCapper dataUsageDao();
}
