/*
 * Builds a preview of the currently set wallpaper for one screen: screen 1 uses the home
 * wallpaper, and any other screen uses the lock-screen image. doInBackground picks a source
 * bitmap, re-encodes it at quality 85 and passes the bytes to WallpaperUtils.createBackground. The
 * bitmap that call produces is what every registered callback receives on the UI thread.
 * loadHomeWallpaper chooses the source by wallpaper kind, and in its live-wallpaper branch it sets
 * a flag that switches createBackground to centre cropping. Callbacks should be added with
 * addCallbacks before the task executes, since the list is read in onPostExecute.
 */
package net.ixlalor.launcher.wallpaper.task;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.WallpaperWorker;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class LoadWallpaperPreviewTask extends WallpaperWorker.LoadWallpaperTask {
    private static final String TAG = "LoadWallpaperPreviewTask";

    private final int COMPRESS_PREVIEW_QUALITY = 85;

    private final List<WallpaperContract.LoadWallpaperCallback> mCallbacks = new ArrayList<>();
    private final int mScreen;
    /**
     * Consulted only for screens other than 1; it is null after the one-argument constructor,
     * which sends those screens to the keyguard path.
     */
    private WallpaperTileInfo mWallpaperTileInfo;

    /**
     * Set by loadHomeWallpaper on the background thread and read later in doInBackground, so it
     * takes effect only when the home path reached the live-wallpaper branch. That includes the
     * lock-screen fallback to the home wallpaper.
     */
    private boolean mShouldCropCenter = false;

    public LoadWallpaperPreviewTask(int screen, WallpaperTileInfo info) {
        mScreen = screen;
        mWallpaperTileInfo = info;
    }

    public LoadWallpaperPreviewTask(int screen) {
        mScreen = screen;
    }

    /**
     * Calls can be chained; no arguments adds nothing, and a callback added twice is notified
     * twice.
     */
    public LoadWallpaperPreviewTask addCallbacks(WallpaperContract.LoadWallpaperCallback... callbacks) {
        mCallbacks.addAll(Arrays.asList(callbacks));
        return this;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        long start = System.currentTimeMillis();
        Context context = LauncherApplication.getAppContext();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaper = wallpaperManager.getWallpaperInfo();

        Bitmap bitmap = null;
        // Only the value 1 means home; every other value, not just 2, is treated as the lock
        // screen.
        if (mScreen == 1) {
            bitmap = loadHomeWallpaper(context, wallpaper);
        } else {
            // A canvas tile supplies its own lock-screen bitmap, with no fallback to the home
            // wallpaper if that returns null.
            if (mWallpaperTileInfo != null && mWallpaperTileInfo instanceof CanvasWallpaperTileInfo) {
                bitmap = ((CanvasWallpaperTileInfo) mWallpaperTileInfo).getLockScreenBitmap(context);
            } else {
                bitmap = WallpaperUtils.getKeyguardBitmap(context);
                if (bitmap == null) {
                    // There's nothing separate for the keyguard, so we merely reuse the wallpaper for
                    // show on the lock screen.
                    Log.d(TAG, "fallback lock screen preview to home screen preview");
                    bitmap = loadHomeWallpaper(context, wallpaper);
                }
            }
        }

        Bitmap modifiedBitmap = null;
        if (bitmap != null) {
            // The source is compressed to bytes because CreateParams takes encoded data. The
            // returned bitmap is the one createBackground builds, never the source.
            Bitmap.CompressFormat format = WallpaperUtils.DEFAULT_COMPRESS_FORMAT;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(format, COMPRESS_PREVIEW_QUALITY, os);
            byte[] data = os.toByteArray();
            WallpaperUtils.CreateParams params = new WallpaperUtils.CreateParams(data, mScreen, true);

            if (mShouldCropCenter) {
                params.setCropMode(WallpaperUtils.CreateParams.CropMode.CENTER);
            }
            modifiedBitmap = WallpaperUtils.createBackground(context, params);
        }

        long elapse = System.currentTimeMillis() - start;
        Log.d(TAG, "load preview for screen " + mScreen + " took " + elapse + "ms");
        return modifiedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // Each callback gets onWallpaperLoaded with the same bitmap, or onError if no bitmap was
        // produced or it was recycled before delivery.
        for (WallpaperContract.LoadWallpaperCallback callback : mCallbacks) {
            if (bitmap != null && !bitmap.isRecycled()) {
                callback.onWallpaperLoaded(mScreen, bitmap);
            } else {
                callback.onError(mScreen);
            }
        }
    }

    /**
     * Returns null when the matching branch yields nothing. Checks run in order, so a wallpaper
     * that passes more than one check takes the first matching branch.
     */
    private Bitmap loadHomeWallpaper(Context context, WallpaperInfo wallpaperInfo) {
        Bitmap bitmap = null;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (WallpaperUtils.isOnePlusLiveWallpaper(context)) {
            bitmap = WallpaperUtils.getOnePlusLiveWallpaperBitmap(context);
        } else if (WallpaperUtils.isImageWallpaper(context)) {
            Drawable drawable = wallpaperManager.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        } else if (WallpaperUtils.isNormalLiveWallpaper(context)) {
            // A live wallpaper first tries its preview thumbnail and falls back to a thumbnail
            // built from its icon.
            bitmap = WallpaperUtils.loadThumbnailFromWallpaperPreview(context, wallpaperInfo);
            if (bitmap == null) {
                Drawable icon = wallpaperInfo.loadIcon(context.getPackageManager());
                bitmap = WallpaperUtils.loadThumbnailFromWallpaperIcon(context, icon);
            }
            // The flag is set even when both thumbnail attempts return null.
            mShouldCropCenter = true;
        } else if (WallpaperUtils.isOnePlusBlurWallpaper(context)) {
            File blurWallpaperFile = WallpaperUtils.getOnePlusBlurWallpaperFile(context);
            if (blurWallpaperFile.exists()) {
                try {
                    //Decode bitmap
                    Resources res = context.getResources();
                    int width = res.getDimensionPixelSize(R.dimen.picker_preview_item_width);
                    int height = res.getDimensionPixelSize(R.dimen.picker_preview_item_height);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, so calculateSampleSize can pick a
                    // downsampling factor for the picker preview size. The second pass then
                    // decodes a reduced image instead of the full-size file.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(blurWallpaperFile.getPath(), options);

                    options.inSampleSize = WallpaperUtils.calculateSampleSize(
                            options, width, height);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(blurWallpaperFile.getPath(), options);
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "failed loading oneplus blur wallpaper file");
                }
            } else {
                Log.e(TAG, "wallpaper for latest blur wallpaper is empty");
            }
        } else {
            // Any other wallpaper kind reads the system drawable, as the image branch does; a
            // drawable that is not a BitmapDrawable yields null.
            Drawable drawable = wallpaperManager.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }
}
