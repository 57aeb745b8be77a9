/*
 * Decodes a preview bitmap for one screen of a previewable tile in the background and puts it in
 * the shared image cache. For a playable tile with a video first frame, it also decodes and caches
 * that frame. On the UI thread it hands the results to a callback, choosing among three overloads
 * by whether the tile is playable and has a first frame. Tile and callback are held weakly, so if
 * either has been collected the task returns without delivering anything.
 */
package net.ixlalor.launcher.wallpaper.task;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.WallpaperWorker;
import net.ixlalor.launcher.wallpaper.tileinfo.PreviewableWallpaperTileInfo;

public class LoadTileInfoPreviewTask extends WallpaperWorker.LoadWallpaperTask {
    private final WeakReference<PreviewableWallpaperTileInfo> mTileInfoRef;
    private final WeakReference<PreviewableWallpaperTileInfo.LoadTileInfoPreviewCallback> mCallbackRef;

    private int mScreen;

    /**
     * Written in doInBackground and read in onPostExecute; it stays null unless the tile is
     * playable and has a first frame.
     */
    private Bitmap mFodVideoFirstFrame;

    public LoadTileInfoPreviewTask(int screen,
                                   PreviewableWallpaperTileInfo tileInfo,
                                   PreviewableWallpaperTileInfo.LoadTileInfoPreviewCallback callback) {
        mScreen = screen;
        mTileInfoRef = new WeakReference<>(tileInfo);
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        PreviewableWallpaperTileInfo tileInfo = mTileInfoRef.get();
        if (tileInfo == null) {
            return null;
        }

        Context context = LauncherApplication.getAppContext();
        Bitmap previewBitmap = tileInfo.decodePreviewBitmap(context, mScreen);
        // A null or recycled preview is not cached, but it is still returned and delivered to the
        // callback.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            WallpaperImageCache.cacheImage(tileInfo.getPreviewCacheKey(mScreen), previewBitmap);
        }

        if (tileInfo.isPlayable() && tileInfo.hasVideoFirstFrame()) {
            mFodVideoFirstFrame = tileInfo.decodeFodVideoFirstFrameForPreview(context);
            if (mFodVideoFirstFrame != null && !mFodVideoFirstFrame.isRecycled()) {
                WallpaperImageCache.cacheImage(tileInfo.getFodVideoFirstFrameCacheKey(),
                        mFodVideoFirstFrame);
            }
        }
        return previewBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        PreviewableWallpaperTileInfo tileInfo = mTileInfoRef.get();
        if (tileInfo == null) {
            return;
        }
        PreviewableWallpaperTileInfo.LoadTileInfoPreviewCallback callback = mCallbackRef.get();
        if (callback == null) {
            return;
        }
        // A non-playable tile gets the one-bitmap overload. A playable tile without a first frame
        // gets the preview passed twice, so the preview stands in for the frame. Only a tile with
        // a first frame receives the separately decoded frame.
        if (!tileInfo.isPlayable()) {
            callback.onTileInfoPreviewLoaded(mScreen, bitmap);
        } else {
            if (!tileInfo.hasVideoFirstFrame()) {
                callback.onTileInfoPreviewLoaded(mScreen, bitmap, bitmap);
            } else {
                callback.onTileInfoPreviewLoaded(mScreen, bitmap, mFodVideoFirstFrame);
            }
        }
    }
}
