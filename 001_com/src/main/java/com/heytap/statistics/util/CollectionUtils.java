package com.heytap.statistics.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-tolerant helpers: null counts as empty and has size 0.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
