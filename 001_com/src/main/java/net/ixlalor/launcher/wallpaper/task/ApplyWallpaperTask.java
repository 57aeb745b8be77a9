/*
 * Applies chosen wallpapers off the main thread by calling onSave on each tile with its screen
 * number, using the application context. The optional Callback is told on the UI thread before the
 * work starts and after it finishes. The pair list is read in the background by reference, so it
 * must be complete before the task is executed.
 */
package net.ixlalor.launcher.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.util.List;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class ApplyWallpaperTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = "ApplyWallpaperTask";

    private final List<Pair<Integer, WallpaperTileInfo>> mPairs;
    private final Callback mCallback;

    public ApplyWallpaperTask(
            List<Pair<Integer, WallpaperTileInfo>> pairs,
            Callback callback) {
        mPairs = pairs;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            mCallback.beforeApplyingWallpaper();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = LauncherApplication.getAppContext();

        // When only screen 1 is being applied, move the OnePlus live wallpaper
        // over to the lock screen first if needed.
        if (mPairs.size() == 1 && mPairs.get(0).first == 1) {
            WallpaperUtils.migrateOpLiveWallpaperToLockScreenIfNeeded(context);
        }
        // Pairs are saved in list order; an exception from one onSave stops the remaining saves,
        // and AsyncTask then never reaches onPostExecute.
        for (Pair<Integer, WallpaperTileInfo> pair : mPairs) {
            int screen = pair.first;
            WallpaperTileInfo tileInfo = pair.second;
            tileInfo.onSave(context, screen);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mCallback != null) {
            mCallback.afterWallpaperApplied();
        }
    }

    /**
     * Both methods run on the UI thread, the first from onPreExecute and the second from
     * onPostExecute.
     */
    public interface Callback {
        void beforeApplyingWallpaper();
        void afterWallpaperApplied();
    }
}
