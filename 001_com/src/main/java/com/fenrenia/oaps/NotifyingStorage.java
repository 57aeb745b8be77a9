/*
 * Wraps another Storage and tells registered listeners about every write. Values pass through the
 * subclass's merge. Stored values are merged into the existing object. Everything handed out is a
 * fresh merge(null, value) copy, whether from get, getAll, snapshot or a notification. Each write
 * calls the notifier, a StorageListenerAdapter that turns the event into a numeric code and calls
 * notifyListeners or notifyMapListeners. Those methods deliver the event synchronously, on the
 * writing thread, to each live listener that is held weakly.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class NotifyingStorage implements Storage {

    protected Storage storage = null;
    /**
     * Keyed by listener hashCode and holding only weak references, so a listener must be kept
     * reachable elsewhere to keep receiving events. Cleared entries are pruned during delivery.
     */
    private Map<Integer, WeakReference<StorageListener>> listeners = new ConcurrentHashMap<Integer, WeakReference<StorageListener>>();
    /**
     * Writes call this internal dispatcher rather than the listeners directly.
     */
    protected StorageListener notifier = new StorageListenerAdapter(this);

    /**
     * These codes are shared with StorageListenerAdapter, which passes the literals 1 to 6. If
     * only one side changes, events fall into the switch default and are dropped.
     */
    private final int insertCode = 1;
    private final int changeCode = 2;
    private final int deleteCode = 3;
    private final int insertAllCode = 4;
    private final int changeAllCode = 5;
    private final int deleteAllCode = 6;

    public NotifyingStorage(Storage storage) {

        this.storage = storage;
    }

    /**
     * put and update behave the same way: store decides between insert and change based on whether
     * the key already exists.
     */
    @Override
    public void put(String key, DownloadInfo value) {
        store(key, value);
    }

    @Override
    public DownloadInfo remove(String key) {

        // A null key returns null without touching the wrapped storage. Only an actual removal
        // fires onDelete, so removing a missing key raises no event.
        if (null == key) {
            return null;
        }

        DownloadInfo value = storage.remove(key);
        if (null != value) {
            notifier.onDelete(key, value);
        }
        return value;
    }

    @Override
    public DownloadInfo get(String key) {

        DownloadInfo value = storage.get(key);
        if (null != value) {
            // Hands out a detached copy, so changes made by the caller do not reach the stored
            // object.
            value = merge(null, value);
        }

        return value;
    }

    @Override
    public void update(String key, DownloadInfo value) {
        store(key, value);
    }

    @Override
    public void putAll(Map<String, DownloadInfo> map) {

        if (null == map || map.isEmpty()) {
            return;
        }

        // Uses the wrapped storage's snapshot as the originals. With MemoryStorage that is the
        // live map, so merge inside split writes into existing stored objects before putAll runs.
        Map<String, DownloadInfo>[] maps = split(map, storage.snapshot());
        Map<String, DownloadInfo> insert = maps[0];
        Map<String, DownloadInfo> notify = maps[1];
        storage.putAll(insert);
        // Fires even when every value was null and notify is empty, so listeners can receive an
        // empty map.
        notifier.onInsertAll(notify);
    }

    @Override
    public Map<String, DownloadInfo> removeAll(String... keys) {

        if (null == keys || keys.length == 0) {
            return new HashMap<String, DownloadInfo>();
        }

        // The wrapped storage returns only keys it held, so the notification lists just those. If
        // nothing was removed, no event is sent.
        Map<String, DownloadInfo> map = storage.removeAll(keys);
        if (null != map && !map.isEmpty()) {
            notifier.onDeleteAll(map);
            return map;
        }

        return new HashMap<String, DownloadInfo>();
    }

    @Override
    public Map<String, DownloadInfo> getAll(String... keys) {

        // With MemoryStorage, null or empty keys give null, which copyInfos turns into an empty
        // map.
        Map<String, DownloadInfo> map = storage.getAll(keys);
        return copyInfos(map);
    }

    @Override
    public void updateAll(Map<String, DownloadInfo> values) {

        if (null == values || values.isEmpty()) {
            return;
        }

        // Example: values {A: failed, B: null} with A already stored. A is merged into its stored
        // object, B is skipped, and onChangeAll receives a copy of A only.
        Map<String, DownloadInfo>[] maps = split(values, storage.snapshot());
        Map<String, DownloadInfo> update = maps[0];
        Map<String, DownloadInfo> notify = maps[1];
        storage.updateAll(update);
        // Every entry is reported as a change, including keys the wrapped storage did not hold
        // before.
        notifier.onChangeAll(notify);
    }

    @Override
    public Map<String, DownloadInfo> snapshot() {

        return copyInfos(storage.snapshot());
    }

    public boolean contains(String key) {

        // True only when a non-null value is stored.
        return null != storage.get(key);
    }

    /**
     * A null key or null value is ignored and raises no event. Example: the first call for key A
     * finds no original, so it calls put and onInsert; a later call for A calls update and
     * onChange2. In both cases listeners receive their own copy rather than the stored object.
     */
    protected void store(String key, DownloadInfo value) {

        if (null == key || null == value) {
            return;
        }

        DownloadInfo original = null;
        DownloadInfo newValue = null;
        original = storage.get(key);
        newValue = merge(original, value);

        if (null != original) {
            storage.update(key, newValue);
            notifier.onChange2(key, merge(null, newValue));
        } else {
            storage.put(key, newValue);
            notifier.onInsert(key, merge(null, newValue));
        }
    }

    protected abstract DownloadInfo merge(DownloadInfo target,
                                          DownloadInfo value);

    /**
     * Skips null input and null values, and always returns a new HashMap of copies.
     */
    private Map<String, DownloadInfo> copyInfos(Map<String, DownloadInfo> map) {

        Map<String, DownloadInfo> result = new HashMap<String, DownloadInfo>();
        if (null != map && !map.isEmpty()) {
            for (String key : map.keySet()) {
                DownloadInfo value = map.get(key);
                if (null != value) {
                    result.put(key, merge(null, value));
                }
            }
        }
        return result;
    }

    /**
     * Returns the merged values to store at index 0 and detached copies to notify at index 1.
     */
    private Map<String, DownloadInfo>[] split(
            Map<String, DownloadInfo> newMap,
            Map<String, DownloadInfo> originMap) {

        HashMap<String, DownloadInfo> newValues = new HashMap<String, DownloadInfo>();
        HashMap<String, DownloadInfo> notifyValues = new HashMap<String, DownloadInfo>();
        HashMap<String, DownloadInfo>[] maps = new HashMap[2];
        maps[0] = newValues;
        maps[1] = notifyValues;

        if (null != newMap && !newMap.isEmpty()) {
            for (String key : newMap.keySet()) {
                // A key missing from originMap gives a null origin, so merge creates a new object
                // for it.
                DownloadInfo origin = originMap.get(key);
                DownloadInfo newInfo = newMap.get(key);
                if (null == newInfo) {
                    continue;
                }

                newValues.put(key, merge(origin, newInfo));
                // The copy is made from the incoming value; with DownloadStore's merge it carries
                // the same six fields as the merged one.
                notifyValues.put(key, merge(null, newInfo));
            }
        }

        return maps;
    }

    /**
     * Registering a listener that is still live keeps the existing entry, while an entry whose
     * listener was collected is replaced. Two distinct listeners with equal hashCode share one
     * slot, so the second is ignored while the first is alive.
     */
    public void registerListener(StorageListener listener) {
        synchronized (this.listeners) {
            int listenerHashCode = listener.hashCode();
            if (!listeners.containsKey(listenerHashCode)) {
                OapsLog.d("oaps_sdk_storage",
                        "register: listener: " + listener.toString());
                listeners.put(listenerHashCode,
                        new WeakReference<StorageListener>(listener));
            } else {
                WeakReference<StorageListener> callBackWeakReference = listeners
                        .get(listenerHashCode);
                if (null == callBackWeakReference
                        || callBackWeakReference.get() == null) {
                    OapsLog.d("oaps_sdk_storage", "weak register: listener: "
                            + listener.toString());
                    listeners.put(listenerHashCode,
                            new WeakReference<StorageListener>(listener));
                }
            }
        }

    }

    /**
     * Removes by hashCode alone, so it drops whichever listener occupies that slot.
     */
    public synchronized void unregisterListener(StorageListener listener) {
        synchronized (this.listeners) {
            int listenerHashCode = listener.hashCode();
            if (listeners.containsKey(listenerHashCode)) {
                OapsLog.d("oaps_sdk_storage",
                        "unregister: listener: " + listener.toString());
                listeners.remove(listenerHashCode);
            }
        }
    }

    public void notifyMapListeners(Map<String, DownloadInfo> info, int type) {
        // Delivery holds the listeners lock, so registration from another thread waits until every
        // listener has run.
        synchronized (this.listeners) {

            if (null == info) {
                return;
            }

            Iterator<Map.Entry<Integer, WeakReference<StorageListener>>> iterator = listeners
                    .entrySet().iterator();

            while (iterator.hasNext()) {

                WeakReference<StorageListener> listener = iterator.next()
                        .getValue();
                StorageListener cb = null == listener ? null : listener.get();
                if (null != cb) {
                    switch (type) {
                        case insertAllCode:
                            if (OapsLog.isDebugable()) {
                                OapsLog.d("oaps_sdk_storage", " listener: "
                                        + cb.toString() + "\n map insert: key: "
                                        + info.size());
                            }
                            cb.onInsertAll(info);
                            break;
                        case changeAllCode:
                            if (OapsLog.isDebugable()) {
                                OapsLog.d("oaps_sdk_storage", " listener: "
                                        + cb.toString() + "\n map change: key: "
                                        + info.size());
                            }
                            cb.onChangeAll(info);
                            break;
                        case deleteAllCode:
                            if (OapsLog.isDebugable()) {
                                OapsLog.d("oaps_sdk_storage", " listener: "
                                        + cb.toString() + "\n map delete: key: "
                                        + info.size());
                            }
                            cb.onDeleteAll(info);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (OapsLog.isDebugable()) {
                        OapsLog.d("oaps_sdk_storage",
                                "weak remove listener: null\nmap type: " + type
                                + " map delete: key: " + info.size());
                    }
                    // Prunes an entry whose listener was garbage collected; ConcurrentHashMap
                    // iterators support remove.
                    iterator.remove();
                }
            }
        }
    }

    public void notifyListeners(String key, Object info, int type) {
        synchronized (this.listeners) {

            // Null info means no event. Existing callers pass only non-null values, since remove
            // notifies only a value it found and store rejects nulls.
            if (null == info) {
                return;
            }

            Iterator<Map.Entry<Integer, WeakReference<StorageListener>>> iterator = listeners
                    .entrySet().iterator();
            while (iterator.hasNext()) {

                WeakReference<StorageListener> listener = iterator.next()
                        .getValue();
                StorageListener cb = null == listener ? null : listener.get();
                if (null != cb) {
                    switch (type) {
                        case insertCode:
                            if (OapsLog.isDebugable()) {
                                OapsLog.d("oaps_sdk_storage",
                                        "listener: " + cb.toString()
                                        + "\n insert:  key: " + key
                                        + " value: "
                                        + (info == null ? null : info
                                                .toString()));
                            }
                            cb.onInsert(key, (DownloadInfo) info);
                            break;
                        case changeCode:
                            if (OapsLog.isDebugable()) {
                                OapsLog.d("oaps_sdk_storage",
                                        "listener: " + cb.toString()
                                        + "\n change:  key: " + key
                                        + " value: "
                                        + (info == null ? null : info
                                                .toString()));
                            }
                            cb.onChange2(key, (DownloadInfo) info);
                            break;
                        case deleteCode:
                            if (OapsLog.isDebugable()) {
                                OapsLog.d("oaps_sdk_storage",
                                        "listener: " + cb.toString()
                                        + "\n delete:  key: " + key
                                        + " value: "
                                        + (info == null ? null : info
                                                .toString()));
                            }
                            cb.onDelete(key, (DownloadInfo) info);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (OapsLog.isDebugable()) {
                        OapsLog.d("oaps_sdk_storage",
                                "weak remove listener: null"
                                        + "\ntype: " + type + " key: " + key
                                        + " value: "
                                        + (info == null ? null : info
                                                .toString()));
                    }
                    iterator.remove();
                }
            }

        }

    }

}
