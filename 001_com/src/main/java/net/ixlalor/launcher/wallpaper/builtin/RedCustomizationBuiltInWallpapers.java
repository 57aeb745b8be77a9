/*
 * Supplies OEM customization wallpapers from a config file on the file system, followed by
 * resource-package wallpapers that carry a component name. The constructor parses the config into
 * a static field when both the OEM directory and config file exist, and creates a
 * ResourceBuiltInWallpapers helper. getAll returns nothing unless the config validates. Otherwise
 * it lists the config's asset tiles first, then appends matching tiles from the helper. getDefault
 * uses only the config's default entry.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.tileinfo.AssetWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.PreviewableWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

import org.json.JSONObject;

public class RedCustomizationBuiltInWallpapers extends CustomizationBuiltInWallpapers {

    private static final String TAG = "RedCustomizationBuiltInWallpapers";

    /**
     * Static and shared by all instances; a later instance that finds the files missing keeps the
     * config parsed earlier.
     */
    private static CustomizationWallpaperConfigV3 sWallpaperConfig;
    /**
     * Replaced on every construction, and shared statically with any other live instance.
     */
    private static ResourceBuiltInWallpapers mResourceBuiltInWallpapers;

    public RedCustomizationBuiltInWallpapers() {
        boolean wallpaperDirExist = WALLPAPER_OEM_DIR.exists();
        boolean wallpaperConfigExist = WALLPAPER_OEM_CONFIG_FILE.exists();
        Log.d(TAG, "wallpaperDirExist=" + wallpaperDirExist + ", wallpaperConfigExist="
                + wallpaperConfigExist);
        if (wallpaperDirExist && wallpaperConfigExist) {
            String configText = readOemCustomizationWallpaperConfig();
            sWallpaperConfig = CustomizationWallpaperConfigV3.parse(configText);
        }
        Log.d(TAG, sWallpaperConfig != null ? sWallpaperConfig.toString() :
                TAG + "# sWallpaperConfig null.");
        mResourceBuiltInWallpapers = new ResourceBuiltInWallpapers();
    }

    @Override
    public boolean areWallpapersValid() {
        return sWallpaperConfig != null && sWallpaperConfig.validate();
    }

    @Override
    public WallpaperTileInfo createWallpaperTileInfoFromJsonObject(JSONObject jsonObject) {
        File file = new File(jsonObject.optString("wallpaper"));
        return new AssetWallpaperInfo(file);
    }

    @Override
    public List<WallpaperTileInfo> getAll(Context context) {
        // An invalid config also hides the resource wallpapers, because this early return comes
        // before they are appended.
        if (!areWallpapersValid()) {
            Log.w(TAG, "getAll# wallpapers are not valid");
            return Collections.emptyList();
        }

        List<WallpaperTileInfo> tiles = new ArrayList<>();
        for (CustomizationWallpaperConfigV3.Wallpaper wallpaper : sWallpaperConfig.wallpapers) {
            WallpaperTileInfo tile = buildAssetWallpaperTileInfo(wallpaper);
            if (tile != null) {
                tiles.add(tile);
                Log.d(TAG, "getAll# tile[" + tile.getWallpaper() + "] added");
            }
        }
        // Also append the resource wallpapers that come with a component name.
        List<WallpaperTileInfo> allOpWallpapers = new ArrayList<>();
        // The helper re-queries the wallpaper provider on each call and returns an empty list on
        // failure.
        allOpWallpapers = mResourceBuiltInWallpapers.getAll(context);
        for (WallpaperTileInfo wallpaperTileInfo : allOpWallpapers) {
            // Only previewable tiles with a component name are appended, after all config tiles;
            // plain resource images are left out.
            if (wallpaperTileInfo instanceof PreviewableWallpaperTileInfo) {
                PreviewableWallpaperTileInfo tile = (PreviewableWallpaperTileInfo) wallpaperTileInfo;
                if (tile.getComponentName() != null) {
                    tiles.add(wallpaperTileInfo);
                }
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

        // This can be null when the default entry names a video whose first-frame file is missing.
        return buildAssetWallpaperTileInfo(sWallpaperConfig.defaultWallpaper);
    }

    private WallpaperTileInfo buildAssetWallpaperTileInfo(CustomizationWallpaperConfigV3.Wallpaper wallpaper) {

        final String fodVideoFileName = wallpaper.fodVideoFileName;
        // A null or empty video name means a still image tile built from the image asset alone.
        if (TextUtils.isEmpty(fodVideoFileName)) {
            return new AssetWallpaperInfo(wallpaper.imageAsset);
        }

        File fodVideoFirstFrameFile = wallpaper.fodVideoFirstFrame;
        // A video entry without an existing first-frame file produces no tile, and getAll then
        // skips it.
        if (fodVideoFirstFrameFile == null || !fodVideoFirstFrameFile.exists()) {
            Log.e(TAG, "buildAssetWallpaperTileInfo# invalid fod video first frame file");
            return null;
        }

        WallpaperConfig.Wallpaper tileConfig = new WallpaperConfig.Wallpaper();
        tileConfig.fodVideoFileName = fodVideoFileName;
        return new AssetWallpaperInfo(wallpaper.imageAsset, fodVideoFirstFrameFile, tileConfig);
    }
}
