/*
 * Runs as a scheduled job that loads the current system wallpaper as a bitmap and extracts two
 * palettes from it: one from the bottom quarter (the hotseat area) and one from a top strip as
 * tall as the status bar. Both palettes go into the ColorExtractor singleton, which then encodes
 * them as a string. That string and the current system wallpaper id are sent to the launcher
 * settings provider in one call. All work happens synchronously inside onStartJob, and if no
 * bitmap can be loaded, null palettes are passed on.
 */
package net.ixlalor.launcher.dynamicui;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import androidx.palette.graphics.Palette;
import android.util.Log;

import java.io.File;

import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class ColorExtractionService extends JobService {

    private static final String TAG = "ColorExtractionService";
    /**
     * Share of the wallpaper height, measured from the bottom, that is treated as the hotseat
     * region.
     */
    private static final float HOTSEAT_FRACTION = 0.25f;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.d(TAG, "onStartJob#");

        try {

            WallpaperManager wm = WallpaperManager.getInstance(this);
            // The id is stored next to the colors so a later reader can compare it with the
            // current system wallpaper id and tell whether the colors are stale.
            int wallpaper_id = wm.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            Bitmap bitmap = getWallpaperBitmap();
            ColorExtractor.getInstance().updateHotseatPalette(this,
                    getHotseatPalette(bitmap));
            ColorExtractor.getInstance().updateStatusBarPalette(
                    getStatusBarPalette(bitmap));

            String extractedColors = ColorExtractor.getInstance()
                    .encodeAsString();

            Bundle extras = new Bundle();
            extras.putInt("extra_wallpaperId", wallpaper_id);
            extras.putString("extra_extractedColors", extractedColors);
            // The extras keys and method name must match what the settings provider expects; they
            // are plain strings with no shared constant.
            getContentResolver().call(LauncherSettings.Settings.CONTENT_URI,
                    "set_extracted_colors_and_wallpaper_id_setting",
                    null, extras);
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught; they are printed and the job still reports
            // completion below.
            e.printStackTrace();
        }

        // Returning false tells JobScheduler that all work ended on this thread, so the job counts
        // as finished once this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        Log.d(TAG, "onStopJob#");

        // Returning false asks the scheduler not to reschedule the job if it is stopped early.
        return false;
    }


    /**
     * Tries the wallpaper kinds in a fixed order and uses the first check that matches; returns
     * null whenever the matching branch cannot produce a bitmap.
     */
    private Bitmap getWallpaperBitmap() {

        Bitmap wallpaper = null;
        final WallpaperManager wm = WallpaperManager.getInstance(this);
        final WallpaperInfo wi = wm.getWallpaperInfo();
        if (WallpaperUtils.isOnePlusLiveWallpaper(this)) {
            wallpaper = WallpaperUtils.getOnePlusLiveWallpaperBitmap(this);
        } else if (WallpaperUtils.isImageWallpaper(this)) {
            Drawable drawable = wm.getDrawable();
            // A drawable that is not a BitmapDrawable leaves the result null.
            if (drawable instanceof BitmapDrawable) {
                wallpaper = ((BitmapDrawable) drawable).getBitmap();
            }
        } else if (WallpaperUtils.isNormalLiveWallpaper(this)) {
            // The preview thumbnail is preferred; the wallpaper's icon is used only if no preview
            // could be loaded.
            wallpaper = WallpaperUtils.loadThumbnailFromWallpaperPreview(this, wi);
            if (wallpaper == null) {
                Drawable drawable = wi.loadIcon(getPackageManager());
                wallpaper = WallpaperUtils.loadThumbnailFromWallpaperIcon(this, drawable);
            }
        } else if (WallpaperUtils.isOnePlusBlurWallpaper(this)) {
            File file = WallpaperUtils.getOnePlusBlurWallpaperFile(this);
            if (file.exists()) {
                try {
                    Resources res = getResources();
                    // Target size for sampling; the decoded image only needs to be about preview
                    // size for palette extraction.
                    int width = res.getDimensionPixelSize(R.dimen.picker_preview_item_width);
                    int height = res.getDimensionPixelSize(R.dimen.picker_preview_item_height);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass reads only the image bounds into options without allocating
                    // pixels, so the sample size can be computed before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    options.inSampleSize = WallpaperUtils.calculateSampleSize(options, width, height);
                    options.inJustDecodeBounds = false;
                    wallpaper = BitmapFactory.decodeFile(file.getPath(), options);
                } catch (OutOfMemoryError e) {
                    // On out-of-memory the result stays null, so both palettes become null.
                    Log.e(TAG, "failed loading oneplus blur wallpaper file");
                }
            } else {
                Log.e(TAG, "wallpaper for latest blur wallpaper is empty");
            }
        } else if (ActivityCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            // 0 is PERMISSION_GRANTED; without the storage permission no bitmap is read and null
            // is returned.
            Log.w(TAG, "no external storage permission");
        } else {
            Drawable drawable = wm.getDrawable();
            wallpaper = ((BitmapDrawable) drawable).getBitmap();
        }

        return wallpaper;
    }


    private Palette getHotseatPalette(Bitmap wallpaper) {

        if (wallpaper == null) {
            return null;
        }

        int height = wallpaper.getHeight();
        // For a 2000 px tall bitmap, hotseatTop = (int) (2000 * 0.75) = 1500, so rows 1500 to
        // 2000, the bottom quarter, are sampled.
        int hotseatTop = (int) (height * (1 - HOTSEAT_FRACTION));
        return ExtractionUtils.getPaletteForRegion(wallpaper, 0, hotseatTop,
                wallpaper.getWidth(), height);
    }

    private Palette getStatusBarPalette(Bitmap wallpaper) {

        if (wallpaper == null) {
            return null;
        }

        // The sampled strip runs from the top edge down to the status bar height, across the full
        // width.
        int statusBarHeight = Utilities.getStatusBarHeight(this);
        return ExtractionUtils.getPaletteForRegion(wallpaper, 0, 0,
                wallpaper.getWidth(), statusBarHeight);
    }

}
