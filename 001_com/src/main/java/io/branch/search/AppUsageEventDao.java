/*
 * Abstract store for app usage events: subclasses supply the queries, and insertAndTrim and
 * observeEvents build on them. insertAndTrim writes batches and then caps the table, while
 * observeEvents merges two live queries over the same table.
 */
package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

public abstract class AppUsageEventDao {
    public abstract void insertEvents(List<AppUsageEvent> usageRecords);

    /**
     * Batches are pulled from the Sequence one at a time, so a lazy sequence is consumed as it is
     * inserted. Trimming runs once, after the last batch, with 2000 passed as remaining.
     */
    public void insertAndTrim(Sequence<List<AppUsageEvent>> usageRecords) {
        for (Iterator<List<AppUsageEvent>> iterator = usageRecords.iterator(); iterator.hasNext();) {
            List<AppUsageEvent> records = iterator.next();
            insertEvents(records);
        }
        trimEvents(2000);
    }

    public abstract List<AppUsageEvent> getRecentEvents(int limit);

    public abstract List<AppUsageEvent> getAllEvents();

    public abstract void trimEvents(int remaining);

    /**
     * Observes the app_usage_event table, merging all events with the 100 most recent ones.
     * @param rooms an object that can map Queries into LiveData
     */
    public LiveData<List<AppUsageEvent>> observeEvents(SafeRoomObservableProvider rooms) {
        return LiveDataUtils.mergeLiveLists(
                rooms.observe("app_usage_event", this::getAllEvents),
                rooms.observe("app_usage_event", () -> getRecentEvents(100))
        );
    }
}
