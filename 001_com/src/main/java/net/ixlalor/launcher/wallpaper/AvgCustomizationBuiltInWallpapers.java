/*
 * Supplies customization wallpapers from the same configured file list as the base class, but
 * turns each file into an EncAssetWallpaperInfo tile.
 */
package net.ixlalor.launcher.wallpaper;

import java.io.File;

import net.ixlalor.launcher.wallpaper.tileInfo.EncAssetWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public class AvgCustomizationBuiltInWallpapers extends CustomizationBuiltInWallpapers {
    @Override
    public WallpaperTileInfo newWallpaperTileInfoFromFile(File file) {
        return new EncAssetWallpaperInfo(file);
    }
}
