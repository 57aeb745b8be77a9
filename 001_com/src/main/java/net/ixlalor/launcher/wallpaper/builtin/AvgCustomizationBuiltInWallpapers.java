/*
 * Supplies built-in wallpapers listed in a JSON config file in the customization wallpaper
 * directory. The constructor checks that the directory and its config.json exist, with a fallback
 * to the R directory on Android R. If both are found, it parses the text from
 * readCustomizationWallpaperConfig into the shared static config. areWallpapersValid gates getAll
 * and getDefault, which wrap the config's resolved files in EncAssetWallpaperInfo tiles.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.wallpaper.tileinfo.EncAssetWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

import org.json.JSONObject;

/**
 * Built-in wallpaper provider for AVG customization
 */
public class AvgCustomizationBuiltInWallpapers
            extends CustomizationBuiltInWallpapers {
    private static final String TAG = "AvgCustomizationBuiltInWallpapers";

    /**
     * Shared by all instances and null until a parse happens; a construction that finds no files
     * leaves any earlier parse in place.
     */
    private static CustomizationWallpaperConfig sWallpaperConfig = null;

    public AvgCustomizationBuiltInWallpapers() {
        boolean wallpaperDirExist = WALLPAPER_DIR.exists();
        boolean wallpaperConfigExist = WALLPAPER_CONFIG_FILE.exists();
        // On Android R the config may live only under the R directory, which the reader falls
        // back to.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && (!wallpaperDirExist || !wallpaperConfigExist)) {
            wallpaperDirExist = WALLPAPER_DIR_R.exists();
            wallpaperConfigExist = WALLPAPER_CONFIG_FILE_R.exists();
        }
        Log.d(TAG, String.format("wallpaperDirExist=%b, wallpaperConfigExist=%b",
                wallpaperDirExist, wallpaperConfigExist));
        if (wallpaperDirExist && wallpaperConfigExist) {
            sWallpaperConfig = CustomizationWallpaperConfig.parse(
                readCustomizationWallpaperConfig()
            );
        }
    }

    @Override
    public boolean areWallpapersValid() {
        return (sWallpaperConfig != null) && sWallpaperConfig.validate();
    }

    @Override
    public List<WallpaperTileInfo> getAll(Context context) {
        // Invalid means no config was parsed or a referenced file is missing; callers then get an
        // empty list, not null.
        if (!areWallpapersValid()) {
            Log.w(TAG, "getAll# wallpapers are not valid");
            return Collections.emptyList();
        }

        List<WallpaperTileInfo> tiles = new ArrayList<>();
        for (File wallpaper : sWallpaperConfig.wallpapers) {
            WallpaperTileInfo tileInfo = new EncAssetWallpaperInfo(wallpaper);
            tiles.add(tileInfo);
            Log.d(TAG, "tile[" + tileInfo.getWallpaper() + "] added");
        }
        return tiles;
    }

    @Override
    public WallpaperTileInfo getDefault(Context context) {
        if (!areWallpapersValid()) {
            Log.w(TAG, "getDefault# wallpapers are not valid");
            return null;
        }

        return new EncAssetWallpaperInfo(sWallpaperConfig.defaultWallpaper);
    }

    @Override
    public WallpaperTileInfo createWallpaperTileInfoFromJsonObject(JSONObject json) {
        // The stored path is used as is, with no existence check.
        String path = json.optString("wallpaper");
        return new EncAssetWallpaperInfo(new File(path));
    }
}
