/*
 * Supplies customization wallpapers whose configured files become AssetWallpaperInfo tiles, which
 * is the only part the abstract base leaves open.
 */
package net.ixlalor.launcher.wallpaper;

import java.io.File;

import net.ixlalor.launcher.wallpaper.tileInfo.AssetWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public class AssetCustomizationBuiltInWallpapers extends CustomizationBuiltInWallpapers {
    @Override
    public WallpaperTileInfo newWallpaperTileInfoFromFile(File file) {
        return new AssetWallpaperInfo(file);
    }
}
