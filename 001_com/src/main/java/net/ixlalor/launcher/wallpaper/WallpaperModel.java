/*
 * Keeps the launcher's wallpaper state for two screens, index 0 for lock and index 1 for home, and
 * that index means the same in the tile arrays, the stored ids and the preview cache keys. Tile
 * lists and previews are loaded on the wallpaper executor; this class registers itself as a
 * callback, so finished tiles land in its fields and finished previews are cached with their
 * wallpaper id recorded. Stored ids are later compared with the system's current ids to spot
 * wallpapers set by other apps and drop stale cache and tile preferences.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.wallpaper.task.LoadWallpaperPreviewTask;
import net.ixlalor.launcher.wallpaper.task.LoadWallpaperTilesTask;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasSelectWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.GalleryWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.OneDayOnePhotoWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class WallpaperModel implements WallpaperContract.Model,
        WallpaperContract.LoadWallpaperTilesCallback,
        WallpaperContract.LoadWallpaperCallback {
    private static final String TAG = "WallpaperModel";

    /**
     * Result codes of check3rdPartySourceWallpaperAppliedRecord.
     */
    public static final int CHANGE_3RD_NONE = 0;
    public static final int CHANGE_3RD_LOCK = 1;
    public static final int CHANGE_3RD_HOME = 2;
    public static final int CHANGE_3RD_BOTH = 3;

    private List<WallpaperTileInfo> mWallpaperTiles;
    /**
     * Both arrays hold two slots, lock at 0 and home at 1, filled from the loaded result.
     */
    private WallpaperTileInfo[] mPreferenceTiles;
    private WallpaperTileInfo[] mSelectedTiles;
    /**
     * Collects every tile passed to insertWallpaperTileInfo.
     */
    private List<WallpaperTileInfo> mCroppedTiles;
    /**
     * Last result applied by onWallpaperTilesLoaded, null until the first one arrives.
     */
    private LoadWallpaperTilesTask.Result mLoadedResult;

    public WallpaperModel() {
        mWallpaperTiles = new ArrayList<>();
        mPreferenceTiles = new WallpaperTileInfo[]{null, null};
        mSelectedTiles = new WallpaperTileInfo[]{null, null};
        mCroppedTiles = new ArrayList<>();
    }

    @Override
    public void validateWallpaperPreferences() {
        final Context context = LauncherApplication.getAppContext();
        final WallpaperManager manager = WallpaperManager.getInstance(context);

        // check lock screen wallpaper has been changed by third party or not.
        int lockWallpaperId = PreferencesHelper.getWallpaperId(context, 0);
        // A stored id of zero or below means nothing was recorded, so no comparison is made.
        if (lockWallpaperId > 0) {
            int currentWallpaperId = manager.getWallpaperId(WallpaperManager.FLAG_LOCK);
            if (currentWallpaperId != lockWallpaperId) {
                Log.i(TAG, "validateWallpaperPreferences# lock wallpaper id changed: "
                        + lockWallpaperId + " -> " + currentWallpaperId);
                // wallpaper changed by third party, invalidate cache.
                WallpaperImageCache.clearImage(getWallpaperPreviewCacheKey(context, 0));
                PreferencesHelper.clearLockWallpaperTile(context);
            }
        }

        // check home screen wallpaper has been changed by third party or not.
        int homeWallpaperId = PreferencesHelper.getWallpaperId(context, 1);
        if (homeWallpaperId > 0) {
            int currentWallpaperId = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            if (currentWallpaperId != homeWallpaperId) {
                Log.i(TAG, "validateWallpaperPreferences# home wallpaper id changed: "
                        + homeWallpaperId + " -> " + currentWallpaperId);
                // wallpaper changed by third party, invalidate cache.
                PreferencesHelper.clearWallpaperTileAndColor(context);
                WallpaperImageCache.clearImage(getWallpaperPreviewCacheKey(context, 0));
                WallpaperImageCache.clearImage(getWallpaperPreviewCacheKey(context, 1));
            }
        }
    }

    public int check3rdPartySourceWallpaperAppliedRecord() {
        int ret = CHANGE_3RD_NONE;
        int currentLockWallpaperId = getWallpaperId(WallpaperManager.FLAG_LOCK);
        int currentHomeWallpaperId = getWallpaperId(WallpaperManager.FLAG_SYSTEM);

        Context context = LauncherApplication.getAppContext();
        int recordLockWallpaperId =
                PreferencesHelper.getWallpaperId(context, 0);
        int recordHomeWallpaperId =
                PreferencesHelper.getWallpaperId(context, 1);

        // The later checks override earlier ones: lock differing gives LOCK, home differing then
        // replaces it with HOME, and both differing gives BOTH.
        if (currentLockWallpaperId > 0
                && currentLockWallpaperId != recordLockWallpaperId) {
            ret = CHANGE_3RD_LOCK;
        }
        if (currentHomeWallpaperId > 0
                && currentHomeWallpaperId != recordHomeWallpaperId) {
            ret = CHANGE_3RD_HOME;
        }

        // A changed home id with a negative lock id, which WallpaperManager gives when no lock
        // wallpaper of its own is set, also counts as BOTH; for example lock -1, home 7, recorded
        // home 5 goes HOME then BOTH, while a lock id of exactly 0 leaves HOME.
        if ((currentLockWallpaperId > 0
                && currentLockWallpaperId != recordLockWallpaperId
                && currentHomeWallpaperId > 0
                && currentHomeWallpaperId != recordHomeWallpaperId)
                || (ret == CHANGE_3RD_HOME && currentLockWallpaperId < 0)) {
            ret = CHANGE_3RD_BOTH;
        }

        return ret;
    }

    public int getWallpaperId(int which) {
        return WallpaperManager.getInstance(LauncherApplication.getAppContext()).getWallpaperId(which);
    }

    @Override
    public void loadWallpaperPreview(int which, WallpaperContract.LoadWallpaperCallback callback) {
        final Context context = LauncherApplication.getAppContext();

        // Without the permission the method returns and the callback is never called.
        if (!WallpaperUtils.checkPeekWallpaperPermission(context)) {
            Log.d(TAG, "preloadWallpapers# read external storage permission not granted, skip");
            return;
        }

        // first, try to load wallpaper from the cache
        Bitmap image = loadWallpaperFromCache(context, which);
        // A cache hit is delivered synchronously on the calling thread; a recycled bitmap is
        // treated as a miss.
        if (image != null && !image.isRecycled()) {
            callback.onWallpaperLoaded(which, image);
            return;
        }

        // next, load wallpaper from preferences & system wallpaper service
        WallpaperTileInfo homeWallpaperTileInfo =
                PreferencesHelper.getWallpaperTile(context);
        WallpaperTileInfo lockWallpaperTileInfo =
                PreferencesHelper.getLockWallpaperTile(context);
        // The lock preview request carries the home tile only when home is a canvas tile and no
        // lock tile is stored; every other case builds the task from the screen index alone.
        if (homeWallpaperTileInfo instanceof CanvasWallpaperTileInfo
                && lockWallpaperTileInfo == null && which == 0) {
            new LoadWallpaperPreviewTask(which, homeWallpaperTileInfo)
                    .addCallbacks(callback, this)
                    .executeOnExecutor(WallpaperWorker.getWallpaperExecutor());
        } else {
            new LoadWallpaperPreviewTask(which)
                    .addCallbacks(callback, this)
                    .executeOnExecutor(WallpaperWorker.getWallpaperExecutor());
        }
    }

    @Override
    public void loadWallpaperTiles(WallpaperContract.LoadWallpaperTilesCallback callback) {
        LoadWallpaperTilesTask task = new LoadWallpaperTilesTask();
        // Registering this model is how mWallpaperTiles and the two tile arrays get filled once
        // the task finishes.
        task.addCallback(this);
        task.addCallback(callback);
        task.executeOnExecutor(WallpaperWorker.getWallpaperExecutor());
    }

    @Override
    public List<WallpaperTileInfo> getWallpaperTiles() {
        // Shallow copy: callers can reorder the list without touching the model, but the tile
        // objects are shared.
        return new ArrayList<WallpaperTileInfo>(mWallpaperTiles);
    }

    @Override
    public WallpaperTileInfo[] getPreferenceTiles() {
        // The array itself is returned, so writes by a caller change the model's state.
        return mPreferenceTiles;
    }

    @Override
    public WallpaperTileInfo[] getSelectedTiles() {
        return mSelectedTiles;
    }

    @Override
    public void setSelectedWallpaperTileInfo(int which, WallpaperTileInfo tile) {
        // An index outside 0..1 is ignored silently.
        if (which >= 0 && which < mSelectedTiles.length) {
            mSelectedTiles[which] = tile;
        }
    }

    @Override
    public void insertWallpaperTileInfo(int which, WallpaperTileInfo tile) {
        int index = 0;
        // Counts tiles of the three kinds anywhere in the list; e.g. [CanvasSelect, Gallery, A, B]
        // gives 2, so the new tile goes between Gallery and A. The count never exceeds the size,
        // so the insert cannot go out of bounds.
        for (WallpaperTileInfo wallpaperTile : mWallpaperTiles) {
            if (wallpaperTile instanceof CanvasSelectWallpaperTileInfo
                    || wallpaperTile instanceof GalleryWallpaperTileInfo
                    || wallpaperTile instanceof OneDayOnePhotoWallpaperTileInfo) {
                index++;
            }
        }

        mCroppedTiles.add(tile);

        mWallpaperTiles.add(index, tile);
    }

    // implements LoadWallpaperTilesCallback
    @Override
    public void onWallpaperTilesLoaded(LoadWallpaperTilesTask.Result result) {
        // The result is applied only when its tiles or its lock and home tiles differ from the last
        // applied result, so a reload that finds nothing new keeps the selected entries.
        if (!result.sameAs(mLoadedResult)) {
            mWallpaperTiles.clear();
            mWallpaperTiles.addAll(result.wallpaperTiles);
            mPreferenceTiles[0] = result.lockTile;
            mSelectedTiles[0] = result.lockTile;
            mPreferenceTiles[1] = result.homeTile;
            mSelectedTiles[1] = result.homeTile;
            // Becomes the baseline for the next sameAs comparison.
            mLoadedResult = result;
        }
    }

    // implements LoadWallpaperCallback
    @Override
    public void onWallpaperLoaded(int which, Bitmap image) {
        final Context context = LauncherApplication.getAppContext();
        final WallpaperManager wm = WallpaperManager.getInstance(context);

        // Screen 0 reads the lock id, any other value reads the system id.
        int currentWallpaperId = wm.getWallpaperId(which == 0
                ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM);
        // A negative id, as for a lock screen without its own wallpaper, skips caching and id
        // recording.
        if (currentWallpaperId >= 0) {
            boolean success = addWallpaperToCache(context, which, image);
            Log.e(TAG, "onWallpaperLoaded# screen=" + which + ", cached=" + success);

            // record wallpaper id if not exist
            if (success
                    && !PreferencesHelper.hasWallpaperId(context, which)) {
                PreferencesHelper.setWallpaperId(context, which, currentWallpaperId);
            }
        }
    }

    @Override
    public void onError(int which) {
        // Only logs; cache and stored ids are left unchanged.
        Log.e(TAG, "onError# failed to load wallpaper preview for screen: " + which);
    }

    private Bitmap loadWallpaperFromCache(Context context, int which) {
        return WallpaperImageCache.getImage(getWallpaperPreviewCacheKey(context, which));
    }

    private boolean addWallpaperToCache(Context context, int which, Bitmap bitmap) {
        return WallpaperImageCache.cacheImage(getWallpaperPreviewCacheKey(context, which), bitmap);
    }

    private String getWallpaperPreviewCacheKey(Context context, int which) {
        String key = (which == 0 ? "lock_screen_wallpaper" : "home_screen_wallpaper");
        // Any which other than 0 gets the home key; with a live wallpaper its component is
        // appended, e.g. "home_screen_wallpaper_pkg/.Cls", so each live wallpaper gets its own
        // entry and a static one uses the bare key.
        if (which == 1) {
            final WallpaperInfo wallpaperInfo =
                    WallpaperManager.getInstance(context).getWallpaperInfo();
            if (wallpaperInfo != null) {
                key = key + "_" + wallpaperInfo.getComponent().flattenToShortString();
            }
        }
        return key;
    }
}
