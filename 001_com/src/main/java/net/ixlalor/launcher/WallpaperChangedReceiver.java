/*
 * Reacts to two broadcasts and ignores any other action. The launcher's first-frame-drawn action
 * tells a visible wallpapers view that the home-screen wallpaper was saved. The system
 * wallpaper-changed action makes WallpaperMonitor recompute its wallpaper state.
 */
package net.ixlalor.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.WallpaperMonitor;
import net.ixlalor.launcher.wallpaper.WallpapersContainerView;

public class WallpaperChangedReceiver extends BroadcastReceiver {

    private static final String TAG = WallpaperChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LauncherAppState app = LauncherAppState.getInstance();
        String action = intent.getAction();
        Logger.d(TAG, "onReceive: action=%s", action);
        if ("net.ixlalor.launcher.action.FIRST_FRAME_DRAWN".equals(action)) {
            Launcher launcher = app.getLauncher();
            if (launcher != null && launcher.isWallpapersViewVisible()) {
                WallpapersContainerView wallpapersView = launcher.getWallpapersView();
                if (wallpapersView != null) {
                    // Screen 1 is the home screen, the same index WallpaperMonitor uses. Returning
                    // here skips the warning below.
                    wallpapersView.onWallpaperSaved(1);
                    return;
                }
            }
            // Reached when there is no launcher, when its wallpapers view is hidden, or when that
            // view is null.
            Logger.w(TAG, "[onReceive] launcher is null or not in wallpapers view.");
        } else if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
            WallpaperMonitor.getInstance(context).onWallpaperChanged();
        }
    }
}
