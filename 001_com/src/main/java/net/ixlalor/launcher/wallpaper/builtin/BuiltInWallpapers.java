/*
 * Defines the built-in wallpaper provider contract and hands out one process-wide provider. On its
 * first call, get() takes the provider CustomizationManager supplies, or ResourceBuiltInWallpapers
 * when that is null. It caches the choice in a static field, so later calls return the same
 * object. getInfoByName searches the provider's getAll list.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.Context;
import android.util.Log;

import java.util.List;

import net.ixlalor.launcher.CustomizationManager;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * Built-in wallpaper list provider
 */
public abstract class BuiltInWallpapers {
    private static final String TAG = "BuiltInWallpapers";

    private static BuiltInWallpapers sBuiltInWallpapers = null;

    /**
     * Get list of built-in wallpapers
     */
    public abstract List<WallpaperTileInfo> getAll(Context context);

    /**
     * Get default built-in wallpaper
     */
    public abstract WallpaperTileInfo getDefault(Context context);

    /**
     * Get built-in wallpaper by name
     */
    public WallpaperTileInfo getInfoByName(Context context, String name) {
        // Rebuilds the list through getAll on every call and returns the first tile whose name
        // equals name, or null when none matches.
        for (WallpaperTileInfo info : getAll(context)) {
            if (info.getName().equals(name)) return info;
        }
        return null;
    }

    /**
     * Get instance of built-in wallpaper provider
     *
     * @return instance of builtInWallpapers
     */
    public static BuiltInWallpapers get() {
        if (sBuiltInWallpapers == null) {
            BuiltInWallpapers builtInWallpapers = CustomizationManager.getInstance()
                    .getBuiltInWallpapers();
            if (builtInWallpapers != null) {
                Log.d(TAG, "using customization built-in wallpaper");
                sBuiltInWallpapers = builtInWallpapers;
                return sBuiltInWallpapers;
            }

            Log.d(TAG, "using default built-in wallpaper");
            sBuiltInWallpapers = new ResourceBuiltInWallpapers();
        }
        return sBuiltInWallpapers;
    }
}
