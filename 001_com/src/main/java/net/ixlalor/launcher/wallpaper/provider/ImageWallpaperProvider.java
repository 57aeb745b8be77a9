package net.ixlalor.launcher.wallpaper.provider;

import android.content.Context;

import net.ixlalor.launcher.wallpaper.builtin.BuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * The built-in wallpapers.
 */
public class ImageWallpaperProvider extends WallpaperTileInfoProvider<WallpaperTileInfo> {
    private final Context mContext;

    public ImageWallpaperProvider(Context context) {
        mContext = context;
    }

    @Override
    public void loadTiles() {
        // The built-in set comes from the shared BuiltInWallpapers.get() object.
        setTiles(BuiltInWallpapers.get().getAll(mContext));
    }
}
