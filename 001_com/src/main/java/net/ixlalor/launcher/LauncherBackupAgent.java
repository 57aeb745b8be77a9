/*
 * Backup agent whose backup and restore callbacks write and read nothing; its work starts once a
 * restore finishes. It then marks the restored database as pending for RestoreDbTask and
 * re-applies the restored wallpaper. applyRestoredWallpaper picks a path by the stored blur
 * wallpaper version. For version 4 it uses the saved tile info alone, falling back to the built-in
 * default. Otherwise it needs both a stored preference and the restored file, preferring tile info
 * over decoding the file.
 */
package net.ixlalor.launcher;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.logging.FileLog;
import net.ixlalor.launcher.provider.RestoreDbTask;
import net.ixlalor.launcher.wallpaper.builtin.BuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class LauncherBackupAgent extends BackupAgent {

    public static final String TAG = LauncherBackupAgent.class.getSimpleName();

    private static final List<Long> SW_WALLPAPER_SIZES_JPEG_100 = Arrays.asList(134378L, 479199L, 718874L, 701132L, 214419L, 426898L, 337007L, 1393015L, 1487666L, 983613L);
    private static final List<Long> AVG_WALLPAPER_SIZES_JPEG_100 = Arrays.asList(966885L, 1638936L, 1217174L, 839933L, 1157528L);
    private static final List<Long> SW_WALLPAPER_SIZES = new ArrayList<>();
    private static final List<Long> AVG_WALLPAPER_SIZES = new ArrayList<>();

    static {
        // Arrays.asList returns fixed-size views; copying them into ArrayLists gives lists that
        // can grow and shrink.
        SW_WALLPAPER_SIZES.addAll(SW_WALLPAPER_SIZES_JPEG_100);
        AVG_WALLPAPER_SIZES.addAll(AVG_WALLPAPER_SIZES_JPEG_100);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Points FileLog at this agent's own files directory.
        FileLog.setDir(getFilesDir());
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestoreFinished() {
        Log.d(TAG, "onRestoreFinished");
        // Set before touching the wallpaper, so the pending flag is stored even if applying the
        // wallpaper throws.
        RestoreDbTask.setPending(this, true);

        applyRestoredWallpaper(getApplicationContext());
    }

    public static void applyRestoredWallpaper(Context context) {
        String wallpaperPref = PreferencesHelper.getRawWallpaperTile(context);
        File wallpaper = WallpaperUtils.getOnePlusBlurWallpaperFile(context);
        int blurWallpaperVersion = PreferencesHelper.getBlurWallpaperVersion(context);
        Log.d(TAG, "applyRestoredWallpaper# "
                + "wallpaperPref=" + wallpaperPref + ", wallpaper=" + wallpaper
                + ", version=" + blurWallpaperVersion);

        // In this branch the restored wallpaper file is never checked; only the tile info rebuilt
        // from preferences decides what is applied.
        if (blurWallpaperVersion == 4) {
            WallpaperTileInfo tileInfo = PreferencesHelper.getWallpaperTile(context);
            if (tileInfo != null) {
                Log.d(TAG, "applyRestoredWallpaper# starts to apply restored wallpaper with "
                        + "tile info [" + tileInfo + "]");

                // A canvas tile without peek permission cannot be applied now. The launcher
                // records the tile's package name for a later recovery, and the built-in default
                // is saved meanwhile.
                if (tileInfo.getType().equals(WallpaperTileInfo.Type.CANVAS)
                        && !WallpaperUtils.checkPeekWallpaperPermission(context)) {
                    String wallpaperTilePackageName = PreferencesHelper.getDefaultPrefs(context).
                            getString("pref_wallpaper_tile", "");

                    Launcher.getLauncher(context).setNeedRecoverCanvasWallpaper(
                            true, wallpaperTilePackageName);

                    WallpaperTileInfo defaultTileInfo = BuiltInWallpapers.get().getDefault(context);
                    if (defaultTileInfo != null) {
                        defaultTileInfo.onSave(context, 1);
                    }
                } else {
                    tileInfo.onSave(context, 1);
                }
            } else {
                // The preference names a resource or asset wallpaper, but no tile info could be
                // rebuilt from it. The restore is marked failed, setup is marked incomplete, a
                // reset after restore is requested, and the default is applied.
                if (isBuiltInWallpaper(wallpaperPref)) {
                    Log.w(TAG, "applyRestoredWallpaper# restoring nonexistent built-in wallpaper");
                    // Revert to default wallpaper
                    PreferencesHelper.setBuiltInWallpaperRestoreFailed(context);
                    PreferencesHelper.setWallpaperSetupCompleted(context, false);
                    PreferencesHelper.setResetWallpaperAfterRestore(context);

                    WallpaperTileInfo info = BuiltInWallpapers.get().getDefault(context);
                    if (info != null) {
                        info.onSave(context, 1);
                    }
                } else {
                    Log.w(TAG, "applyRestoredWallpaper# wallpaper preference "
                            + "or wallpaper file restored is empty");
                }
            }
        } else {
            // Both a non-empty preference and an existing file are required; if either is missing,
            // only a warning is logged.
            if (!TextUtils.isEmpty(wallpaperPref) && wallpaper.exists()) {
                WallpaperTileInfo tileInfo = PreferencesHelper.getWallpaperTile(context);
                if (tileInfo != null) {
                    Log.d(TAG, "applyRestoredWallpaper# starts to apply restored wallpaper with "
                            + "tile info [" + tileInfo + "]");
                    tileInfo.onSave(context, 1);
                } else {
                    Log.d(TAG, "applyRestoredWallpaper# starts to apply restored wallpaper with "
                            + "wallpaper file [" + wallpaper + "]");
                    // With no tile info, the file is decoded to a bitmap and saved, then deleted;
                    // a failed delete is only logged.
                    WallpaperUtils.saveWallpaperByInputStream(context, null,
                            BitmapFactory.decodeFile(wallpaper.getAbsolutePath()),
                            1);

                    if (!wallpaper.delete()) {
                        Log.w(TAG, "applyRestoredWallpaper# failed deleting wallpaper file");
                    }
                }
            } else {
                Log.w(TAG, "applyRestoredWallpaper# wallpaper preference "
                        + "or wallpaper file restored is empty");
            }
        }
    }

    /**
     * Null or empty preferences return false; otherwise a match is any substring equal to the
     * RESOURCE or ASSET type's string.
     */
    private static boolean isBuiltInWallpaper(String wallpaperPref) {
        return !TextUtils.isEmpty(wallpaperPref) && (wallpaperPref.contains(WallpaperTileInfo.Type.RESOURCE.toString())
                || wallpaperPref.contains(WallpaperTileInfo.Type.ASSET.toString()));
    }
}
