/*
 * Applies a built-in wallpaper chosen by name. Each intent runs on IntentService's worker thread:
 * the name extra is looked up through BuiltInWallpapers, and any match is saved through its onSave
 * with 1.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.ixlalor.launcher.wallpaper.builtin.BuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

public class SetThemeWallpaperService extends IntentService {

    public static final String EXTRA_WALLPAPER_NAME = "wallpaperName";

    private final String TAG = SetThemeWallpaperService.class.getSimpleName();

    public SetThemeWallpaperService() {
        super("SetThemeWallpaperService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is logged and ignored.
        if (intent == null) {
            Log.d(TAG, "INVALID INTENT");
            return;
        }

        String name = intent.getStringExtra(EXTRA_WALLPAPER_NAME);
        Context context = getApplicationContext();

        Log.d(TAG, "onHandleIntent# wallpaperName=" + name);

        WallpaperTileInfo wallpaperTileInfo = BuiltInWallpapers.get().getInfoByName(context, name);
        // When the lookup yields null, nothing is saved and no error is reported.
        if (wallpaperTileInfo != null) {
            wallpaperTileInfo.onSave(context, 1);
        }
    }
}
