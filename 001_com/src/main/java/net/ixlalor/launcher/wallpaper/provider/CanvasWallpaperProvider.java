package net.ixlalor.launcher.wallpaper.provider;

import android.content.Context;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.wallpaper.SavedWallpaperManager;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;

/**
 * Canvas wallpapers the user made, while Canvas is available.
 */
public class CanvasWallpaperProvider extends WallpaperTileInfoProvider<CanvasWallpaperTileInfo> {
    private final Context mContext;

    public CanvasWallpaperProvider(Context context) {
        mContext = context;
    }

    @Override
    public void loadTiles() {
        // With Canvas off, setTiles is not called at all.
        if (Utilities.isCanvasEnabled(mContext)) {
            setTiles(SavedWallpaperManager.loadCanvasThumbnailsAndImageIdList(mContext));
        }
    }
}
