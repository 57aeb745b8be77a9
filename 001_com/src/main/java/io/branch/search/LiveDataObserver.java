/*
 * Receives LiveData table updates and posts each non-null list to the owning SQLiteManager's
 * background handler as an ObserverDispatch, so that copying into raw databases runs on that
 * thread.
 */
package io.branch.search;

import androidx.lifecycle.Observer;

import java.util.List;

public class LiveDataObserver implements Observer<List<TableRecord>> {

    public final ObserveAction action;

    public LiveDataObserver(ObserveAction action) {
        this.action = action;
    }

    @Override
    public void onChanged(final List<TableRecord> value) {
        // A null list is dropped before posting, so background copies are only ever given a real
        // list.
        if (value == null) {
            return;
        }

        // dispatch object to post to background, and return
        action.owner.backgroundHandler.post(new ObserverDispatch(this, value));
    }
}
