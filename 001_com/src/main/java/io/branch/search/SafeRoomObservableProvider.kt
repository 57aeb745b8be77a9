/*
 * Exposes a Room table as LiveData that is refilled by rerunning a read callback whenever the
 * table is invalidated. observe registers an InvalidationTracker observer. Each invalidation posts
 * a refresh to mRunner, which reads a snapshot and posts it to the LiveData. If registration
 * throws IllegalArgumentException, it is retried on the coroutine scope with a growing delay.
 */
package io.branch.search

import android.database.SQLException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import kotlin.math.exp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SafeRoomObservableProvider(
    private val roomDatabase: RoomDatabase,
    private val scope: CoroutineScope,
    private val mRunner: BackgroundHandler,
) {
    /**
     * The returned LiveData has no value until the table's first invalidation.
     */
    fun <T : TableRecord> observe(tableName: String, readMethod: () -> List<T>): LiveData<List<T>> =
        MutableLiveData<List<T>>().also { observeWithRetry(it, tableName, readMethod) }

    private fun <T : TableRecord> postSnapshot(
        data: MutableLiveData<List<T>>,
        readMethod: () -> List<T>
    ) {
        try {
            if (roomDatabase.isOpen) {
                // The read is skipped while the database is closed. A SQLException is logged and
                // leaves the previous value in place.
                data.postValue(readMethod().toMutableList())
            }
        } catch (e: SQLException) {
            BranchLogger.logError("SafeRoomObservableProvider.getObservable", e)
        }
    }

    /**
     * Gives up to three retries after the first attempt. Once retries reaches 0, the failure is
     * only logged and the LiveData never updates.
     */
    private fun <T : TableRecord> observeWithRetry(
        data: MutableLiveData<List<T>>,
        tableName: String,
        readMethod: () -> List<T>,
        retries: Int = 3
    ) {
        try {
            roomDatabase.invalidationTracker.addObserver(TableObserver(data, readMethod, tableName))
        } catch (e: IllegalArgumentException) {
            BranchLogger.logError("SafeRoomObservableProvider.getObservable", e)
            if (retries > 0) {
                scope.launch {
                    // With the default retries, the delays are 500, 1359 and then 3694 ms.
                    val delay = backoffDelay(retries)
                    BranchLogger.log("SafeRoomObservableProvider.getObservable", "Retrying with delay: $delay")
                    delay(delay)
                    observeWithRetry(data, tableName, readMethod, retries - 1)
                }
            }
        }
    }

    private inner class TableObserver<T : TableRecord> (
        private val data: MutableLiveData<List<T>>,
        private val readMethod: () -> List<T>,
        tableName: String
    ) : InvalidationTracker.Observer(tableName) {

        private inner class RefreshRunnable : Runnable {
            override fun run() {
                postSnapshot(data, readMethod)
            }
        }

        override fun onInvalidated(tables: MutableSet<String>) {
            // The read runs on mRunner instead of inside the invalidation callback.
            mRunner.post(RefreshRunnable())
        }
    }

    companion object {
        /**
         * Lower attempt values give longer delays: 500·e^(3−attempt), so attempt 3 gives 500 ms
         * and attempt 1 gives 3694 ms.
         */
        fun backoffDelay(attempt: Int): Long = (500.0 * exp(3.0 - attempt)).toLong()
    }
}
