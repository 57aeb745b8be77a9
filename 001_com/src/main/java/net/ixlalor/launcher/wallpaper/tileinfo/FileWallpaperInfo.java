package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

/**
 * Wallpaper stored as an image file in the app's files; the stored value is the file path.
 */
public class FileWallpaperInfo extends PreviewableWallpaperTileInfo {

    private final File mFile;
    private final File mThumbFile;

    public FileWallpaperInfo(File image, String name) {
        this(image, null, name);
    }

    public FileWallpaperInfo(File image, File thumb, String name) {
        mFile = image;
        mThumbFile = thumb;
        mType = Type.FILE;
        mName = name;
        // The stored value is the absolute path, and both cache keys are built from it. Two infos
        // for the same file therefore share cache entries.
        mWallpaper = image.getAbsolutePath();
    }

    public File getFile() {
        return mFile;
    }

    public File getThumbFile() {
        return mThumbFile;
    }

    @Override
    public String getThumbnailCacheKey() {
        return "thumb_file_" + mWallpaper;
    }

    @Override
    public String getPreviewCacheKey(int which) {
        // One entry per screen: which 0 and 1 give keys ending in _0 and _1.
        return "preview_file_" + mWallpaper + "_" + which;
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        // A prepared thumbnail file is used as it is when present. Otherwise the full image is
        // decoded at inSampleSize 4, a quarter of each side, so 4000x3000 becomes 1000x750.
        if (mThumbFile != null && mThumbFile.exists()) {
            return BitmapFactory.decodeFile(mThumbFile.getAbsolutePath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
    }

    @Override
    public Bitmap decodePreviewBitmap(Context context, int which) {
        String key = getPreviewCacheKey(which);
        Bitmap cached = WallpaperImageCache.getImage(key);
        // A recycled bitmap can't be drawn, so it is built again and replaces the cache entry.
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        Bitmap preview = WallpaperUtils.createBackground(context,
                new WallpaperUtils.CreateParams(Uri.fromFile(mFile), which, true));
        WallpaperImageCache.cacheImage(key, preview);
        return preview;
    }

    @Override
    public Bitmap getWallpaperBitmap(Context context, int which) {
        // Not cached, unlike the preview, and built with false where the preview passes true.
        return WallpaperUtils.createBackground(context,
                new WallpaperUtils.CreateParams(Uri.fromFile(mFile), which, false));
    }
}
