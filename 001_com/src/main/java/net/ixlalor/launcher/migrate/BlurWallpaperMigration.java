package net.ixlalor.launcher.migrate;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.wallpaper.BlurWallpaper;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

/**
 * This class migrates the wallpapers provided by OnePlus. Following
 * blur wallpaper versions will be automatically migrated by this class:
 * <ul>
 *     <li> 1 - com.ixlalor.launcher package.</li>
 *     <li> 2 - net.ixlalor.launcher package.</li>
 * </ul>
 */
public class BlurWallpaperMigration {

    private static final String TAG = "BlurWallpaperMigration";

    // Version number for legacy BlurWallpaper provided by OnePlus
    private static final int BLUR_WALLPAPER_VERSION_COM_ONEPLUS_LAUNCHER = 1;

    // Version number for BlurWallpaper provided by OnePlus in the net.ixlalor.launcher package
    private static final int BLUR_WALLPAPER_VERSION_NET_ONEPLUS_LAUNCHER = 2;

    // Version number for normal image wallpaper
    private static final int BLUR_WALLPAPER_VERSION_IMAGE_WALLPAPER = 3;

    // Current version for blur wallpaper
    private static final int CURRENT_BLUR_WALLPAPER_VERSION = BLUR_WALLPAPER_VERSION_IMAGE_WALLPAPER;

    static void performMigration(Context context) {

        // Get old and new versions
        int oldVersion = getBlurWallpaperVersion(context);
        int newVersion = CURRENT_BLUR_WALLPAPER_VERSION;

        Log.d(TAG, "performMigration# oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Runs once per upgrade; the stored version is raised to the current one even when nothing
        // was migrated.
        if (oldVersion < newVersion) {

            // Migrate saved OnePlus blur wallpaper to latest system image wallpaper
            switch (oldVersion) {

                // Version 1 first re-saves the legacy tile, then falls into the same blur removal
                // as version 2.
                case BLUR_WALLPAPER_VERSION_COM_ONEPLUS_LAUNCHER:
                    // Migrate legacy OnePlus blur wallpaper to latest blur wallpaper
                    if (WallpaperUtils.isLegacyOnePlusBlurWallpaper(context)) {
                        WallpaperTileInfo tileInfo = PreferencesHelper.getWallpaperTile(context);
                        Log.d(TAG, "performMigration# migrate to latest blur wallpaper: tileInfo="
                                + tileInfo);
                        if (tileInfo != null) {
                            tileInfo.onSave(context, 1);
                        }
                    }
                    // Remove blur effect, if required
                    removeBlurEffect(context);
                    break;

                case BLUR_WALLPAPER_VERSION_NET_ONEPLUS_LAUNCHER:
                    // Remove blur effect, if required
                    removeBlurEffect(context);
                    break;

                default:
                    //No version
                    break;
            }

            // Update preference
            PreferencesHelper.setBlurWallpaperVersion(context, newVersion);
        }
    }

    /**
     * A stored version of 0 means none was saved, so the legacy last-migrated component is
     * consulted and then always removed, leaving 0 when it matches neither known wallpaper.
     */
    private static int getBlurWallpaperVersion(Context context) {
        int version = PreferencesHelper.getBlurWallpaperVersion(context);
        if (version == 0) {
            // Try to get version from legacy key
            ComponentName lastMigratedWallpaper = PreferencesHelper.getLastMigratedWallpaper(context);
            if (lastMigratedWallpaper != null) {
                if (lastMigratedWallpaper.equals(WallpaperUtils.LEGACY_ONEPLUS_BLUR_WALLPAPER)) {
                    version = BLUR_WALLPAPER_VERSION_COM_ONEPLUS_LAUNCHER;
                } else if (lastMigratedWallpaper.equals(WallpaperUtils.ONEPLUS_BLUR_WALLPAPER)) {
                    version = BLUR_WALLPAPER_VERSION_NET_ONEPLUS_LAUNCHER;
                }
                // Remove legacy key, whether a version was found or not
                PreferencesHelper.removeLastMigratedWallpaper(context);
            }
        }
        return version;
    }

    /**
     * The home tile is re-saved only over the OnePlus blur or default image wallpaper, while any
     * saved lock tile is always re-applied.
     */
    private static void removeBlurEffect(Context context) {
        WallpaperTileInfo tileInfo = PreferencesHelper.getWallpaperTile(context);
        boolean hasOnePlusBlurWallpaper = WallpaperUtils.isOnePlusBlurWallpaper(context);
        boolean hasDefaultWallpaper = WallpaperUtils.isDefaultImageWallpaper(context);
        Log.d(TAG, "removeBlurEffect# tile=" + tileInfo + ", isOnePlusBlurWallpaper=" + hasOnePlusBlurWallpaper
                + ", isDefaultImageWallpaper=" + hasDefaultWallpaper);

        // Re-apply the saved wallpaper tile without blur if the current wallpaper is the
        // OnePlus blur wallpaper or the default image wallpaper.
        if (tileInfo != null && (hasOnePlusBlurWallpaper || hasDefaultWallpaper)) {
            Log.i(TAG, "removeBlurEffect# migrate wallpaper to non-blur one");
            tileInfo.onSave(context, 1);

            // Force the cached blur wallpaper file to be refreshed
            BlurWallpaper.invalidateFileCache(context);
        }

        // Re-apply the saved lock wallpaper, if any.
        WallpaperTileInfo lockTile = PreferencesHelper.getLockWallpaperTile(context);
        if (lockTile != null) {
            Log.i(TAG, "removeBlurEffect# re-apply lock wallpaper: " + lockTile);
            lockTile.onSave(context, 0);
        }
    }
}
