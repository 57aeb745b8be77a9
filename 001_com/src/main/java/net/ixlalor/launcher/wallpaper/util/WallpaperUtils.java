/*
 * Static helpers that sort the current system wallpaper by its live-wallpaper component, build a
 * screen-sized bitmap from a resource, byte array or content uri, and apply it to the home or lock
 * screen. createBackground runs the image pipeline. It fills CreateParams with bytes and exif
 * rotation, decodes with a power-of-two sample size, rotates, and scales so the bitmap covers the
 * screen. It then crops at an offset and rescales to the exact screen or thumbnail size.
 * saveWallpaperByInputStream compresses that bitmap as JPEG, passes it to WallpaperManager and
 * records the new wallpaper id in preferences. The only mutable shared state is the cached
 * thumbnail size and the flag set by userSetWallpaper.
 */
package net.ixlalor.launcher.wallpaper.util;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.wallpaper.BlurWallpaper;
import net.ixlalor.launcher.wallpaper.ColorUtils;
import net.ixlalor.launcher.wallpaper.tileinfo.FileWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

public final class WallpaperUtils {

    public static final String TAG = WallpaperUtils.class.getSimpleName();

    /**
     * Component names matched against WallpaperInfo.getComponent() of the current live wallpaper;
     * parsed once, when the class loads.
     */
    public static final ComponentName ONEPLUS_BLUR_WALLPAPER =
            ComponentName.unflattenFromString("net.ixlalor.launcher/.wallpaper.BlurWallpaper");
    public static final ComponentName LEGACY_ONEPLUS_BLUR_WALLPAPER =
            ComponentName.unflattenFromString("com.ixlalor.wallpaper/.BlurWallpaper");
    public static final ComponentName ONEPLUS_H2_BLUR_WALLPAPER =
            ComponentName.unflattenFromString("net.ixlalor.h2launcher/.wallpaper.BlurWallpaper");
    public static final ComponentName IMAGE_WALLPAPER =
            ComponentName.unflattenFromString("com.android.systemui/.ImageWallpaper");


    // Parameters for creating a wallpaper bitmap
    public static class CreateParams {
        /**
         * CENTER crops around the bitmap's middle on both axes; OFFSET crops from the top edge at
         * a horizontal position given by offset.
         */
        public enum CropMode {
            CENTER,
            OFFSET
        }

        /**
         * Decode source: createBackground uses bytes when non-null, otherwise resources with
         * resourceId. A uri is first read into bytes, so the uri constructor needs no resources.
         */
        Resources resources = null;
        Uri uri = null;
        int resourceId = 0;
        /**
         * Degrees read from the image's exif data by createBackground; stays 0 for resource and
         * byte sources.
         */
        int rotation = 0;
        byte[] bytes = null;
        /**
         * In createBackground a value of 1 allows a crop and final width of twice the screen
         * width; callers of the save and tile methods use 0 for the lock screen.
         */
        int screen;
        boolean useAspectRatio = false;
        CropMode cropMode = CropMode.OFFSET;
        /**
         * Fraction of the spare width skipped before an OFFSET crop: 0 keeps the left edge and 1
         * keeps the right edge. Values outside 0..1 put the crop outside the bitmap.
         */
        float offset = 0.0f;

        /**
         * Each constructor sets one source and leaves the others at their null or zero defaults;
         * cropMode starts as OFFSET with offset 0.
         */
        public CreateParams(Resources resources, int resId, int screen, boolean useAspectRatio) {
            this.resources = resources;
            this.resourceId = resId;
            initParams(screen, useAspectRatio);
        }

        public CreateParams(Uri uri, int screen, boolean useAspectRatio) {
            this.uri = uri;
            initParams(screen, useAspectRatio);
        }

        public CreateParams(byte[] bytes, int screen, boolean useAspectRatio) {
            this.bytes = bytes;
            initParams(screen, useAspectRatio);
        }

        public void setCropMode(CropMode cropMode) {
            this.cropMode = cropMode;
        }

        private void initParams(int screen, boolean useAspectRatio) {
            this.screen = screen;
            this.useAspectRatio = useAspectRatio;
        }
    }

    /**
     * Shared by saveWallpaperByInputStream and compressBitmap so both produce bytes in the same
     * format at quality 100.
     */
    static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = compressFormat;

    /** The package of the vendor's live wallpapers. */
    private static final String ONEPLUS_LIVE_WALLPAPER_PACKAGE = "com.ixlalor.wallpaper";

    /**
     * Process-wide flag; only userSetWallpaper sets it, and nothing here clears it.
     */
    private static boolean sUserSetWallpaper;

    /**
     * -1 means not yet computed; loadThumbnailFromWallpaperPreview fills both fields on first use
     * and reuses them afterwards.
     */
    private static int thumbnailWidth = -1;
    private static int thumbnailHeight = -1;

    /**
     * True only for the current package's blur component, unlike isOnePlusBlurWallpaper, which
     * also accepts the legacy one.
     */
    static boolean isOnlyOnePlusBlurWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && info.getComponent().equals(ONEPLUS_BLUR_WALLPAPER);
    }

    /**
     * The user serial number is fetched only for the debug log; the result depends solely on the
     * live wallpaper component.
     */
    public static boolean isOnePlusBlurWallpaper(Context context) {
        UserHandle currentUser = Process.myUserHandle();
        long userId = UserManagerCompat.getInstance(context).getSerialNumberForUser(currentUser);
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        Logger.d(TAG, "[isOnePlusBlurWallpaper]: user=%d, info=%s", userId, info);
        return info != null && (info.getComponent().equals(ONEPLUS_BLUR_WALLPAPER)
                || info.getComponent().equals(LEGACY_ONEPLUS_BLUR_WALLPAPER));
    }

    static boolean isOnePlusH2BlurWallpaper(Context context) {
        UserHandle currentUser = Process.myUserHandle();
        long userId = UserManagerCompat.getInstance(context).getSerialNumberForUser(currentUser);
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        Logger.d(TAG, "[isOnePlusH2BlurWallpaper]: user=%d, info=%s", userId, info);
        return info != null && info.getComponent().equals(ONEPLUS_H2_BLUR_WALLPAPER);
    }

    public static boolean isLegacyOnePlusBlurWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && info.getComponent().equals(LEGACY_ONEPLUS_BLUR_WALLPAPER);
    }

    /**
     * Permission is checked first because peekFastDrawable reads the wallpaper image. Without
     * permission the answer is false, not an exception.
     */
    public static boolean isDefaultImageWallpaper(Context context) {
        if (!checkPeekWallpaperPermission(context)) {
            Logger.e(TAG, "[isImageWallpaper] permission is not granted, return false");
            return false;
        }

        WallpaperManager wpm = WallpaperManager.getInstance(context);
        // No image has been set and no live wallpaper is running, so the system default is
        // showing.
        return wpm.peekFastDrawable() == null && wpm.getWallpaperInfo() == null;
    }

    public static boolean isStaticImageWallpaper(Context context) {
        if (!checkPeekWallpaperPermission(context)) {
            Logger.e(TAG, "[isImageWallpaper] permission is not granted, return false");
            return false;
        }

        WallpaperManager wpm = WallpaperManager.getInstance(context);
        // An image is present and no live wallpaper is running, so a user-set static image is
        // showing.
        return wpm.peekFastDrawable() != null && wpm.getWallpaperInfo() == null;
    }

    public static boolean checkPeekWallpaperPermission(Context context) {
        // Utilities.ATLEAST_OREO_MR1 false means no check is made and reading is allowed;
        // otherwise READ_EXTERNAL_STORAGE must be granted.
        if (!Utilities.ATLEAST_OREO_MR1) {
            return true;
        }

        return PermissionUtils.hasGrantedPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Reads an array resource of references into Integer ids, with 0 for an entry that is not a
     * resource. The TypedArray is recycled before returning, so it cannot be used afterwards.
     */
    static Integer[] loadResourceIds(Resources res, int arrayId) {
        TypedArray ta = res.obtainTypedArray(arrayId);
        Integer[] tileResIds = new Integer[ta.length()];
        for (int i = 0; i < tileResIds.length; i++) {
            tileResIds[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return tileResIds;
    }

    /**
     * filePath is resolved inside the app's files folder. Returns false when the file is missing
     * or cannot be deleted.
     */
    static boolean deleteWallpaperFile(Context context, String filePath) {
        File fileDir = context.getFilesDir();
        File badFile = new File(new File(fileDir, filePath).getAbsolutePath());
        return badFile.delete();
    }

    public static boolean isNormalLiveWallpaper(Context context) {
        return isNormalLiveWallpaper(WallpaperManager.getInstance(context).getWallpaperInfo());
    }

    /**
     * A live wallpaper that is none of the three blur components; false when no live wallpaper is
     * set.
     */
    public static boolean isNormalLiveWallpaper(WallpaperInfo info) {
        return info != null && !info.getComponent().equals(LEGACY_ONEPLUS_BLUR_WALLPAPER)
                && !info.getComponent().equals(ONEPLUS_BLUR_WALLPAPER)
                && !info.getComponent().equals(ONEPLUS_H2_BLUR_WALLPAPER);
    }

    /**
     * Mutates params: a uri source fills params.rotation and params.bytes. Returns null when
     * decoding yields nothing or when memory runs out.
     */
    public static Bitmap createBackground(final Context context, CreateParams params) {
        if (params == null) {
            throw new InvalidParameterException("params can't be null");
        }

        // Keep exif data to rotate the bitmap if needed
        Uri imageUri = params.uri;
        if (imageUri != null) {
            // Rotation is read from the uri before the bytes, because the exif data is taken from
            // the uri itself rather than from the byte array.
            params.rotation = BitmapUtils.getRotationFromExif(context, imageUri);

            // Read from URI
            try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
                // A read failure is only printed, so params.bytes stays null and decoding falls
                // through to the resource branch.
                params.bytes = readStreamBytes(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Options are built only after bytes are loaded, because createDecodeOptions measures
        // whichever source params.bytes selects.
        Point requiredDimension = Utilities.getScreenDimensions(context, true);
        int requiredWidth = requiredDimension.x;
        int requiredHeight = requiredDimension.y;
        BitmapFactory.Options options = createDecodeOptions(
                context, params, requiredWidth, requiredHeight);
        Bitmap finalBitmap = null;
        Logger.d(TAG, "required: W=%d, H=%d", requiredWidth, requiredHeight);

        try {
            byte[] bytes = params.bytes;
            Bitmap bitmap;
            if (bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes,  0, bytes.length, options);
            } else {
                // With no bytes the code decodes from params.resources.
                bitmap = BitmapFactory.decodeResource(params.resources, params.resourceId, options);
            }

            if (bitmap == null) {
                Logger.d(TAG, "source bitmap is null");
                return null;
            }
            Logger.d(TAG, "source: W=%d, H=%d, sampleSize=%d", bitmap.getWidth(), bitmap.getHeight(), options.inSampleSize);

            // Rotate the bitmap to normal if needed
            Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, params.rotation);
            // Each step below can return its input unchanged. An intermediate bitmap is recycled
            // only when a new one replaced it, so the bitmap still in use is never freed.
            if (rotated != bitmap) {
                bitmap.recycle();
            }

            // Resize bitmap to fit to screen size first
            Pair<Float, Bitmap> resizeResult = fitBitmapToScreen(rotated, requiredWidth, requiredHeight);
            float currentScale = resizeResult.first;
            Bitmap resizedBitmap = resizeResult.second;
            if (resizedBitmap != rotated) {
                rotated.recycle();
            }
            Logger.d(TAG, "currentScale=%f", currentScale);

            // Crop resized bitmap to crop offset; it already has the screen's scale
            Bitmap cropped = cropBitmapToScreen(resizedBitmap, params, requiredWidth, requiredHeight);
            if (cropped != rotated) {
                rotated.recycle();
            }

            // Without aspect ratio, scale the bitmap again to the exact screen dimension
            if (!params.useAspectRatio) {
                // Scale 1.0 means the decoded image already had screen size, so the crop is used
                // as is.
                if (currentScale == 1.0f) {
                    finalBitmap = cropped;
                } else {
                    // Check x pixels, use whichever has smallest delta
                    int newWidth = cropped.getWidth();
                    int newWidthForOnePage = requiredWidth;
                    int screenWidth = requiredWidth;
                    // The target width is whichever of screen width and double screen width (home
                    // screen only) is nearer the cropped width. Example: screen 1080, cropped
                    // 2160, screen 1: |2160-1080| = 1080 > |2160-2160| = 0, so the width becomes
                    // 2160.
                    if (params.screen == 1) {
                        newWidthForOnePage = requiredWidth * 2;
                    }

                    if (Math.abs(newWidth - screenWidth) >
                            Math.abs(newWidth - newWidthForOnePage)) {
                        screenWidth = newWidthForOnePage;
                    }

                    finalBitmap = Bitmap.createScaledBitmap(cropped, screenWidth, requiredHeight, true);
                    if (finalBitmap != cropped) {
                        cropped.recycle();
                    }
                }
            } else {
                // Using wallpaper aspect ratio. Width should be following its resDimen size.
                int width = context.getResources().getDimensionPixelSize(R.dimen.wallpaper_thumbnail_width);
                float aspectRatio = Utilities.getScreenAspectRatio(context, true);
                int height = (int)(width / aspectRatio);
                finalBitmap = Bitmap.createScaledBitmap(cropped, width, height, false);
                if (finalBitmap != cropped) {
                    cropped.recycle();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Logger.e(TAG, "Failed to create wallpaper, error: %s", e.getMessage());
            TaskWorkerManager.get().getTaskWorker().postUI(new Runnable() {
                @Override
                public void run() {
                    String message = context.getString(R.string.oom_while_setting_wallpaper);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        return finalBitmap;
    }

    /**
     * Copies the whole stream into memory in 1 KB reads until read returns -1. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works after it.
     */
    private static byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int read = 0;
        byte[] buffer = new byte[1024];
        while ((read = in.read(buffer)) != -1) {
            baos.write(buffer, 0, read);
        }
        baos.close();
        return baos.toByteArray();
    }

    /**
     * Two passes over the same source: the first decodes bounds only to fill outWidth and
     * outHeight, then the sample size is computed from them. inJustDecodeBounds is reset so the
     * caller's decode returns pixels.
     */
    private static BitmapFactory.Options createDecodeOptions(
            Context context, CreateParams params, int requiredWidth, int requiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        final byte[] bytes = params.bytes;

        options.inJustDecodeBounds = true;
        Resources resources = params.resources;
        if (params.bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } else {
            BitmapFactory.decodeResource(resources, params.resourceId, options);
        }

        options.inSampleSize = calculateSampleSize(options, requiredWidth, requiredHeight);
        options.inJustDecodeBounds = false;
        Logger.d(TAG, "sampleSize=%d", options.inSampleSize);

        return options;
    }

    /**
     * Returns a power of two that keeps the sampled image at least the required size, then doubles
     * it further while either half dimension exceeds 6144. Example: 8000x6000 for 1080x1920 gives
     * halves 4000x3000. Since 3000 > 1920 and 4000 > 1080, the size becomes 2. Then 1500 is not >
     * 1920, so it returns 2. An image no larger than required returns 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requiredHeight || width > requiredWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > requiredHeight
                    && (halfWidth / inSampleSize) > requiredWidth) {
                inSampleSize *= 2;
            }

            // Keep the halved dimensions within the maximum bitmap size.
            while ((halfHeight / inSampleSize) > 6144 ||
                    (halfWidth / inSampleSize) > 6144) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns the scale used and the scaled bitmap; the source is returned as is only on an exact
     * size match.
     */
    private static Pair<Float, Bitmap> fitBitmapToScreen(Bitmap sourceBitmap, int width, int height) {
        final Pair<Float, Bitmap> tuple;
        float currentScale = 1.0f;
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        if (bitmapWidth == width && bitmapHeight == height) {
            tuple = new Pair<>(1.0f, sourceBitmap);
        } else {
            // Dividing by the smaller ratio makes one side equal the screen and the other at least
            // as large. Example: 2000x3000 on 1000x2000 has ratios 2.0 and 1.5, so scale 1.5 gives
            // 1333x2000.
            currentScale = Math.min((float)bitmapWidth / (float)width, (float)bitmapHeight / (float)height);
            bitmapWidth = Math.round((float)bitmapWidth / currentScale);
            bitmapHeight = Math.round((float)bitmapHeight / currentScale);
            Logger.d(TAG, "resize 1: W=%d, H=%d", bitmapWidth, bitmapHeight);

            // When a side exceeds 6144, both sides shrink by the same factor so the larger one is
            // 6144. currentScale is then replaced by that factor, not combined with the first one.
            if (bitmapWidth > 6144 || bitmapHeight > 6144) {
                currentScale = Math.min(6144.0f / (float)bitmapWidth,
                        6144.0f / (float)bitmapHeight);
                bitmapWidth = Math.round((float)bitmapWidth * currentScale);
                bitmapHeight = Math.round((float)bitmapHeight * currentScale);
            }
            Logger.d(TAG, "resize 2: W=%d, H=%d", bitmapWidth, bitmapHeight);
            Bitmap resized = Bitmap.createScaledBitmap(sourceBitmap, bitmapWidth, bitmapHeight, true);
            tuple = new Pair<>(currentScale, resized);
        }

        return tuple;
    }

    /**
     * Crops to screen size, or twice its width for a home-screen full-span image. Each side is
     * capped at the bitmap's own size, and the source is returned uncropped when it already fits.
     */
    private static Bitmap cropBitmapToScreen(Bitmap sourceBitmap, CreateParams params, int width, int height) {
        Bitmap finalBitmap = sourceBitmap;
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        // Full span needs no aspect-ratio mode, screen 1, and a bitmap at least
        // BlurWallpaper.getWidthMultiplier() screens wide.
        boolean fullSpanWallpaper = !params.useAspectRatio &&
                (params.screen == 1)
                && bitmapWidth >= width * BlurWallpaper.getWidthMultiplier();
        int cropWidth = fullSpanWallpaper ? width * 2 : width;
        int cropHeight = height;
        cropWidth = Math.min(cropWidth, bitmapWidth);
        cropHeight = Math.min(cropHeight, bitmapHeight);

        if (bitmapWidth != cropWidth || bitmapHeight != cropHeight) {
            int startX, startY;
            // Example: 1333x2000 cropped to 1000x2000. CENTER gives x = 666 - 500 = 166, y = 0.
            // OFFSET with offset 0.5 gives x = (int)(333 * 0.5) = 166, and y is always 0.
            if (CreateParams.CropMode.CENTER.equals(params.cropMode)) {
                startX = sourceBitmap.getWidth() / 2 - cropWidth / 2;
                startY = sourceBitmap.getHeight() / 2 - cropHeight / 2;
            } else {
                startX = (int)((bitmapWidth - cropWidth) * params.offset);
                startY = 0;
            }

            Logger.d(TAG, "crop: screen=%d, x=%d, y=%d, cropW=%d, cropH=%d",
                    params.screen, startX, startY, cropWidth, cropHeight);
            finalBitmap = Bitmap.createBitmap(sourceBitmap, startX, startY, cropWidth, cropHeight);
        }

        return finalBitmap;
    }

    /**
     * Fixed location of the blur wallpaper file: a file named "wallpaper" in the app's files
     * folder.
     */
    public static File getOnePlusBlurWallpaperFile(Context context) {
        return new File(context.getFilesDir(), "wallpaper");
    }

    /**
     * A null bitmap is logged and ignored. Quality 100 keeps JPEG loss as low as the format
     * allows, and compressBitmap repeats the same settings.
     */
    public static void saveWallpaperByInputStream(
            final Context context, Bitmap bitmap, int screen) {
        if (bitmap == null) {
            Logger.e(TAG, "[saveWallpaperByInputStream] bitmap is null, screen=%d", screen);
            return;
        }

        long start = System.currentTimeMillis();
        byte[] imageBytes;

        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            bitmap.compress(compressFormat, 100, out);
            imageBytes = out.toByteArray();
        } catch (IOException e) {
            Logger.e(TAG, "failed to create wallpaper bytes");
            return;
        }

        // screen 0 targets only the lock screen; any other value targets the system (home)
        // wallpaper.
        int wallpaperScreen = screen == 0
                ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
        try (ByteArrayInputStream os = new ByteArrayInputStream(imageBytes)) {
            // The third argument true allows the wallpaper to be backed up. A failure here is only
            // logged and the steps below still run.
            WallpaperManager.getInstance(context).setStream(os, null, true, wallpaperScreen);
        } catch (IOException e) {
            Logger.e(TAG, "failed to set keyguard wallpaper: %s", e.getMessage());
        }

        // The id now held by the system for that screen is stored per screen, so later code can
        // compare it with the live wallpaper id.
        int wallpaperId = WallpaperManager.getInstance(context).getWallpaperId(wallpaperScreen);
        PreferencesHelper.setWallpaperId(context, screen, wallpaperId);
        long diff = System.currentTimeMillis() - start;
        Logger.d(TAG, "[saveWallpaperByInputStream] screen=%d, time=%d ", screen, diff);
    }

    /** As above; the tile is the one the bitmap comes from (null when it is no tile's). */
    public static void saveWallpaperByInputStream(
            final Context context, WallpaperTileInfo tileInfo, Bitmap bitmap, int screen) {
        Logger.d(TAG, "[saveWallpaperByInputStream] tile=%s", tileInfo);
        saveWallpaperByInputStream(context, bitmap, screen);
    }

    /** Compresses the way saveWallpaperByInputStream does, so the result can be compared with a saved wallpaper. */
    public static void compressBitmap(Bitmap bitmap, ByteArrayOutputStream out) {
        bitmap.compress(compressFormat, 100, out);
    }

    /**
     * Records which tile is applied: screen 0 stores the lock tile, any other value the home tile.
     */
    public static void setWallpaperTile(Context context, WallpaperTileInfo info, int screen) {
        if (screen == 0) {
            PreferencesHelper.setLockWallpaperTile(context, info);
        } else {
            PreferencesHelper.setWallpaperTile(context, info);
        }
    }

    /**
     * Deletes files in the files folder whose names start with "crop_", except those that the lock
     * or home tile preferences point to. Matching uses File.equals, which compares paths. A failed
     * delete is only logged.
     */
    public static void purgeCropFiles(Context context) {
        File[] cropFiles = context.getFilesDir().listFiles();
        List<File> filesInUse = getWallpaperFilesUsedByPreferences(context);

        for (File file : cropFiles) {
            if (file.getName().startsWith("crop_") && !filesInUse.contains(file)) {
                Logger.d(TAG, "[purgeCropFiles] Ready to delete file: " + file);
                if (!file.delete()) {
                    Logger.d(TAG, "[purgeCropFiles] Failed to delete file: " + file);
                }
            }
        }
    }

    /**
     * Runs only when the user is unlocked and the wallpaper can be read. It reads the stored home
     * tile and, when a static image or a non-blur live wallpaper is current, logs that the
     * preferences may not match; nothing is changed.
     */
    public static void validateWallpaperPreferences(Context context) {
        UserHandle myUser = Process.myUserHandle();
        boolean isUserUnlocked = UserManagerCompat.getInstance(context).isUserUnlocked(myUser);
        Logger.d(TAG, "[validateWallpaperPreferences] user=" + myUser
                + ", isUserUnlocked=" + isUserUnlocked);
        if (!isUserUnlocked) {
            return;
        }

        if (!checkPeekWallpaperPermission(context)) {
            Logger.e(TAG, "[validateWallpaperPreferences] permission is not granted, skip");
            return;
        }

        long start = System.currentTimeMillis();
        WallpaperTileInfo wallpaperTileInfo = PreferencesHelper.getWallpaperTile(context);
        if (wallpaperTileInfo != null) {
            WallpaperManager wpm = WallpaperManager.getInstance(context);
            Drawable wallpaper = wpm.peekDrawable();
            WallpaperInfo wallpaperInfo = wpm.getWallpaperInfo();

            Logger.d(TAG, "[validateWallpaperPreferences] wallpaperTileInfo=" + wallpaperTileInfo
                    + ", wallpaper=" + wallpaper + ", wallpaperInfo=" + wallpaperInfo);
            boolean isStaticImageWallpaper = (wallpaper != null) && (wallpaperInfo == null);
            boolean isNormalLiveWallpaper = isNormalLiveWallpaper(context);

            if (isStaticImageWallpaper || isNormalLiveWallpaper) {
                Logger.d(TAG, "[validateWallpaperPreferences] wallpaper preferences may be invalid");
            }
        }
        long diff = System.currentTimeMillis() - start;
        Logger.d(TAG, "[validateWallpaperPreferences] duration=" + diff);
    }

    /**
     * Collects at most two files: the lock tile's file, then the home tile's. A tile is counted
     * only when it is a FileWallpaperInfo whose path exists on disk.
     */
    public static List<File> getWallpaperFilesUsedByPreferences(Context context) {
        List<File> result = new ArrayList<>();

        WallpaperTileInfo lockWallpaperTile = PreferencesHelper.getLockWallpaperTile(context);
        File lockWallpaperFile = null;
        if (lockWallpaperTile instanceof FileWallpaperInfo) {
            lockWallpaperFile = new File(((FileWallpaperInfo)lockWallpaperTile).getWallpaper());
        }
        if (lockWallpaperFile != null && lockWallpaperFile.exists()) {
            result.add(lockWallpaperFile);
        }

        WallpaperTileInfo wallpaperTile = PreferencesHelper.getWallpaperTile(context);
        File wallpaperFile = null;
        if (wallpaperTile instanceof FileWallpaperInfo) {
            wallpaperFile = new File(((FileWallpaperInfo)wallpaperTile).getWallpaper());
        }
        if (wallpaperFile != null && wallpaperFile.exists()) {
            result.add(wallpaperFile);
        }

        return result;
    }

    public static Bitmap loadThumbnailFromWallpaperPreview(Context context, WallpaperInfo wallpaperInfo) {
        if (context == null) {
            Logger.i(TAG, "[loadThumbnailFromWallpaperPreview] invalid context");
            return null;
        }

        if (wallpaperInfo == null) {
            Logger.i(TAG, "[loadThumbnailFromWallpaperPreview] invalid wallpaper info");
            return null;
        }

        // Both cached sizes are computed together on first call. Example: a scale of 50 and a
        // width dimension of 400 px give 400 * 0.5 = 200 px. Later configuration changes do not
        // refresh the cache.
        if (thumbnailWidth < 0 && thumbnailHeight < 0) {
            Resources res = context.getResources();
            // Thumbnail scale is configured as a percentage
            float thumbnailScaleF = res.getInteger(net.ixlalor.launcher.R.integer.config_wallpaperThumbnailScale)
                    / 100.0f;

            thumbnailWidth =
                    (int) (res.getDimensionPixelSize(R.dimen.wallpaper_thumbnail_width)
                            * thumbnailScaleF);
            thumbnailHeight =
                    (int) (res.getDimensionPixelSize(R.dimen.wallpaper_thumbnail_height)
                            * thumbnailScaleF);
        }

        Bitmap result = null;
        Drawable thumbnail = wallpaperInfo.loadThumbnail(context.getPackageManager());
        Logger.d(TAG,
                "[loadThumbnailFromWallpaperPreview] required thumbnail dimension: width=%d, height=%d",
                thumbnailWidth, thumbnailHeight);

        // Use the preview only if it is at least the required size
        if (thumbnail != null && thumbnail.getIntrinsicWidth() >= thumbnailWidth
                && thumbnail.getIntrinsicHeight() >= thumbnailHeight) {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(thumbnail);
            if (bitmap != null) {
                result = bitmap;
            }
        }

        return result;
    }

    /**
     * Builds a half-size thumbnail filled with one solid colour taken from the icon; Color.BLACK
     * is passed to ColorUtils.getDrawableColor as the second argument. The icon itself is not
     * drawn.
     */
    public static Bitmap loadThumbnailFromWallpaperIcon(Context context, Drawable wallpaperIcon) {
        if (context == null) {
            Logger.i(TAG, "[loadThumbnailFromWallpaperIcon] invalid context");
            return null;
        }
        if (wallpaperIcon == null) {
            Logger.i(TAG, "[loadThumbnailFromWallpaperIcon] invalid icon drawable");
            return null;
        }

        Bitmap result = null;
        Resources res = context.getResources();
        // Locals shadow the cached static thumbnail fields, so this method neither reads nor fills
        // that cache.
        int thumbnailWidth = (res.getDimensionPixelSize(R.dimen.wallpaper_thumbnail_width) / 2);
        int thumbnailHeight = (res.getDimensionPixelSize(R.dimen.wallpaper_thumbnail_height) / 2);

        result = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
        int backgroundColor = ColorUtils.getDrawableColor(wallpaperIcon, Color.BLACK);
        result.eraseColor(backgroundColor);

        return result;
    }

    /** Called once the user applied a wallpaper in the picker: its crop files are then kept. */
    public static void userSetWallpaper() {
        sUserSetWallpaper = true;
    }

    /**
     * Stays true for the rest of the process once set.
     */
    public static boolean hasUserSetWallpaper() {
        return sUserSetWallpaper;
    }

    /** A static image (no live wallpaper, or the system's image wallpaper). */
    public static boolean isImageWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info == null || info.getComponent().equals(IMAGE_WALLPAPER);
    }

    public static boolean isOnePlusLiveWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // Matches on the package of the live wallpaper only, so any service from that package
        // counts.
        return info != null && ONEPLUS_LIVE_WALLPAPER_PACKAGE.equals(info.getPackageName());
    }

    /** The picture of the current one of the vendor's live wallpapers: its thumbnail, at the thumbnail size. */
    public static Bitmap getOnePlusLiveWallpaperBitmap(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (info == null) {
            return null;
        }
        // Returns null when no live wallpaper is set or it has no thumbnail.
        Drawable thumbnail = info.loadThumbnail(context.getPackageManager());
        return thumbnail == null ? null : BitmapUtils.drawableToBitmap(thumbnail);
    }

    /** The lock screen wallpaper, null when the lock screen shows the home one. */
    public static Bitmap getKeyguardBitmap(Context context) {
        WallpaperManager wpm = WallpaperManager.getInstance(context);
        // A negative lock wallpaper id means the lock screen has no wallpaper of its own.
        if (wpm.getWallpaperId(WallpaperManager.FLAG_LOCK) < 0) {
            return null;
        }
        Drawable drawable = wpm.getDrawable(WallpaperManager.FLAG_LOCK);
        return drawable == null ? null : BitmapUtils.drawableToBitmap(drawable);
    }

    /**
     * Before a home-only apply: when one of the vendor's live wallpapers shows on both screens, its picture is
     * set as the lock wallpaper so that the lock screen keeps it.
     */
    public static void migrateOpLiveWallpaperToLockScreenIfNeeded(Context context) {
        // Skips unless a vendor live wallpaper is current and the lock screen has no separate
        // wallpaper. Otherwise a home-only change would also change what the lock screen shows.
        if (!isOnePlusLiveWallpaper(context) || getKeyguardBitmap(context) != null) {
            return;
        }
        Bitmap bitmap = getOnePlusLiveWallpaperBitmap(context);
        if (bitmap == null) {
            return;
        }
        try {
            // Sets the live wallpaper's thumbnail, not a rendered frame, as the lock image; backup
            // is allowed.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true,
                    WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            Logger.e(TAG, "[migrateOpLiveWallpaperToLockScreenIfNeeded] %s", e.getMessage());
        }
    }

    /**
     * getRealMetrics includes areas such as system bars, unlike the plain display metrics.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** The image at the uri, sampled down and scaled to width x height; null when it cannot be read. */
    public static Bitmap getScaledUriBitmap(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes the first one; both passes
        // return null on an I/O or permission failure.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "[getScaledUriBitmap] %s", e.getMessage());
            return null;
        }
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "[getScaledUriBitmap] %s", e.getMessage());
            return null;
        }
        // The final scale stretches to exactly width x height and ignores the source's aspect
        // ratio; a bitmap already that size is returned without copying.
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Copies the content at the uri into the files folder under fileName; null when it cannot. */
    public static File saveLocalJsonObjectFile(Context context, String uri, String fileName) {
        // An empty or null uri string returns null before any file is touched. An existing file
        // with the same name is overwritten.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
             FileOutputStream out = new FileOutputStream(file)) {
            // The whole content is read into memory before it is written. On failure a partly
            // written file can remain, but null is returned.
            out.write(readStreamBytes(in));
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "[saveLocalJsonObjectFile] %s", e.getMessage());
            return null;
        }
        return file;
    }

    /** Shows the string stringName of package packageName, or hides the view when there is none. */
    public static void setTextViewStringOrGone(Context context, TextView textView,
            String stringName, String packageName) {
        String text = null;
        try {
            // Looks up the string by name in the other package's resources. A missing package,
            // missing name or empty text hides the view.
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(stringName, "string", packageName);
            if (id != 0) {
                text = res.getString(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "[setTextViewStringOrGone] no package " + packageName);
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /** The wallpaper with the mask colour drawn over it, as a settings page background. */
    public static Drawable renderBackgroundDrawable(Resources res, Drawable wallpaper, ColorDrawable mask) {
        if (wallpaper == null) {
            return mask;
        }
        // Later layers draw on top, so the mask covers the wallpaper; with no wallpaper only the
        // mask is returned.
        return new LayerDrawable(new Drawable[]{wallpaper, mask});
    }

    /**
     * The package is the text before the first colon, e.g. "a.b:drawable/x" gives "a.b". Only the
     * one listed package loads foreign resources; any other prefix, or none, uses this app's own
     * resources.
     */
    public static Resources getResourcesFromResourceName(Context context, String resName) {
        if (TextUtils.isEmpty(resName)) {
            Logger.d(TAG, "invalid wallpaper: " + resName);
            return null;
        }

        Resources resources = null;
        String resourcePkg = resName.split(
                ":", 2)[0];
        Logger.d(TAG, "[getResourcesFromResourceName] resName=" + resName
                + ", resourcePkg=" + resourcePkg);

        if ("net.ixlalor.wallpaperresources".equals(resourcePkg)) {
            try {
                resources = context.getPackageManager()
                        .getResourcesForApplication(resourcePkg);
            } catch (PackageManager.NameNotFoundException ex) {
                Logger.e(TAG, "package name " + resourcePkg
                        + " not found");
            }
        } else {
            resources = context.getResources();
        }
        return resources;
    }
}
