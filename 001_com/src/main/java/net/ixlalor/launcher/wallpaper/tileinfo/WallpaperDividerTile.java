/*
 * A DIVIDER-type tile with no image: both its thumbnail decode and its thumbnail cache key return
 * null.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.graphics.Bitmap;

public class WallpaperDividerTile extends WallpaperTileInfo {

    public WallpaperDividerTile() {
        mType = Type.DIVIDER;
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        return null;
    }

    @Override
    public String getThumbnailCacheKey() {
        return null;
    }

}
