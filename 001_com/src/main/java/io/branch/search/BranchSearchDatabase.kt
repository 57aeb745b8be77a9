/*
 * Opens the SDK's Room database through ResilientDatabase and exposes its DAOs. The database is
 * built by a provider that supplies the name and the builder.
 */
package io.branch.search

import android.content.Context
import androidx.room.Room
import io.branch.search.internal.sqlite.SQLiteDBInner

private const val DB_NAME = "BranchSdkRoomDatabase"

internal class BranchSearchDatabase(context: Context) :
    ResilientDatabase<SQLiteDBInner>(
        context = context,
        delegate = object : RoomDatabaseProvider<SQLiteDBInner> {
            override fun getName() = DB_NAME

            override fun createDatabase(context: Context) =
                Room.databaseBuilder(context, SQLiteDBInner::class.java, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
        }
    ) {
    // Each accessor reads database on every call and throws a NullPointerException if that DAO is
    // null.
    val analyticsDao get() = database.analyticsDao!!
    val appUsageEventDao get() = database.appUsageEventDao!!
    val appUsageStatsDao get() = database.appUsageStatsDao!!
    val trackingStatusStore get() = database.trackingStatusStore!!
    val localPackageDao get() = database.localPackageDao!!
    val localEntityDao get() = database.localEntityDao!!
}
