/*
 * Reuses one-element int arrays through a shared synchronized queue. Each getter takes a pooled
 * array, or allocates one when the queue is empty, then presets its slot; recycleId returns arrays
 * for later reuse.
 */
package com.valberen.gdxlite.utils;

import java.util.ArrayDeque;
import java.util.Queue;

public class IdPool {
    
    private static final Queue<int[]> IdList = new ArrayDeque<>();
    private static final int POOL_LIMIT = 1024;
    
    public static synchronized int[] getTextureId() {
        int[] ids = IdList.isEmpty() ? new int[1] : IdList.remove();
        // Texture holders start at 0, while buffer and state holders start at -1.
        ids[0] = 0;
        return ids;
    }
    
    public static synchronized int[] getBufferId() {
        int[] ids = IdList.isEmpty() ? new int[1] : IdList.remove();
        ids[0] = -1;
        return ids;
    }
    
    public static synchronized int[] getStateId() {
        int[] ids = IdList.isEmpty() ? new int[1] : IdList.remove();
        ids[0] = -1;
        return ids;
    }
    
    public static synchronized void recycleId(int[] ids) {
        if (ids == null) {
            return;
        }

        // Getters write only slot 0, so only single-slot arrays are kept.
        if (ids.length != 1) {
            return;
        }
        
        // At 1024 queued arrays, further returns are dropped.
        if (IdList.size() >= POOL_LIMIT) {
            return;
        }
        
        IdList.offer(ids);
    }
    
    public static synchronized void clean() {
        IdList.clear();
    }
}
