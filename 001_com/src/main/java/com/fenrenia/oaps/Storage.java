package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

/**
 * Key-value store of DownloadInfo entries, keyed by string. Implementations decide whether
 * returned values are copies.
 */
public interface Storage {

    /**
     * Insert specified key-value pair to this <b>Storage</b>.
     * @param key The key to set.
     * @param value The value to set.
     */
    void put(String key, DownloadInfo value);

    /**
     * Delete the value for the specified key.
     * @param key The key to delete.
     * @return The value for the specified key, or null if it did not exist.
     */
    DownloadInfo remove(String key);

    /**
     * Get the value for the specified key.
     * @param key The key to get.
     * @return The value for the specified key, or null if it did not exist.
     */
    DownloadInfo get(String key);

    /**
     * Update the value for the specified key.
     * @param key The key to update.
     * @param value The new value to update.
     */
    void update(String key, DownloadInfo value);

    /**
     * Insert multi key-value pairs to this <b>Storage</b>.
     * @param map The key-value pairs to set.
     */
    void putAll(Map<String, DownloadInfo> map);

    /**
     * Delete all the key-value pairs for the specified keys.
     * @param keys The keys to delete.
     * @return The removed key-value pairs for the specified keys.
     * @see #get(String)
     */
    Map<String, DownloadInfo> removeAll(String... keys);

    /**
     * Get all the key-value pairs for the specified keys.
     * @param keys The keys to get.
     * @return The stored key-value pairs for the specified keys.
     * @see #get(String)
     */
    Map<String, DownloadInfo> getAll(String... keys);

    /**
     * Update the value for all the keys.
     * @param values The key-values to update.
     */
    void updateAll(Map<String, DownloadInfo> values);

    /**
     * Returns the stored key-value pairs.
     */
    Map<String, DownloadInfo> snapshot();
}
