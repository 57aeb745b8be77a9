/*
 * Decodes a tile's thumbnail in the background and caches it under the tile's thumbnail key. On
 * the UI thread it delivers the result to a weakly held callback, then clears the tile's
 * loadThumbnailTask field.
 */
package net.ixlalor.launcher.wallpaper.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.WallpaperWorker;
import net.ixlalor.launcher.wallpaper.tileinfo.TileImageLoader;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

public class LoadTileInfoThumbnailTask extends WallpaperWorker.LoadWallpaperTask {
    private final WeakReference<WallpaperTileInfo> mTileInfoRef;
    private final WeakReference<TileImageLoader.LoadThumbnailCallback> mCallbackRef;

    public LoadTileInfoThumbnailTask(WallpaperTileInfo tileInfo,
                                     TileImageLoader.LoadThumbnailCallback callback) {
        mTileInfoRef = new WeakReference<>(tileInfo);
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        WallpaperTileInfo tileInfo = mTileInfoRef.get();
        if (tileInfo == null) {
            return null;
        }

        Context context = LauncherApplication.getAppContext();
        Bitmap thumbnail = tileInfo.decodeThumbnailBitmap(context);
        String key = tileInfo.getThumbnailCacheKey();
        // An empty or null key skips only the caching; the thumbnail is still returned and
        // delivered.
        if (!TextUtils.isEmpty(key) && thumbnail != null && !thumbnail.isRecycled()) {
            WallpaperImageCache.cacheImage(key, thumbnail);
        }
        return thumbnail;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // The callback is invoked even with a null bitmap, for example when the tile was collected
        // before doInBackground ran, so it must accept null.
        TileImageLoader.LoadThumbnailCallback callback = mCallbackRef.get();
        if (callback != null) {
            callback.onThumbnailLoaded(bitmap);
        }
        WallpaperTileInfo tileInfo = mTileInfoRef.get();
        // The field is cleared after delivery, and only if the tile is still reachable.
        if (tileInfo != null) {
            tileInfo.loadThumbnailTask = null;
        }
    }

}
