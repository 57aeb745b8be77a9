package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Room access to the local_entities table: the shortcuts of the installed packages, per user.
 */
public abstract class LocalEntityDao {

    /**
     * Every row of the table, read again each time the table changes.
     */
    public LiveData<List<LocalShortcut>> liveEntities(SafeRoomObservableProvider provider) {
        // A method reference, so every table change runs getAll again.
        Function0<List<LocalShortcut>> callable = this::getAll;
        // The table name the provider watches for changes.
        return provider.observe("local_entities", callable);
    }

    public abstract List<LocalShortcut> getAll();

    public abstract List<LocalShortcut> getByIds(List<String> packageNames);

    public abstract void deleteById(long userId);

    public abstract void updateEntity(String packageName, long userId);

    public abstract void deleteAll();

    public abstract void insertAll(List<LocalShortcut> items);

    /**
     * Runs as two separate calls; the implementation wraps them in one transaction.
     */
    public void replaceAll(List<LocalShortcut> items) {
        // Delete must run before insert, or the new rows would be removed too.
        deleteAll();
        insertAll(items);
    }
}
