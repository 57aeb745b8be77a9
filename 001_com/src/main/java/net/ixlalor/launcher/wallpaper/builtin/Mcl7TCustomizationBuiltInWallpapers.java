/*
 * Merges the tiles from its parent MCL provider with those from a ResourceBuiltInWallpapers
 * instance into one list. Tiles that are not PreviewableWallpaperTileInfo are dropped. The rest
 * are split by isPlayable, so playable tiles come first and non-playable ones follow. Each group
 * keeps source order, with parent tiles before resource tiles.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.wallpaper.tileinfo.PreviewableWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * Built-in wallpaper provider for 7T MCL customization
 */
public class Mcl7TCustomizationBuiltInWallpapers extends MclCustomizationBuiltInWallpapers {
    private static final String TAG = "Mcl7TCustomizationBuiltInWallpapers";
    /**
     * Static, so every construction replaces the instance used by all objects of this class.
     */
    private static ResourceBuiltInWallpapers mResourceBuiltInWallpapers;

    public Mcl7TCustomizationBuiltInWallpapers() {
        mResourceBuiltInWallpapers = new ResourceBuiltInWallpapers();
    }

    @Override
    public List<WallpaperTileInfo> getAll(Context context) {
        List<WallpaperTileInfo> wallpapers = new ArrayList<>();
        List<WallpaperTileInfo> vidWallpapers = new ArrayList<>();

        Log.d(TAG, "getAll# get MCL wallpapers");
        // A null or empty result is only logged; resource tiles are still gathered, so the final
        // list can still have entries.
        List<WallpaperTileInfo> mclBuiltInWallpapers = super.getAll(context);
        if (mclBuiltInWallpapers != null && !mclBuiltInWallpapers.isEmpty()) {
            for (WallpaperTileInfo tile : mclBuiltInWallpapers) {
                if (!(tile instanceof PreviewableWallpaperTileInfo)) {
                    Log.d(TAG, "getAll# wallpaper is not an instance of PreviewableWallpaperTileInfo");
                    continue;
                }

                if (((PreviewableWallpaperTileInfo) tile).isPlayable()) {
                    wallpapers.add(tile);
                } else {
                    vidWallpapers.add(tile);
                }
            }
        } else {
            Log.d(TAG, "getAll# failed to get MCL wallpapers. List is null or empty");
        }

        // add wallpapers from built-in resources
        Log.d(TAG, "getAll# get resource wallpapers");
        List<WallpaperTileInfo> resourceBuiltInWallpapers = mResourceBuiltInWallpapers.getAll(context);
        if (resourceBuiltInWallpapers != null && !resourceBuiltInWallpapers.isEmpty()) {
            for (WallpaperTileInfo tile : resourceBuiltInWallpapers) {
                if (!(tile instanceof PreviewableWallpaperTileInfo)) {
                    Log.d(TAG, "getAll# wallpaper is not an instance of PreviewableWallpaperTileInfo");
                    continue;
                }

                if (((PreviewableWallpaperTileInfo) tile).isPlayable()) {
                    wallpapers.add(tile);
                } else {
                    vidWallpapers.add(tile);
                }
            }
        } else {
            Log.d(TAG, "getAll# failed to get resource wallpapers. List is null or empty");
        }

        // non-playable wallpapers go to the end of the list
        wallpapers.addAll(vidWallpapers);

        // The result is an empty list, never null, when neither source gives a usable tile.
        return wallpapers;
    }
}
