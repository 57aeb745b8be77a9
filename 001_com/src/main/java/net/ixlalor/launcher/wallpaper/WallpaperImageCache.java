/*
 * Process-wide static store of wallpaper bitmaps. The current home wallpaper, one at a time, and
 * the lock screen wallpaper sit in dedicated slots outside any size limit. Every other key goes
 * into an LruCache measured in bytes, which the static initializer builds and resize() can
 * rebuild. sLock guards creation and changes of that LRU cache; the two slots are read and written
 * without it.
 */
package net.ixlalor.launcher.wallpaper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.util.Map;
import java.util.Set;

import net.ixlalor.launcher.config.DeviceHelper;

public class WallpaperImageCache {
    private static final String TAG = WallpaperImageCache.class.getSimpleName();
    /**
     * The cap is 78 MiB (81,788,928 bytes) on high-resolution devices and 48 MiB (50,331,648
     * bytes) otherwise.
     */
    private static final int CACHE_CAPACITY = DeviceHelper.isHighResolutionDevice() ? 78 * 1024 * 1024 : 48 * 1024 * 1024;
    private static Bitmap sHomeWallpaper;
    /**
     * The key last stored with the "home_screen_wallpaper" prefix; getImage returns the home slot
     * only for an exact match.
     */
    private static String sHomeWallpaperCacheKey;
    private static Bitmap sLockscreenWallpaper;
    private static LruCache<String, Bitmap> sCache;
    private static final Object sLock = new Object();

    static {
        createCache(CACHE_CAPACITY);
    }

    /**
     * Any existing cache is emptied before it is replaced, so its entries are logged through
     * entryRemoved and then lost.
     */
    private static void createCache(int maxSize) {
        synchronized (sLock) {
            Log.i(TAG, "create image Cache, size: " + maxSize);
            if (sCache != null) {
                sCache.evictAll();
                sCache = null;
            }
            sCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Sizing by byte count makes maxSize a byte budget. A 1080 by 2340 ARGB_8888
                    // bitmap takes 10,108,800 bytes, so four fit in 48 MiB but five would not.
                    return value.getByteCount();
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    // This runs on eviction, explicit removal and replacement by put; evicted is
                    // true only for removals caused by size pressure.
                    Log.d(TAG, "entryRemoved, evicted: " + evicted + ", cacheKey: " + key + ", oldValue:" + oldValue);
                    Log.d(TAG, "entryRemoved, currentCount: " + snapshot().size() + ", currentSize: " + size());
                }
            };
        }
    }

    /**
     * Home and lock keys are served from their slots. A home-prefixed key that is no longer
     * current falls through to the LRU cache, which never holds such keys.
     */
    public static Bitmap getImage(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        if (cacheKey.equals(sHomeWallpaperCacheKey)) {
            return sHomeWallpaper;
        } else if (cacheKey.equals("lock_screen_wallpaper")) {
            return sLockscreenWallpaper;
        } else {
            return sCache.get(cacheKey);
        }
    }

    public static boolean cacheImage(String cacheKey, Bitmap bmp) {
        Log.d(TAG,"[SNDMS-1030] cacheImage: cacheKey=" + cacheKey + ", bmp=" + bmp);
        // Empty keys and null or recycled bitmaps are refused with false.
        if (TextUtils.isEmpty(cacheKey) || bmp == null || bmp.isRecycled()) {
            return false;
        }
        // only keep one home
        if (cacheKey.startsWith("home_screen_wallpaper")) {
            // A new home key replaces both the previous home key and its bitmap, with no size
            // check.
            WallpaperImageCache.sHomeWallpaperCacheKey = cacheKey;
            WallpaperImageCache.sHomeWallpaper = bmp;
        } else if (cacheKey.equals("lock_screen_wallpaper")) {
            sLockscreenWallpaper = bmp;
        } else if (bmp.getByteCount() >= sCache.maxSize()) {
            Log.i(TAG, "WallpaperImageCache cache full, please enlarge cache size");
            return false;
        } else {
            synchronized (sLock) {
                // Both paths put the bitmap, so an existing entry is replaced and reported to
                // entryRemoved.
                Bitmap old = sCache.get(cacheKey);
                if (old == null) {
                    Log.d(TAG, "cache image, key: " + cacheKey);
                    sCache.put(cacheKey, bmp);
                } else {
                    Log.d(TAG, "update cache image, key: " + cacheKey);
                    sCache.put(cacheKey, bmp);
                }
            }
        }
        return true;
    }

    public static boolean clearImage(int screen) {
        // 1: home screen, 0: lock screen
        if (screen == 1) {
            return clearImage(sHomeWallpaperCacheKey);
        } else if (screen == 0) {
            return clearImage("lock_screen_wallpaper");
        } else {
            Log.w(TAG, "clearImage# unknown screen: " + screen);
            return false;
        }
    }

    /**
     * Slot keys return true even if the slot was already empty; an LRU key returns true only when
     * an entry was removed.
     */
    public static boolean clearImage(String cacheKey) {
        Log.d(TAG,"[SNDMS-1030] clearImage: cacheKey=" + cacheKey);
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }
        if (cacheKey.equals(sHomeWallpaperCacheKey)) {
            if (sHomeWallpaper != null) {
                sHomeWallpaper = null;
                sHomeWallpaperCacheKey = null;
                Log.d(TAG,"[SNDMS-1030] clearImage: home wallpaper cleared");
            }
            return true;
        } else if (cacheKey.equals("lock_screen_wallpaper")) {
            if (sLockscreenWallpaper != null) {
                sLockscreenWallpaper = null;
                Log.d(TAG,"[SNDMS-1030] clearImage: lock wallpaper cleared");
            }
            return true;
        } else {
            synchronized (sLock) {
                return sCache.remove(cacheKey) != null;
            }
        }
    }

    /**
     * Empties the LRU cache and both slots in one call.
     */
    public static void clear() {
        synchronized (sLock) {
            sCache.evictAll();
            Log.i(TAG, "WallpaperImageCache cleared.");
        }
        if (sHomeWallpaper != null) {
            sHomeWallpaper = null;
        }

        if (sLockscreenWallpaper != null) {
            sLockscreenWallpaper = null;
        }
    }

    public static void trimPreviewData() {
        synchronized (sLock) {
            // The loop walks a snapshot copy, so removing from the live cache inside it does not
            // disturb the iteration. Any key containing "preview_" anywhere is dropped.
            Map<String, Bitmap> map = sCache.snapshot();
            Set<String> set = map.keySet();
            for (String key : set) {
                if (key.contains("preview_")) {
                    Log.i(TAG, "WallpaperImageCache trimPreviewData: " + key);
                    sCache.remove(key);
                }
            }
        }
    }

    /**
     * newSize is in MiB; for example, 64 becomes 67,108,864 bytes. Rebuilding discards every LRU
     * entry but keeps the two slots. Values of 2048 or more overflow int; 2048 yields a negative
     * size, which LruCache rejects with IllegalArgumentException.
     */
    public static void resize(int newSize) {
        if (newSize > 0) {
            Log.i(TAG, "WallpaperImageCache resized to: " + newSize + "Mb.");
            createCache(newSize * 1024 * 1024);
        } else {
            Log.w(TAG, "invalid cache size: " + newSize);
        }
    }
}
