package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Utilities;

/**
 * The "pick from gallery" tile: a click lets the user choose an image for the screen being
 * previewed; the result comes back as a pick request and goes on to cropping.
 */
public class GalleryWallpaperTileInfo extends WallpaperTileInfo {

    public GalleryWallpaperTileInfo() {
        mType = Type.GALLERY;
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        // Returns null: this tile has no decoded image of its own.
        return null;
    }

    @Override
    public String getThumbnailCacheKey() {
        return "thumb_gallery";
    }

    /** Position 0 is the lock screen, 1 the home screen. */
    @Override
    public void onClick(Context context, int position, boolean addToRecentList) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The request code tells the result handler which screen the picked image is for; any
        // position other than 0 counts as the home screen.
        Utilities.startActivityForResultSafely(BaseActivity.fromContext(context), intent,
                position == 0 ? REQUEST_PICK_LOCK_WALLPAPER : REQUEST_PICK_WALLPAPER);
    }
}
