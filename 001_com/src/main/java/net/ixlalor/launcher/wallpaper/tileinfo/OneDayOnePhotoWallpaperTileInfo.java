package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.onedayonephoto.OneDayOnePhotoHelper;

/**
 * The photo app's "one day one photo" tile: its thumbnail is today's photo, and a click opens the
 * photo app's wallpaper picker for the screen being previewed.
 */
public class OneDayOnePhotoWallpaperTileInfo extends WallpaperTileInfo {

    public OneDayOnePhotoWallpaperTileInfo() {
        mType = Type.ONEDAYONEPHOTO;
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        // The thumbnail is the latest photo the helper has.
        return OneDayOnePhotoHelper.loadLatestThumbnail(context);
    }

    @Override
    public String getThumbnailCacheKey() {
        // A fixed key, the same for every instance of this tile.
        return "thumb_onedayonephoto";
    }

    /** Position 0 is the lock screen, 1 the home screen. */
    @Override
    public void onClick(Context context, int position, boolean addToRecentList) {
        Intent intent = new Intent(OneDayOnePhotoHelper.ACTION_PICK_WALLPAPER);
        // Position 0 asks for the lock screen, any other position for the home screen; the request
        // code carries that to the result handler.
        Utilities.startActivityForResultSafely(BaseActivity.fromContext(context), intent,
                position == 0 ? REQUEST_PICK_LOCK_WALLPAPER : REQUEST_PICK_WALLPAPER);
    }
}
