/*
 * Builds the ordered list of wallpaper tiles for the picker and tracks the active tile for the
 * lock screen (index 0) and the desktop (index 1). The constructor registers four providers in a
 * fixed order and loads everything at once: saved choices from preferences, the built-in tiles,
 * then every provider's non-null tiles in provider order. Active tiles are resolved a second time
 * after the providers load, so the running live wallpaper can be matched to its tile. The set of
 * files still used by saved tiles and current wallpapers goes to SavedWallpaperManager for
 * cleanup. URI tiles added later are inserted right after the built-in tiles, and the adapter is
 * told of each insertion.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

import com.ixlalor.sdk.wrapper.android.app.OpWallpaperManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.onedayonephoto.OneDayOnePhotoHelper;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.providers.ImageWallpaperProvider;
import net.ixlalor.launcher.wallpaper.providers.LiveWallpaperProvider;
import net.ixlalor.launcher.wallpaper.providers.SavedWallpaperProvider;
import net.ixlalor.launcher.wallpaper.providers.ThirdPartyWallpaperProvider;
import net.ixlalor.launcher.wallpaper.providers.WallpaperTileInfoProvider;
import net.ixlalor.launcher.wallpaper.tileInfo.GalleryWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.LiveWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.OneDayOnePhotoWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.SavedWallpaperTile;
import net.ixlalor.launcher.wallpaper.tileInfo.UriWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public class WallpapersModel {

    private static final String TAG = WallpapersModel.class.getSimpleName();

    /**
     * The tile that applies to each screen, from the saved preference or else the running live
     * wallpaper.
     */
    WallpaperTileInfo[] activeTiles = new WallpaperTileInfo[] { null, null };
    /**
     * The choices read from preferences, index 0 lock and index 1 desktop.
     */
    WallpaperTileInfo[] savedTiles = new WallpaperTileInfo[] { null, null };

    /**
     * Always at the head of allTiles, so its size is the index where URI tiles are inserted.
     */
    private List<WallpaperTileInfo> builtInTiles = new ArrayList<>();
    private List<WallpaperTileInfoProvider> providers = new ArrayList<>();
    private List<WallpaperTileInfo> allTiles = new ArrayList<>();
    private LiveWallpaperProvider liveProvider;
    private SavedWallpaperProvider savedProvider;
    private WallpaperAdapter adapter;

    public WallpapersModel(Context context) {
        savedProvider = new SavedWallpaperProvider(context);
        liveProvider = new LiveWallpaperProvider(context);
        providers.add(savedProvider);
        providers.add(new ImageWallpaperProvider(context));
        providers.add(liveProvider);
        providers.add(new ThirdPartyWallpaperProvider(context));
        loadTiles(context);
    }

    /*package*/ List<WallpaperTileInfo> getTiles() {
        return allTiles;
    }

    /*package*/ void setAdapter(WallpaperAdapter adapter) {
        this.adapter = adapter;
    }

    /*package*/ void addUriTile(UriWallpaperInfo tile) {
        // Without an adapter the tile is dropped entirely, not only the notification.
        if (adapter == null) {
            Logger.w(TAG, "wallpaper adapter is null");
        } else {
            // Example: with the gallery and one-day-one-photo tiles built in, the position is 2,
            // so the new tile goes ahead of every provider tile.
            int position = builtInTiles.size();
            if (position >= 0 && position <= allTiles.size()) {
                allTiles.add(position, tile);
                adapter.notifyItemInserted(position);
            } else {
                Logger.e(TAG, "failed to add wallpaper tiles: position=%d, wallpaper tile info list size=%d",
                        position, allTiles.size());
            }
        }
    }

    /**
     * Initialize wallpaper tiles from preferences.
     */
    /*package*/ void loadPreferenceTiles(Context context) {
        // Fills both slots, the lock tile for index 0 and the desktop tile for index 1, and then
        // resolves the active tiles from them.
        for (int i = 0; i < activeTiles.length; i++) {
            savedTiles[i] = (i == 0)
                    ? PreferencesHelper.getLockWallpaperTile(context)
                    : PreferencesHelper.getWallpaperTile(context);
        }
        resolveActiveTiles(context);
    }

    private void loadTiles(Context context) {
        long startTime = System.currentTimeMillis();

        loadPreferenceTiles(context);

        // Add built-in tiles that are dependent on what third-party applications are
        // installed.
        addBuiltInTiles(context);

        // Load tiles from all providers
        for (WallpaperTileInfoProvider provider : providers) {
            provider.loadTiles();
            List<? extends WallpaperTileInfo> wallpaperTileInfoList = provider.getTiles();
            for (WallpaperTileInfo tileInfo : wallpaperTileInfoList) {
                if (tileInfo != null) {
                    allTiles.add(tileInfo);
                }
            }
        }
        // Providers are loaded now, so the running live wallpaper can be matched to its tile.
        resolveActiveTiles(context);
        cleanupUnusedFiles(context);

        Logger.d(TAG, "load wallpaper tiles took: %dms", (System.currentTimeMillis() - startTime));
    }

    private void addBuiltInTiles(Context context) {
        builtInTiles.clear();
        builtInTiles.add(new GalleryWallpaperTileInfo());
        if (OneDayOnePhotoHelper.oneDayOnePhotoAppExists(context)) {
            builtInTiles.add(new OneDayOnePhotoWallpaperTileInfo());
        }
        // Appended before any provider tiles, which keeps the built-ins first in the list.
        allTiles.addAll(builtInTiles);
    }

    private void resolveActiveTiles(Context context) {
        for (int which = 0; which < activeTiles.length; which++) {
            // Each slot is reset first, so a live match from an earlier pass does not survive; a
            // saved preference always wins over the live wallpaper.
            activeTiles[which] = null;

            // Resolve saved tiles
            if (savedTiles[which] != null) {
                activeTiles[which] = savedTiles[which];
            }
        }

        // Fill in empty tiles with the current live wallpaper; the lock tile only
        // when no keyguard bitmap is set.
        if (WallpaperUtils.isNormalLiveWallpaper(context)) {
            final WallpaperManager wm = WallpaperManager.getInstance(context);
            WallpaperInfo info = wm.getWallpaperInfo();
            // Null when no tile from the live provider has the same component as the running
            // wallpaper.
            LiveWallpaperTileInfo liveTile = findLiveTile(info);
            if (liveTile != null) {
                if (activeTiles[1] == null) {
                    activeTiles[1] = liveTile; // desktop
                }
                if (activeTiles[0] == null && OpWallpaperManager.getKeyguardBitmap(wm) == null) {
                    activeTiles[0] = liveTile; // lock (no keyguard bitmap)
                }
            }
        }
    }

    private LiveWallpaperTileInfo findLiveTile(WallpaperInfo info) {
        List<LiveWallpaperTileInfo> tiles = liveProvider.getTiles();
        for (LiveWallpaperTileInfo tile : tiles) {
            if (tile.getComponent().equals(info.getComponent())) {
                return tile;
            }
        }
        return null;
    }

    private void cleanupUnusedFiles(Context context) {
        Set<File> filesInUse = new HashSet<>();
        // Both the full image and the thumbnail of each saved tile count as in use.
        for (SavedWallpaperTile tile : savedProvider.getTiles()) {
            filesInUse.add(tile.getFile());
            filesInUse.add(tile.getThumbFile());
        }
        // Files used by the current wallpapers are kept even when no saved tile refers to them.
        filesInUse.addAll(WallpaperUtils.getWallpaperFilesInUse(context));
        SavedWallpaperManager.removeUnusedFiles(context, filesInUse);
    }
}
