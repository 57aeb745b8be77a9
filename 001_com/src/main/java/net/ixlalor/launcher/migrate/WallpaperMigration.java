/*
 * Brings the saved wallpaper settings up to the current wallpaper version. performMigration reads
 * the old version from preferences, falling back to the last migrated wallpaper component when
 * none is stored. It then runs the steps for that version: re-saving the legacy blur tile,
 * removing the blur effect, and converting an image wallpaper that the saved tile set. Finally it
 * stores the current version, so later calls do nothing.
 */
package net.ixlalor.launcher.migrate;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.wallpaper.BlurWallpaper;
import net.ixlalor.launcher.wallpaper.builtin.BuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class WallpaperMigration {

    private static final String TAG = "WallpaperMigration";

    // OnePlus blur wallpaper version
    public static final int WALLPAPER_VERSION_ONEPLUS_LIVE_WALLPAPER = 4;

    // OnePlus blur wallpaper history version
    private static final int WALLPAPER_VERSION_COM_ONEPLUS_LAUNCHER = 1;
    private static final int WALLPAPER_VERSION_NET_ONEPLUS_LAUNCHER = 2;
    private static final int WALLPAPER_VERSION_IMAGE_WALLPAPER = 3;

    private static final int CURRENT_WALLPAPER_VERSION = WALLPAPER_VERSION_ONEPLUS_LIVE_WALLPAPER;

    static void performMigration(Context context) {
        int oldVersion = getBlurWallpaperVersion(context);
        int newVersion = CURRENT_WALLPAPER_VERSION;
        Log.d(TAG, "performMigration# oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // A stored 4 or higher skips everything. Any lower value, including 0 when nothing was
        // recorded, ends with the current version stored; for 0 the switch falls to default, so
        // only the version is written.
        if (oldVersion < newVersion) {
            switch (oldVersion) {
                // Cases run from oldest to newest. Version 1 first re-saves the tile if the legacy
                // blur wallpaper is active, version 2 starts at blur removal, and version 3 only
                // converts to the live wallpaper.
                case WALLPAPER_VERSION_COM_ONEPLUS_LAUNCHER:
                    // migrate to latest blur wallpaper from previous provider
                    if (WallpaperUtils.isLegacyOnePlusBlurWallpaper(context)) {
                        WallpaperTileInfo tileInfo = PreferencesHelper.getWallpaperTile(context);
                        Log.d(TAG, "performMigration# migrate to latest blur wallpaper: tileInfo=" + tileInfo);
                        if (tileInfo != null) {
                            tileInfo.onSave(context, WallpaperManager.FLAG_SYSTEM);
                        }
                    }
                    removeBlurEffect(context);
                    // migrate to OnePlus live wallpaper
                    migrateToOnePlusLiveWallpaper(context);
                    break;
                case WALLPAPER_VERSION_NET_ONEPLUS_LAUNCHER:
                    removeBlurEffect(context);
                    // migrate to OnePlus live wallpaper
                    migrateToOnePlusLiveWallpaper(context);
                    break;
                case WALLPAPER_VERSION_IMAGE_WALLPAPER:
                    // migrate to OnePlus live wallpaper
                    migrateToOnePlusLiveWallpaper(context);
                    break;
                default:
                    break;
            }
            // Written even when a step found nothing to do, so each upgrade is attempted only
            // once.
            PreferencesHelper.setBlurWallpaperVersion(context, CURRENT_WALLPAPER_VERSION);
        }
    }

    /**
     * To get the blur wallpaper provider version, which abstracted by history behaviors.
     */
    private static int getBlurWallpaperVersion(Context context) {
        int version = PreferencesHelper.getBlurWallpaperVersion(context);
        // 0 means no version was ever stored.
        if (version == 0) {
            // still support migration from last migrated wallpaper
            ComponentName current = PreferencesHelper.getLastMigratedWallpaper(context);
            if (current != null) {
                if (current.equals(WallpaperUtils.LEGACY_ONEPLUS_BLUR_WALLPAPER)) {
                    version = WALLPAPER_VERSION_COM_ONEPLUS_LAUNCHER;
                } else if (current.equals(WallpaperUtils.ONEPLUS_BLUR_WALLPAPER)) {
                    version = WALLPAPER_VERSION_NET_ONEPLUS_LAUNCHER;
                }
                // The record is removed once read, even when it matches neither known component
                // and the version stays 0.
                PreferencesHelper.removeLastMigratedWallpaper(context);
            }
        }
        return version;
    }

    private static void removeBlurEffect(Context context) {
        WallpaperTileInfo tile = PreferencesHelper.getWallpaperTile(context);
        boolean isOnePlusBlurWp = WallpaperUtils.isOnePlusBlurWallpaper(context);
        boolean isDefaultWp = WallpaperUtils.isDefaultImageWallpaper(context);
        Log.d(TAG, "removeBlurEffect# tile=" + tile + ", isOnePlusBlurWallpaper=" + isOnePlusBlurWp
                + ", isDefaultImageWallpaper=" + isDefaultWp);
        // The home tile is re-saved only when the system wallpaper is the blur one or the default
        // image. The blur file cache is then dropped so a stale blurred copy is not reused.
        if (tile != null && (isOnePlusBlurWp || isDefaultWp)) {
            Log.i(TAG, "removeBlurEffect# migrate wallpaper to non-blur one");
            tile.onSave(context, WallpaperManager.FLAG_SYSTEM);
            BlurWallpaper.invalidateFileCache(context);
        }
        // The lock tile is re-applied whatever the home wallpaper is, with flag 0 instead of
        // FLAG_SYSTEM.
        WallpaperTileInfo lockTile = PreferencesHelper.getLockWallpaperTile(context);
        if (lockTile != null) {
            Log.i(TAG, "removeBlurEffect# re-apply lock wallpaper: " + lockTile);
            lockTile.onSave(context, 0);
        }
    }

    private static void migrateToOnePlusLiveWallpaper(Context context) {
        WallpaperTileInfo tileInfo = PreferencesHelper.getWallpaperTile(context);
        // Needs both a saved tile and an image wallpaper currently set; otherwise nothing changes.
        if (tileInfo == null || !WallpaperUtils.isImageWallpaper(context)) {
            return;
        }
        Bitmap bitmap = getSystemWallpaper(context);
        if (bitmap == null) {
            Log.w(TAG, "migrateToOnePlusLiveWallpaper# invalid system wallpaper");
            return;
        }
        // Compares the decoded current wallpaper with the tile. A mismatch means the wallpaper was
        // changed outside the saved tile, so the stale tile is dropped rather than overwriting
        // that choice.
        if (!tileInfo.isBitmapSavedByMe(context, WallpaperManager.FLAG_SYSTEM, bitmap)) {
            Log.i(TAG, "migrateToOnePlusLiveWallpaper# system wallpaper not set by wallpaper tile");
            // clear the user preference data and keep the system wallpaper as it is
            PreferencesHelper.clearWallpaperTile(context);
            return;
        }
        Log.i(TAG, "migrateToOnePlusLiveWallpaper# migrate wallpaper to OnePlus live wallpaper");
        // For resource tiles, the equal entry from the built-in list replaces the stored one, so
        // the save uses the built-in definition. When indexOf returns -1, the stored tile is kept.
        if (tileInfo.getType().equals(WallpaperTileInfo.Type.RESOURCE)) {
            List<WallpaperTileInfo> builtInWallpapers = BuiltInWallpapers.get().getAll(context);
            int index = builtInWallpapers.indexOf(tileInfo);
            if (index >= 0) {
                tileInfo = builtInWallpapers.get(index);
            }
        }
        // migrate image wallpaper to OnePlus Live Wallpaper
        tileInfo.onSave(context, WallpaperManager.FLAG_SYSTEM);
    }

    private static Bitmap getSystemWallpaper(Context context) {
        if (!WallpaperUtils.checkPeekWallpaperPermission(context)) {
            Log.e(TAG, "getSystemWallpaper# permission is not granted, return null");
            return null;
        }
        Bitmap bitmap = null;
        WallpaperManager wpManager = WallpaperManager.getInstance(context);
        // try-with-resources closes the descriptor after decoding. A null descriptor or an
        // IOException leaves the bitmap null, which the caller treats as an invalid wallpaper.
        try (ParcelFileDescriptor pfd = wpManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            if (pfd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            }
        } catch (IOException ex) {
            Log.e(TAG, "getSystemWallpaper# failed to get wallpaper file");
        }
        return bitmap;
    }
}
