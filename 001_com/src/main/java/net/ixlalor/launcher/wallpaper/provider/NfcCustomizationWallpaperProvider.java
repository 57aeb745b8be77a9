package net.ixlalor.launcher.wallpaper.provider;

import android.content.Context;

import net.ixlalor.launcher.wallpaper.builtin.NfcCustomizationBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * The special-edition wallpapers unlocked by NFC customisation tags.
 */
public class NfcCustomizationWallpaperProvider extends WallpaperTileInfoProvider<WallpaperTileInfo> {
    private final Context mContext;

    public NfcCustomizationWallpaperProvider(Context context) {
        mContext = context;
    }

    @Override
    public void loadTiles() {
        // Each load builds a fresh list from the built-in set, and setTiles replaces the old
        // tiles, so loading again never duplicates them.
        setTiles(new NfcCustomizationBuiltInWallpapers().getAll(mContext));
    }
}
