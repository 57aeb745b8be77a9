package net.ixlalor.launcher.migrate;

import net.ixlalor.launcher.wallpaper.builtin.BuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * Job that sets the built-in default wallpaper, scheduled when no saved wallpaper tile is left to
 * restore.
 */
public class ResetWallpaperService extends SetWallpaperService {

    public ResetWallpaperService() {
        // The service is named after this class.
        super(ResetWallpaperService.class.getSimpleName());
    }

    @Override
    protected void onSetWallpaper() {
        WallpaperTileInfo info = BuiltInWallpapers.get().getDefault(this);
        // With no built-in default, the current wallpaper stays.
        if (info != null) {
            info.onSave(this, 1);
        }
    }
}
