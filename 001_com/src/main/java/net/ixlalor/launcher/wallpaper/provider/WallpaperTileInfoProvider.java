package net.ixlalor.launcher.wallpaper.provider;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * One source of tiles for the wallpaper picker; loadTiles() runs on the loading thread and
 * replaces what getTiles() returns.
 */
public abstract class WallpaperTileInfoProvider<T extends WallpaperTileInfo> {

    protected final List<T> mTiles = new ArrayList<>();

    public abstract void loadTiles();

    /**
     * Returns the live list, not a copy, so a later loadTiles() changes what callers already hold.
     */
    public List<T> getTiles() {
        return mTiles;
    }

    protected void setTiles(List<? extends T> tiles) {
        // Clear then add keeps the same list object, so references handed out earlier stay
        // current.
        mTiles.clear();
        mTiles.addAll(tiles);
    }
}
