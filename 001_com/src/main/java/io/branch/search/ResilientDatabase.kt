package io.branch.search

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.RoomDatabase
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Wraps a Room database that is swapped for a fresh, empty one whenever a SQLiteException shows
 * corruption.
 */
internal open class ResilientDatabase<T : RoomDatabase> constructor(
    private val context: Context,
    val delegate: RoomDatabaseProvider<T>
) {
    /**
     * Serialises the close, delete and recreate steps so two failing callers cannot swap the
     * instance at once.
     */
    private val lock = ReentrantLock()

    /**
     * The underlying Room DB instance.  Note that this can be different each time due to corruption.  If a [SQLiteException] is encountered,
     * this will close the DB, delete the underlying file(s) and create a new instance.
     */
    var database: T = delegate.createDatabase(context)

    /**
     * Reading every row of sqlite_master on construction finds corruption at once instead of on
     * first use.
     */
    init {
        // Integrity check on construction, so a corrupt database is recreated right away.
        executeWithRecovery {
            // Basic integrity check that reads every row of sqlite_master.
            it.openHelper.writableDatabase.query("SELECT * FROM sqlite_master").use { cursor ->
                while (cursor.moveToNext()) {
                }
            }
        }
    }

    /**
     * Convenience method for executing a block of code against the room database and
     * returning a default value in event of a [RuntimeException], which is logged.
     */
    @Suppress("TooGenericExceptionCaught")
    fun <R> executeOrDefault(defaultValue: R, method: String, func: T.() -> R): R {
        // Any RuntimeException, SQLiteException included, is logged and turned into the default;
        // no recovery is tried here.
        return try {
            func(database)
        } catch (e: RuntimeException) {
            BranchLogger.logWithError(delegate.name, method, e)
            defaultValue
        }
    }

    /**
     * Convenience method for executing a block of code against the [database] in a "resilient" manner.
     * IE, if the block throws a [SQLiteException], the database is closed, deleted and
     * re-constructed, then the block is performed again.
     */
    fun <R> executeWithRecovery(func: (T) -> R): R {
        return try {
            func(database)
        } catch (e: SQLiteException) {
            // Only the recovery path takes the lock; a normal query runs unlocked against whatever
            // instance is current.
            lock.withLock {
                // Our DB is corrupt, so we should close it and create a new instance.
                val closeSuccessful = try {
                    // A failed close is only logged, so deletion and recreation still go ahead.
                    database.close()
                    true
                } catch (e: Exception) {
                    false
                }

                // All data in the old file is lost; the new instance starts empty.
                val deleteSuccessful = context.deleteDatabase(delegate.name)

                // Create a new version of the database now that we've attempted to clean up the old one.
                database = delegate.createDatabase(context)
                // The log records whether close and delete worked, to help when recovery keeps
                // repeating.
                BranchLogger.log(
                    delegate.name,
                    "Corrupt with ${e::class.java.simpleName} | close -> $closeSuccessful delete -> $deleteSuccessful"
                )
            }

            // Execute the op again against the new instance.
            func(database)
        }
    }
}
