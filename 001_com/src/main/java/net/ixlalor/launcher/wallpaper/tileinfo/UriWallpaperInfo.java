/*
 * Wraps an image file URI, with an optional source URI, as a FILE-type wallpaper tile. Previews
 * and thumbnails are decoded from the file and cached under keys built from the file URI.
 * decodeThumbnailBitmap and decodePreviewBitmap share one preview cache entry, so whichever runs
 * first fills it for the other. applyWallpaper decodes the full bitmap, optionally saves a copy
 * and a thumbnail as a saved-wallpaper record, then sets the wallpaper and logs an analytics
 * event.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import java.io.File;

import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.wallpaper.SavedWallpaperManager;
import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class UriWallpaperInfo extends PreviewableWallpaperTileInfo {

    private static final String TAG = UriWallpaperInfo.class.getSimpleName();
    private Uri mUri;
    private Uri mSourceUri;
    private int mScreen;
    /**
     * When true, applyWallpaper stores the image and a thumbnail through SavedWallpaperManager
     * before setting it; the four-argument constructor can turn this off.
     */
    private boolean mShouldCreateSavedWallpaperTile = true;

    public UriWallpaperInfo(Uri source, Uri file, int destScreen) {
        mSourceUri = source;
        mUri = file;
        mWallpaper = file.getPath();
        mType = Type.FILE;
        // The name is the source URI string, or null when no source is given; the file path
        // becomes mWallpaper, which drives equals and hashCode.
        mName = mSourceUri != null ? mSourceUri.toString() : null;
        mScreen = destScreen;
    }

    public UriWallpaperInfo(Uri source, Uri file, int destScreen, boolean shouldCreate) {
        this(source, file, destScreen);
        mShouldCreateSavedWallpaperTile = shouldCreate;
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        WallpaperUtils.CreateParams param =
                new WallpaperUtils.CreateParams(mUri, mScreen, true);
        // The decode uses the screen given at construction with the third CreateParams flag set to
        // true, the same request decodePreviewBitmap makes, so the result is stored as the preview
        // only when nothing is cached yet.
        Bitmap thumbnail = WallpaperUtils.createBackground(context, param);
        String previewKey = getPreviewCacheKey(mScreen);
        if (WallpaperImageCache.getImage(previewKey) == null) {
            WallpaperImageCache.cacheImage(previewKey, thumbnail);
        }

        // The returned thumbnail is half the preview in each dimension, with filtering; for
        // example 1080x2340 becomes 540x1170. A null or recycled preview yields null.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            // scale by half to make a smaller thumbnail
            return Bitmap.createScaledBitmap(thumbnail,
                    thumbnail.getWidth() / 2,
                    thumbnail.getHeight() / 2, true);
        } else {
            return null;
        }
    }

    @Override
    public String getPreviewCacheKey(int position) {
        // The position is ignored, so every position shares one preview entry per file URI.
        return "preview_uri_" + mUri.toString();
    }

    @Override
    public String getThumbnailCacheKey() {
        return "thumb_uri_" + mUri.toString();
    }

    @Override
    public void applyWallpaper(Context context, int position) {
        Bitmap bitmap = getWallpaperBitmap(context, position);
        if (bitmap == null) {
            Log.w(TAG, "Unable to get wallpaper bitmap");
            return;
        }
        if (mShouldCreateSavedWallpaperTile) {
            // Reuses the cached thumbnail while it is still usable and otherwise decodes one,
            // since saveImage needs both the thumbnail and the full bitmap.
            Bitmap thumb = getThumbnailFromMemoryCache();
            if (thumb == null || thumb.isRecycled()) {
                thumb = decodeThumbnailBitmap(context);
            }
            Pair<File, File> saveImage = SavedWallpaperManager.saveImage(
                    context, thumb, bitmap, false);
            if (saveImage == null) {
                Log.w(TAG, "failed saving wallpaper files");
                // If saving fails, the wallpaper is not set at all.
                return;
            }

            File wallpaperFile = saveImage.first;
            File thumbnailFile = saveImage.second;
            SavedWallpaperManager
                    .saveImageRecord(context, wallpaperFile, thumbnailFile, position,
                            mSourceUri != null ? mSourceUri.toString() : null);
            // mWallpaper now holds the absolute path of the second saved file, which changes what
            // serialize writes and what equals compares.
            mWallpaper = saveImage.second.getAbsolutePath();
        }
        WallpaperUtils.saveWallpaperByInputStream(context, this, bitmap, position);
        WallpaperUtils.setWallpaperTile(context, this, position);
        // The analytics source is shot_on when the source URI string contains one fixed package
        // name, otherwise local; position 1 logs under wal and any other position under lock.
        String source = mSourceUri != null && mSourceUri.toString().contains("cn.oneplus.photos")
                ? "shot_on" : "local";
        if (position == 1) {
            AnalyticHelper.get().putAnalytics("launcher.options", "wal", source);
        } else {
            AnalyticHelper.get().putAnalytics("launcher.options", "lock", source);
        }
    }

    @Override
    public Bitmap getWallpaperBitmap(Context context, int position) {
        WallpaperUtils.CreateParams param = new WallpaperUtils.CreateParams(mUri, position, false);
        Bitmap background = WallpaperUtils.createBackground(context, param);
        if (background == null) {
            Log.e(TAG, "failed to get wallpaper bitmap");
        }
        return background;
    }

    @Override
    public Bitmap decodePreviewBitmap(Context context, int position) {
        String previewKey = getPreviewCacheKey(position);
        Bitmap cachedImage = WallpaperImageCache.getImage(previewKey);
        if (cachedImage != null && !cachedImage.isRecycled()) {
            return cachedImage;
        }
        WallpaperUtils.CreateParams param =
                new WallpaperUtils.CreateParams(mUri, mScreen, true);
        Bitmap thumbnail = WallpaperUtils.createBackground(context, param);
        if (WallpaperImageCache.getImage(previewKey) == null) {
            WallpaperImageCache.cacheImage(previewKey, thumbnail);
        }
        return thumbnail;
    }
}
