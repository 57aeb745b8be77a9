/*
 * Runs on the SQLiteManager background handler. It passes one changed table's rows to
 * maybeCopyIntoRawDatabase for every raw database the source lists, and the whitelist check there
 * decides which of them take the copy.
 */
package io.branch.search;

import java.util.List;

public class ObserverDispatch implements Runnable {
    public final List value;
    public final LiveDataObserver observer;

    public ObserverDispatch(LiveDataObserver observer, List value) {
        this.observer = observer;
        this.value = value;
    }

    @Override
    public void run() {
        // The entries are read when run executes, not when the change was observed, so a database
        // attached in between still receives this update.
        for (RawSqliteDatabase sq : observer.action.handler.getEntries()) {

            // copy into each attached database that whitelists this table
            DatabaseTable type = observer.action.entry.getKey();
            observer.action.owner.maybeCopyIntoRawDatabase(type, value, sq);
        }
    }
}
