package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Storage access for the local shortcuts.
 */
public abstract class LocalShortcutDao {
    /**
     * Returns a LiveData of all stored shortcuts, served under the "local_entities" key.
     */
    public LiveData<List<LocalShortcut>> observeAll(SafeRoomObservableProvider provider) {
        // The supplier re-reads getAll each time the provider calls it.
        return provider.observe("local_entities", new Function0<List<LocalShortcut>>() {
            @Override
            public List<LocalShortcut> invoke() {
                return LocalShortcutDao.this.getAll();
            }
        });
    }

    public abstract List<LocalShortcut> getAll();

    public abstract List<LocalShortcut> getByKeys(List<String> keys);

    public abstract void delete(long id);

    public abstract void delete(String key, long id);

    public abstract void deleteAll();

    public abstract void insertAll(List<LocalShortcut> shortcuts);

    /**
     * Clears the stored shortcuts and stores the given ones instead.
     */
    public void replaceAll(List<LocalShortcut> shortcuts) {
        // Runs as two separate calls, so readers between them can see an empty store.
        deleteAll();
        insertAll(shortcuts);
    }
}
