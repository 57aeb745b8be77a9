package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import net.ixlalor.launcher.compat.UserManagerCompat;

/**
 * Memory cache of the drawables the dynamic icon configs name: from this app's drawables (pack
 * "none"), from an asset pack, or, for a custom dynamic icon, the icon rows stored for
 * componentName + "_" + drawable name.
 */
public class DynamicIconDrawableCache {
    private static final String TAG = DynamicIconDrawableCache.class.getSimpleName();

    private final Context mContext;
    private final AssetCache mAssetCache;
    /** Keyed by drawable name. */
    private final HashMap<String, Drawable> mOriginalCache = new HashMap<>();
    /** Keyed by asset pack name + "/" + drawable name. */
    private final HashMap<String, Drawable> mAssetPackCache = new HashMap<>();
    /** Keyed by flattened component name + "_" + drawable name. */
    private final HashMap<String, Drawable> mCustomCache = new HashMap<>();

    public DynamicIconDrawableCache(Context context, InvariantDeviceProfile idp, AssetCache cache) {
        mContext = context;
        mAssetCache = cache;
    }

    /**
     * Synchronized, so loading runs under the lock too. A failed load is not stored and is tried
     * again on the next call.
     */
    public synchronized Drawable getDynamicIconDrawable(String componentName, String resName,
            String assetPackName) {
        if (resName == null || assetPackName == null) {
            return null;
        }
        HashMap<String, Drawable> cache;
        String key;
        if (AssetCache.ASSET_PACK_NAME_NONE.equals(assetPackName)) {
            cache = mOriginalCache;
            key = resName;
        } else if (AssetCache.ASSET_PACK_NAME_CUSTOM.equals(assetPackName)) {
            cache = mCustomCache;
            // A null component name gives a key that starts with "null_".
            key = componentName + "_" + resName;
        } else {
            cache = mAssetPackCache;
            key = assetPackName + "/" + resName;
        }
        Drawable drawable = cache.get(key);
        if (drawable == null) {
            drawable = loadDrawable(key, resName, assetPackName);
            if (drawable != null) {
                cache.put(key, drawable);
            }
        }
        return drawable;
    }

    private Drawable loadDrawable(String key, String resName, String assetPackName) {
        try {
            if (AssetCache.ASSET_PACK_NAME_NONE.equals(assetPackName)) {
                int id = mContext.getResources().getIdentifier(resName, "drawable",
                        mContext.getPackageName());
                // An id of 0 means this app has no drawable of that name; the drawable is loaded
                // at the asset cache's icon density.
                return id == 0 ? null : mContext.getResources().getDrawableForDensity(id,
                        mAssetCache.getIconDpi(), null);
            } else if (AssetCache.ASSET_PACK_NAME_CUSTOM.equals(assetPackName)) {
                // For custom icons the whole key, componentName + "_" + drawable name, is what the
                // icon rows are looked up by.
                return loadCustomDrawable(key);
            }
            IconPackHelper helper = mAssetCache.loadAssetPack(assetPackName);
            return helper == null ? null : helper.getDrawable(resName, mAssetCache.getIconDpi());
        } catch (Exception e) {
            Log.w(TAG, "load dynamic icon drawable " + resName + " of " + assetPackName
                    + " failed: " + e.getMessage());
            return null;
        }
    }

    private Drawable loadCustomDrawable(String componentName) {
        // Rows are stored per user serial; only this process's user is read.
        long serial = UserManagerCompat.getInstance(mContext)
                .getSerialNumberForUser(Process.myUserHandle());
        // Try-with-resources closes the cursor, and a null cursor is allowed here.
        try (Cursor c = mContext.getContentResolver().query(IconProvider.ICON_URI,
                new String[] {"icon"}, "componentName = ? AND profileId = ? AND assetPackName = ?",
                new String[] {componentName, Long.toString(serial),
                        AssetCache.ASSET_PACK_NAME_CUSTOM}, null)) {
            // Only the first matching row is used.
            if (c != null && c.moveToFirst()) {
                byte[] data = c.getBlob(0);
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
            }
        }
        return null;
    }

    /** Loads the named drawables of the pack into the cache ahead of use. */
    public void preloadIcon(HashSet<String> resources, String assetPackName) {
        // Custom keys need a component name, which this call does not have.
        if (resources == null || AssetCache.ASSET_PACK_NAME_CUSTOM.equals(assetPackName)) {
            return;
        }
        for (String res : resources) {
            getDynamicIconDrawable(null, res, assetPackName);
        }
    }

    /** Bit 1 drops the app's own drawables, bit 2 the asset packs', the custom bit the custom ones. */
    public synchronized void flush(int flags) {
        if ((flags & AssetCache.CACHE_TYPE_ORIGINAL) != 0) {
            mOriginalCache.clear();
        }
        if ((flags & AssetCache.CACHE_TYPE_ASSETPACK) != 0) {
            mAssetPackCache.clear();
        }
        if ((flags & AssetCache.CACHE_TYPE_CUSTOM) != 0) {
            mCustomCache.clear();
        }
    }

    public synchronized void changeAssetPack() {
        mAssetPackCache.clear();
    }

    public synchronized void flushAssetPackIcon(String assetPackName) {
        if (assetPackName == null) {
            return;
        }
        // The trailing "/" keeps pack "a" from also dropping the entries of pack "ab".
        removeByPrefix(mAssetPackCache, assetPackName + "/");
    }

    public synchronized void removeCustomIconCache(ComponentName cn, UserHandle user) {
        // The trailing "_" keeps one component's icons apart from those of a component whose name
        // merely starts the same way.
        removeByPrefix(mCustomCache, cn.flattenToString() + "_");
    }

    private static void removeByPrefix(HashMap<String, Drawable> cache, String prefix) {
        // Removing through the iterator avoids a ConcurrentModificationException.
        Iterator<String> keys = cache.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(prefix)) {
                keys.remove();
            }
        }
    }
}
