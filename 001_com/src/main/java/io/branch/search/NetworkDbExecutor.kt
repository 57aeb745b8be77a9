/*
 * Gives ResilientDatabase the network Room database. getName matches Room's file name, so recovery
 * deletes this file, and a schema change with no migration rebuilds it empty.
 */
package io.branch.search

import android.content.Context
import androidx.room.Room
import io.branch.search.internal.sqlite.NetworkSQLiteDB

internal class NetworkDbExecutor(context: Context) : ResilientDatabase<NetworkSQLiteDB>(
    context,
    delegate = object : RoomDatabaseProvider<NetworkSQLiteDB> {
        override fun getName() = "BranchSdkNetworkRoomDatabase"

        override fun createDatabase(context: Context): NetworkSQLiteDB {
            return Room.databaseBuilder(context, NetworkSQLiteDB::class.java, "BranchSdkNetworkRoomDatabase")
                .fallbackToDestructiveMigration()
                .build()
        }
    }
)
