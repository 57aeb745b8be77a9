/*
 * Holds download infos in a ConcurrentHashMap, with no merging and no notifications;
 * NotifyingStorage wraps it to add both. Writes store the given object itself, and snapshot
 * returns the live map. A caller that changes a returned value therefore changes the stored one.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryStorage implements Storage {

    /**
     * ConcurrentHashMap rejects null keys and values, so writes with either throw
     * NullPointerException. NotifyingStorage skips null values before calling in.
     */
    private Map<String, DownloadInfo> cache = new ConcurrentHashMap<String, DownloadInfo>();

    @Override
    public void put(String key, DownloadInfo value) {

        if (OapsLog.isDebugable()) {
            OapsLog.d("oaps_sdk_storage", "insert: key: " + key + " value: " + (value == null ? null : value.toString()));
        }
        cache.put(key, value);
    }

    @Override
    public DownloadInfo remove(String key) {

        if (OapsLog.isDebugable()) {
            OapsLog.d("oaps_sdk_storage", "delete: key: " + key);
        }
        return cache.remove(key);
    }

    @Override
    public DownloadInfo get(String key) {

        // Guards the map, which would throw on a null key.
        if (null == key) {
            return null;
        }

        return cache.get(key);
    }

    @Override
    public void update(String key, DownloadInfo values) {
        if (OapsLog.isDebugable()) {
            OapsLog.d("oaps_sdk_storage", "update: key: " + key + " value: " + (values == null ? null : values.toString()));
        }
        cache.put(key, values);
    }

    @Override
    public void putAll(Map<String, DownloadInfo> map) {

        if (null == map || map.isEmpty()) {
            return;
        }

        if (OapsLog.isDebugable()) {
            for (Map.Entry<String, DownloadInfo> entry : map.entrySet()) {
                OapsLog.d("oaps_sdk_storage", "map insert: key: " + entry.getKey() + " value: " + (entry.getValue() == null ? null : entry.getValue().toString()));
            }
        }
        cache.putAll(map);
    }

    @Override
    public Map<String, DownloadInfo> removeAll(String... keys) {

        // Null or empty keys give null rather than an empty map, and NotifyingStorage handles that
        // case.
        if (null == keys || keys.length == 0) {
            return null;
        }

        Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
        for (String key : keys) {
            // Keys that are absent are left out, so the result holds only entries that were
            // actually removed.
            if (contains(key)) {
                OapsLog.d("oaps_sdk_storage", "map delete: key: " + key + " value: " + (map.get(key) == null ? null : map.get(key).toString()));
                map.put(key, cache.remove(key));
            }
        }

        return map;
    }

    @Override
    public Map<String, DownloadInfo> getAll(String... keys) {

        if (null == keys || keys.length == 0) {
            return null;
        }

        Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
        for (String key : keys) {
            if (contains(key)) {
                map.put(key, cache.get(key));
            }
        }

        return map;
    }

    @Override
    public void updateAll(Map<String, DownloadInfo> values) {
        if (null == values || values.isEmpty()) {
            return;
        }
        if (OapsLog.isDebugable()) {
            for (Map.Entry<String, DownloadInfo> entry : values.entrySet()) {
                OapsLog.d("oaps_sdk_storage", "map update: key: " + entry.getKey() + " value: " + (entry.getValue() == null ? null : entry.getValue().toString()));
            }
        }
        cache.putAll(values);
    }

    @Override
    public Map<String, DownloadInfo> snapshot() {

        // Returns the backing map itself. It reflects later writes, and iterating it stays valid
        // while other threads change it.
        return cache;
    }

    private boolean contains(String key) {

        return cache.containsKey(key);
    }
}
