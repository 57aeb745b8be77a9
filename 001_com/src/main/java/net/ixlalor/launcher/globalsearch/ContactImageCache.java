/*
 * Keeps contact bitmaps in one process-wide LRU cache keyed by contact id string. The cache is
 * created when the class loads and is bounded by total bitmap bytes. Callers fetch with getImage,
 * store with cacheImage and empty it with clear.
 */
package net.ixlalor.launcher.globalsearch;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import net.ixlalor.launcher.util.Logger;

public class ContactImageCache {
    private static final String TAG = ContactImageCache.class.getSimpleName();

    /**
     * Guards creation, insertion and clearing of the shared cache.
     */
    private static final Object lock = new Object();
    private static LruCache<String, Bitmap> cache;

    static {
        // The limit is in bytes because sizeOf below reports each bitmap's byte count, so eviction
        // follows memory use rather than entry count.
        createCache(15728640);
    }

    private static void createCache(int size) {
        synchronized (lock) {
            Logger.i(TAG, "create image Cache, size: %d.", size);
            // Recreating the cache first evicts everything from the old one, which also logs each
            // removal.
            if (cache != null) {
                cache.evictAll();
                cache = null;
            }
            cache = new LruCache<String, Bitmap>(size) {

                @Override
                protected void entryRemoved(boolean evicted, String cacheKey, Bitmap oldValue, Bitmap newValue) {
                    logEntryRemoved(evicted, cacheKey, oldValue, newValue);
                }

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return getBitmapSize(key, bitmap);
                }

                protected int getBitmapSize(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }

                protected void logEntryRemoved(boolean evicted, String cacheKey, Bitmap oldValue, Bitmap newValue) {
                    Logger.d(TAG, "entryRemoved, evicted: %b, cacheKey: %s, oldValue:%s", evicted, cacheKey, oldValue);
                    Logger.d(TAG, "entryRemoved, currentCount: %d, currentSize: %d", this.snapshot().size(), this.size());
                }
            };
        }
    }

    public static Bitmap getImage(String key) {
        Bitmap bitmap = null;
        // Empty or null keys skip the lookup and yield null, the same as a miss.
        if(!TextUtils.isEmpty(key))
           bitmap = cache.get(key);

        return bitmap;
    }

    public static boolean cacheImage(String cacheKey, Bitmap bitmap) {
        boolean result = true;
        // Rejects empty keys, missing bitmaps and recycled bitmaps by returning false. Any
        // accepted call returns true, even if the key was already cached.
        if(TextUtils.isEmpty(cacheKey)||bitmap==null||bitmap.isRecycled()){
            result = false;
        }else{
            synchronized (lock) {
                // An existing entry is kept rather than replaced, and the get also marks it as
                // recently used.
                if (cache.get(cacheKey) == null) {
                    Logger.d(TAG, "cache image, key:%s", cacheKey);
                    cache.put(cacheKey, bitmap);
                }
            }
        }

        return result;
    }

    public static void clear() {
        synchronized(lock) {
            cache.evictAll();
            Logger.i(TAG, "ContactImageCache cleared.");
        }
    }

}
