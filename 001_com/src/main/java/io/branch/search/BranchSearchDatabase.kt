package io.branch.search

import android.content.Context
import androidx.room.Room
import io.branch.search.internal.sqlite.SQLiteDBInner

private const val DB_NAME = "BranchSdkRoomDatabase"

internal class BranchSearchDatabase(context: Context) :
    ResilientDatabase<SQLiteDBInner>(
        context = context,
        provider = object : RoomDatabaseProvider<SQLiteDBInner> {
            override val name = DB_NAME

            override fun createDatabase(context: Context) =
                Room.databaseBuilder(context, SQLiteDBInner::class.java, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
        }
    ) {
    // Each DAO getter asserts non-null and throws if the database returns none.
    val appDao get() = database.appDao()!!
    val linkDao get() = database.linkDao()!!
    val analyticsDao get() = database.analyticsDao()!!
    val configDao get() = database.configDao()!!
    val cacheDao get() = database.cacheDao()!!
    val historyDao get() = database.historyDao()!!
}
