/*
 * Abstract source of the launcher's built-in wallpaper tiles, giving the full list and the default
 * tile. A single shared instance is chosen on first access: the customization manager's wallpapers
 * when it provides any, otherwise the resource-backed set.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.Context;

import java.util.List;

import net.ixlalor.launcher.CustomizationManager;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public abstract class BuiltInWallpapers {
    public abstract List<WallpaperTileInfo> getAll(Context context);

    public abstract WallpaperTileInfo getDefault(Context context);

    private static BuiltInWallpapers sInstance;

    /**
     * The choice is cached in the static field and never revisited, so it is fixed by whatever the
     * customization manager returns on the first call.
     */
    public static BuiltInWallpapers get() {
        if (sInstance == null) {
            BuiltInWallpapers customizationWallpapers = CustomizationManager.getInstance().getBuiltInWallpapers();
            if (customizationWallpapers != null) {
                Logger.d("BuiltInWallpapers", "using customization built-in wallpaper");
                sInstance = customizationWallpapers;
            } else {
                Logger.d("BuiltInWallpapers", "using default built-in wallpaper");
                sInstance = new ResourceBuiltInWallpapers();
            }
        }
        return sInstance;
    }
}
