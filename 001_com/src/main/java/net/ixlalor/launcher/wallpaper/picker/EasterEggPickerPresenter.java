/*
 * Presenter variant that, after the shared tile-loading handling in the base class, scrolls the
 * view once to the first easter-egg wallpaper tile, using a flag so that later load results never
 * scroll again.
 */
package net.ixlalor.launcher.wallpaper.picker;

import java.util.List;

import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.launcher.wallpaper.task.LoadWallpaperTilesTask;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

public class EasterEggPickerPresenter extends PickerPresenter {

    private boolean mHasScrolledToEasterEggWallpapers = false;

    EasterEggPickerPresenter(WallpaperModel model) {
        super(model);
    }

    @Override
    public void onWallpaperTilesLoaded(LoadWallpaperTilesTask.Result result) {
        super.onWallpaperTilesLoaded(result);
        // The flag is set before the emptiness check, so if the first result has no easter-egg
        // tiles, no later result will scroll either.
        if (!mHasScrolledToEasterEggWallpapers) {
            mHasScrolledToEasterEggWallpapers = true;
            List<WallpaperTileInfo> tiles = result.easterEggWallpaperTiles;
            if (!tiles.isEmpty()) {
                mView.scrollToWallpaperTile(tiles.get(0));
            }
        }
    }
}
