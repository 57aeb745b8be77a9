/*
 * Defines storage for tracking status records, and on top of its abstract methods caps the history
 * size and exposes the history as LiveData.
 */
package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;

public abstract class TrackingStatusStore {

    public abstract List<TrackingStatusRecord> getHistory();

    public abstract void insert(TrackingStatusRecord record);

    public abstract int count();

    public void trimAndInsert(TrackingStatusRecord record) {
        // At 100 or more rows, all rows with the oldest timestamp are dropped first. If two rows
        // share it, 100 becomes 98, then 99 after the insert.
        if (count() >= 100) {
            deleteOldest();
        }
        insert(record);
    }

    public abstract void deleteOldest();

    @Nullable
    public abstract TrackingStatusRecord getLatest();


    public LiveData<List<TrackingStatusRecord>> observeHistory(@NonNull SafeRoomObservableProvider provider) {
        return provider.observe("tracking_status_history", new Function0<List<TrackingStatusRecord>>() {
            @Override
            public List<TrackingStatusRecord> invoke() {
                return getHistory();
            }
        });
    }
}
