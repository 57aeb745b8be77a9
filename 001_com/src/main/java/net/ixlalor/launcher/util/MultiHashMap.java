package net.ixlalor.launcher.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map from each key to the list of the values added under it.
 */
public class MultiHashMap<K, V> extends HashMap<K, ArrayList<V>> {

    public void addToList(K key, V value) {
        // The list is made on the first add under a key; duplicate values are kept in order.
        ArrayList<V> list = get(key);
        if (list == null) {
            list = new ArrayList<>();
            put(key, list);
        }
        list.add(value);
    }
}
