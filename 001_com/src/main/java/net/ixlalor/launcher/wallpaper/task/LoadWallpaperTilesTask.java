/*
 * Collects the wallpaper picker's tiles on a background thread and works out which tile is current
 * for the home and lock screens. The tiles are handed to every registered callback on the main
 * thread. doInBackground first adds the pick tiles, then appends each provider's tiles in a fixed
 * order. If the saved preferences name no tile, it matches the running system live wallpaper to a
 * tile. It then hands the set of wallpaper files still in use to the cleanup routine.
 * onPostExecute drops divider tiles unless a live or third-party provider produced tiles, and
 * copies the collected lists into the Result. mCallbacks is read only in onPostExecute, so only
 * callbacks added before then are notified.
 */
package net.ixlalor.launcher.wallpaper.task;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixlalor.compat.app.WallpaperManagerNative;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.onedayonephoto.OneDayOnePhotoHelper;
import net.ixlalor.launcher.wallpaper.SavedWallpaperManager;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.provider.CanvasWallpaperProvider;
import net.ixlalor.launcher.wallpaper.provider.EasterEggWallpaperProvider;
import net.ixlalor.launcher.wallpaper.provider.ImageWallpaperProvider;
import net.ixlalor.launcher.wallpaper.provider.LiveWallpaperProvider;
import net.ixlalor.launcher.wallpaper.provider.NfcCustomizationWallpaperProvider;
import net.ixlalor.launcher.wallpaper.provider.SavedWallpaperProvider;
import net.ixlalor.launcher.wallpaper.provider.ThirdPartyWallpaperProvider;
import net.ixlalor.launcher.wallpaper.provider.WallpaperDividerProvider;
import net.ixlalor.launcher.wallpaper.provider.WallpaperTileInfoProvider;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasSelectWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.GalleryWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.LiveWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.OneDayOnePhotoWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.SavedWallpaperTile;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperDividerTile;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class LoadWallpaperTilesTask extends AsyncTask<Void, Void, LoadWallpaperTilesTask.Result> {

    private static final String TAG = "LoadWallpaperTilesTask";

    private final List<WallpaperContract.LoadWallpaperTilesCallback> mCallbacks = new ArrayList<>();
    /**
     * Written in doInBackground and read in onPostExecute. It holds the pick tiles first, then
     * each provider's non-null tiles in provider order.
     */
    private final List<WallpaperTileInfo> mWallpaperTiles = new ArrayList<>();
    /**
     * Holds the easter egg provider's tiles exactly as returned, so these tiles also appear in
     * mWallpaperTiles.
     */
    private final List<WallpaperTileInfo> mEasterEggWallpaperTiles = new ArrayList<>();
    /**
     * Becomes true once the live or third-party provider returns at least one tile, and decides in
     * onPostExecute whether divider tiles are kept.
     */
    private boolean mShowDivider = false;

    /**
     * Callbacks are appended without a duplicate check, so a callback added twice is notified
     * twice.
     */
    public void addCallback(WallpaperContract.LoadWallpaperTilesCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected Result doInBackground(Void... voids) {
        Result result = new Result();
        Context context = LauncherApplication.getAppContext();
        // These are the tiles saved in preferences. When either is null, the live wallpaper match
        // below may fill it in.
        WallpaperTileInfo homeTile = PreferencesHelper.getWallpaperTile(context);
        WallpaperTileInfo lockTile = PreferencesHelper.getLockWallpaperTile(context);

        // Provider order is the order tiles reach the picker, with the divider provider between
        // the image, easter egg and NFC tiles and the live and third-party ones. The saved and
        // canvas providers are kept in locals because cleanup reads their tiles afterwards.
        List<WallpaperTileInfoProvider> providers = new ArrayList<>();
        SavedWallpaperProvider savedWallpaperProvider = new SavedWallpaperProvider(context);
        providers.add(savedWallpaperProvider);
        CanvasWallpaperProvider canvasWallpaperProvider = new CanvasWallpaperProvider(context);
        providers.add(canvasWallpaperProvider);
        providers.add(new ImageWallpaperProvider(context));
        providers.add(new EasterEggWallpaperProvider(context));
        providers.add(new NfcCustomizationWallpaperProvider(context));
        providers.add(new WallpaperDividerProvider());
        providers.add(new LiveWallpaperProvider(context));
        providers.add(new ThirdPartyWallpaperProvider(context));

        loadWallpaperTiles(context, providers);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo systemWallpaper = wallpaperManager.getWallpaperInfo();
        ComponentName systemWallpaperCn = null;
        if (WallpaperUtils.isNormalLiveWallpaper(systemWallpaper)) {
            systemWallpaperCn = systemWallpaper.getComponent();
            // Find match tile
            for (WallpaperTileInfo tile : mWallpaperTiles) {
                if (tile instanceof LiveWallpaperTileInfo) {
                    LiveWallpaperTileInfo liveWallpaperTile = (LiveWallpaperTileInfo) tile;
                    // The first live tile whose component equals the system wallpaper's wins, and
                    // the break stops the search.
                    if (liveWallpaperTile.getComponent().equals(systemWallpaperCn)) {
                        if (homeTile == null) {
                            homeTile = tile;
                        }
                        if (lockTile == null) {
                            try {
                                // The live tile also becomes the lock tile only when
                                // getKeyguardBitmap returns null. Any exception leaves lockTile
                                // null and is only logged.
                                if (WallpaperManagerNative.getKeyguardBitmap(wallpaperManager) == null) {
                                    lockTile = tile;
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "get lock tile exception: " + e);
                            }
                        }
                        break;
                    }
                }
            }
        }
        result.lockTile = lockTile;
        result.homeTile = homeTile;
        // Runs after loadWallpaperTiles because it reads the tiles the saved and canvas providers
        // already loaded.
        cleanUpUnusedWallpaperFiles(context, savedWallpaperProvider, canvasWallpaperProvider);

        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Filtering happens here, after every provider has run, because mShowDivider is only final
        // then.
        if (!mShowDivider) {
            mWallpaperTiles.removeIf(t -> t instanceof WallpaperDividerTile);
        }
        // The Result from doInBackground carries only the home and lock tiles, and its lists start
        // empty, so these copies are the whole tile lists.
        result.wallpaperTiles.addAll(mWallpaperTiles);
        result.easterEggWallpaperTiles.addAll(mEasterEggWallpaperTiles);
        for (WallpaperContract.LoadWallpaperTilesCallback callback : mCallbacks) {
            callback.onWallpaperTilesLoaded(result);
        }
    }

    private void loadWallpaperTiles(Context context, List<WallpaperTileInfoProvider> providers) {
        long startCalcTime = System.currentTimeMillis();
        // Pick tiles go in before any provider tiles, so they lead the list.
        loadPickWallpaperTiles(context);

        for (WallpaperTileInfoProvider provider : providers) {
            provider.loadTiles();
            final List<? extends WallpaperTileInfo> providerTiles = provider.getTiles();
            for (WallpaperTileInfo tile : providerTiles) {
                // Null tiles from a provider are skipped here, but the easter egg copy below keeps
                // them.
                if (tile != null) {
                    mWallpaperTiles.add(tile);
                }
            }
            if (provider instanceof EasterEggWallpaperProvider) {
                mEasterEggWallpaperTiles.addAll(providerTiles);
            }
            // Once true the flag stays true. For example, if the live provider returns 2 tiles and
            // the third-party provider returns 0, the flag stays true.
            if (!mShowDivider && (provider instanceof LiveWallpaperProvider
                    || provider instanceof ThirdPartyWallpaperProvider)) {
                mShowDivider = (providerTiles.size() > 0);
            }
        }
        long totalCalcTime = System.currentTimeMillis() - startCalcTime;
        Log.d(TAG, "load wallpaper tiles took: " + totalCalcTime + "ms");
    }

    /**
     * Each insert at index 0 pushes earlier tiles right. With the canvas feature enabled and the
     * one-day-one-photo app present, the order is [CanvasSelect, Gallery, OneDayOnePhoto].
     */
    private void loadPickWallpaperTiles(Context context) {
        boolean oneDayOnePhotoAppExists = OneDayOnePhotoHelper.oneDayOnePhotoAppExists(context);
        if (oneDayOnePhotoAppExists) {
            mWallpaperTiles.add(0, new OneDayOnePhotoWallpaperTileInfo());
        }
        mWallpaperTiles.add(0, new GalleryWallpaperTileInfo());

        boolean canvasEnabled = Utilities.isCanvasEnabled(context);
        if (canvasEnabled){
            mWallpaperTiles.add(0, new CanvasSelectWallpaperTileInfo());
        }

    }

    /**
     * getTiles is read without reloading, relying on loadTiles having run in loadWallpaperTiles.
     * The HashSet drops a file that several tiles or preferences share.
     */
    private void cleanUpUnusedWallpaperFiles(Context context
            , SavedWallpaperProvider savedWallpaperProvider
            , CanvasWallpaperProvider canvasWallpaperProvider) {
        Set<File> usedThumbnails = new HashSet<>();
        for (SavedWallpaperTile tile : savedWallpaperProvider.getTiles()) {
            usedThumbnails.add(tile.getFile());
            usedThumbnails.add(tile.getThumbFile());
            Log.d(TAG,"SavedWallpaperTile tile.getFile(): "+tile.getFile()+", tile.getThumbFile(): "+tile.getThumbFile());
        }
        for (CanvasWallpaperTileInfo tile : canvasWallpaperProvider.getTiles()) {
            usedThumbnails.add(tile.getImageFile());
            usedThumbnails.add(tile.getThumbImageFile());
            usedThumbnails.add(tile.getBlurFile());
            usedThumbnails.add(tile.getAODFile());
            usedThumbnails.add(tile.getJsonObjectFile());

            Log.d(TAG,"CanvasWallpaperTileInfo tile.getImageFile(): "+tile.getImageFile()+", tile.getThumbImageFile(): "+tile.getThumbImageFile()
                                                                      +", tile.getBlurFile(): "+tile.getBlurFile()+", tile.getAODFile(): "+tile.getAODFile()
                                                                      +", tile.getJsonObjectFile(): "+tile.getJsonObjectFile());

        }
        // Files named by the preferences are kept in the set even when no loaded tile refers to
        // them.
        usedThumbnails.addAll(WallpaperUtils.getWallpaperFilesUsedByPreferences(context));

        SavedWallpaperManager.cleanUpWallpaperFiles(context, usedThumbnails);
    }

    /**
     * A non-static inner class, so each instance refers to the task that made it. Tiles are
     * compared with WallpaperTileInfo.equals, and sameAs ignores easterEggWallpaperTiles.
     */
    public class Result {
        public WallpaperTileInfo lockTile;
        public WallpaperTileInfo homeTile;
        public List<WallpaperTileInfo> wallpaperTiles = new ArrayList<>();
        public List<WallpaperTileInfo> easterEggWallpaperTiles = new ArrayList<>();

        /**
         * Whether other lists the same tiles, in the same order, with the same lock and home tiles;
         * a null other never matches.
         */
        public boolean sameAs(Result other) {
            return other != null && Objects.equals(lockTile, other.lockTile)
                    && Objects.equals(homeTile, other.homeTile)
                    && wallpaperTiles.equals(other.wallpaperTiles);
        }
    }
}
