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
    // Each DAO getter asserts non-null and throws if the database returns none.
    val dao1 get() = database.analyticsDao!!
    val dao2 get() = database.appUsageEventDao!!
    val dao3 get() = database.appUsageStatsDao!!
    val dao4 get() = database.trackingStatusStore!!
    val dao5 get() = database.localPackageDao!!
    val dao6 get() = database.localEntityDao!!
}
