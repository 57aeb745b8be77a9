package net.ixlalor.launcher.wallpaper.provider;

import android.content.Context;

import net.ixlalor.launcher.wallpaper.SavedWallpaperManager;
import net.ixlalor.launcher.wallpaper.tileinfo.SavedWallpaperTile;

/**
 * Wallpapers the user applied before, newest first.
 */
public class SavedWallpaperProvider extends WallpaperTileInfoProvider<SavedWallpaperTile> {
    private final Context mContext;

    public SavedWallpaperProvider(Context context) {
        mContext = context;
    }

    @Override
    public void loadTiles() {
        // Reads the saved list on every load; setTiles drops the earlier tiles, so repeated loads
        // do not pile up.
        setTiles(SavedWallpaperManager.loadThumbnailsAndImageIdList(mContext));
    }
}
