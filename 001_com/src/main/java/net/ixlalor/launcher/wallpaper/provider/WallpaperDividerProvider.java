package net.ixlalor.launcher.wallpaper.provider;

import java.util.Collections;

import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperDividerTile;

/**
 * The divider between the image wallpapers and the live and third-party ones.
 */
public class WallpaperDividerProvider extends WallpaperTileInfoProvider<WallpaperDividerTile> {

    @Override
    public void loadTiles() {
        // Always exactly one tile; loading again replaces it rather than adding a second.
        setTiles(Collections.singletonList(new WallpaperDividerTile()));
    }
}
