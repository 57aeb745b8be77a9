/*
 * Builds wallpaper tiles from a customization config stored on the file system. The constructor
 * checks that the wallpaper directory and config file exist, and on Android R it checks alternate
 * locations if either is missing. It then parses the config into a static field that every
 * instance shares. getAll and getDefault return nothing unless that config validates. Otherwise
 * each config entry becomes an asset tile, and an entry whose video first-frame file is missing is
 * dropped.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.tileinfo.AssetWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

import org.json.JSONObject;

public class MclCustomizationBuiltInWallpapers extends CustomizationBuiltInWallpapers {

    private static final String TAG = "MclCustomizationBuiltInWallpapers";

    /**
     * Static and assigned only when both files exist, so a later instance that finds the files
     * missing keeps the config parsed by an earlier one.
     */
    private static CustomizationWallpaperConfigV2 sWallpaperConfig;

    public MclCustomizationBuiltInWallpapers() {

        boolean wallpaperDirExist = WALLPAPER_DIR.exists();
        boolean wallpaperConfigExist = WALLPAPER_CONFIG_FILE.exists();
        // On R (SDK 30), both flags are replaced by the alternate locations' results, even if one
        // primary location existed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && (!wallpaperDirExist || !wallpaperConfigExist)) {
            wallpaperDirExist = WALLPAPER_DIR_R.exists();
            wallpaperConfigExist = WALLPAPER_CONFIG_FILE_R.exists();
        }

        Log.d(TAG, "wallpaperDirExist=" + wallpaperDirExist + ", wallpaperConfigExist="
                + wallpaperConfigExist);

        if (wallpaperDirExist && wallpaperConfigExist) {
            String configText = readCustomizationWallpaperConfig();
            sWallpaperConfig = CustomizationWallpaperConfigV2.parse(configText);
        }
    }

    @Override
    public boolean areWallpapersValid() {
        return sWallpaperConfig != null && sWallpaperConfig.validate();
    }

    @Override
    public WallpaperTileInfo createWallpaperTileInfoFromJsonObject(JSONObject jsonObject) {
        // The file path comes from the "wallpaper" key of the JSON object.
        File file = new File(jsonObject.optString("wallpaper"));
        return new AssetWallpaperInfo(file);
    }

    @Override
    public List<WallpaperTileInfo> getAll(Context context) {

        if (!areWallpapersValid()) {
            Log.w(TAG, "getAll# wallpapers are not valid");
            return Collections.emptyList();
        }

        List<WallpaperTileInfo> tiles = new ArrayList<>();
        // Entries whose tile cannot be built are skipped, so the result can be shorter than the
        // config's wallpaper list.
        for (CustomizationWallpaperConfigV2.Wallpaper wallpaper : sWallpaperConfig.wallpapers) {
            WallpaperTileInfo tile = buildAssetWallpaperTileInfo(wallpaper);
            if (tile != null) {
                tiles.add(tile);
                Log.d(TAG, "getAll# tile[" + tile.getWallpaper() + "] added");
            }
        }
        return tiles;
    }

    @Override
    public WallpaperTileInfo getDefault(Context context) {

        if (!areWallpapersValid()) {
            Log.w(TAG, "getDefault# wallpapers are not valid");
            return null;
        }

        // This can still be null when the default entry names a video but its first-frame file is
        // absent.
        return buildAssetWallpaperTileInfo(sWallpaperConfig.defaultWallpaper);
    }

    private WallpaperTileInfo buildAssetWallpaperTileInfo(
            CustomizationWallpaperConfigV2.Wallpaper wallpaper) {

        final String fodVideoFileName = wallpaper.fodVideoFileName;
        // A null or empty video name means a still image, so only the image asset is needed.
        if (TextUtils.isEmpty(fodVideoFileName)) {
            return new AssetWallpaperInfo(wallpaper.imageAsset);
        }

        File fodVideoFirstFrameFile = wallpaper.fodVideoFirstFrame;
        // A video entry needs an existing first-frame file; without one the entry yields no tile
        // at all.
        if (fodVideoFirstFrameFile == null || !fodVideoFirstFrameFile.exists()) {
            Log.e(TAG, "buildAssetWallpaperTileInfo# invalid fod video first frame file");
            return null;
        }

        // The tile config carries only the video file name; other fields keep their defaults.
        WallpaperConfig.Wallpaper tileConfig = new WallpaperConfig.Wallpaper();
        tileConfig.fodVideoFileName = fodVideoFileName;
        return new AssetWallpaperInfo(wallpaper.imageAsset, fodVideoFirstFrameFile, tileConfig);
    }

}
