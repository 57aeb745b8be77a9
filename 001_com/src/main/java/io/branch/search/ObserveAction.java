package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Run on the main thread, it attaches an observer to the live data of one table entry. The
 * observer posts every change to the background thread of the owning {@link SQLiteManager},
 * which copies it into the attached raw databases.
 */
public class ObserveAction implements Function0<Unit> {

    /**
     * Built on init; invoke must run on the main thread since observeForever requires it.
     */
    public ObserveAction(SQLiteManager owner, Map.Entry<DatabaseTable, LiveData<List<TableRecord>>> entry, SearchResultSource handler) {
        this.owner = owner;
        this.entry = entry;
        this.handler = handler;
    }

    public final SQLiteManager owner;
    public final Map.Entry<DatabaseTable, LiveData<List<TableRecord>>> entry;
    public final SearchResultSource handler;

    @Override
    public Unit invoke() {
        LiveData<List<TableRecord>> liveData = entry.getValue();
        // The observer is never removed, so it lives as long as the live data.
        liveData.observeForever(new LiveDataObserver(this));

        return Unit.INSTANCE;
    }

}
