/*
 * Contract for tiles whose thumbnails can be decoded directly, looked up in memory by a cache key,
 * or loaded in the background with a completion callback.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.graphics.Bitmap;

public interface TileImageLoader {
    public static interface LoadThumbnailCallback {
        void onThumbnailLoaded(Bitmap bitmap);
    }


    public Bitmap decodeThumbnailBitmap(Context context);
    public String getThumbnailCacheKey();
    public void loadThumbnailInBackground(LoadThumbnailCallback callback);
    public Bitmap getThumbnailFromMemoryCache();
}
