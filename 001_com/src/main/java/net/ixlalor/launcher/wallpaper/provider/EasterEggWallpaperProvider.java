package net.ixlalor.launcher.wallpaper.provider;

import android.content.Context;

import net.ixlalor.launcher.wallpaper.builtin.FnaticEasterEggBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * The easter egg wallpapers, once the user found the easter egg.
 */
public class EasterEggWallpaperProvider extends WallpaperTileInfoProvider<WallpaperTileInfo> {
    private final Context mContext;

    public EasterEggWallpaperProvider(Context context) {
        mContext = context;
    }

    @Override
    public void loadTiles() {
        // A new FnaticEasterEggBuiltInWallpapers on every load; its full list goes to setTiles.
        setTiles(new FnaticEasterEggBuiltInWallpapers().getAll(mContext));
    }
}
