/*
 * Describes a canvas wallpaper: a main image plus a blur image, an AOD image and an aod.json file,
 * each held as a file and/or a URI string. newInstance rebuilds a tile from the JSON written by
 * serialize, and getLiveWallpaperConfig turns the config into Gson JSON. applyWallpaper decodes
 * all images and saves them through SavedWallpaperManager. It then grants read access to their
 * FileProvider URIs and rewrites mConfig with those URIs, so serialize and getLiveWallpaperConfig
 * report the saved copies only after an apply. Decoded previews are shared through
 * WallpaperImageCache under a key built only from mSourceUri.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.wallpaper.SavedWallpaperManager;
import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.util.BitmapUtils;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CanvasWallpaperTileInfo extends PreviewableWallpaperTileInfo {

    private static final String TAG = "CanvasWallpaperTileInfo";

    private static final String KEY_FOD_FILE_NAME = "fod_file_name";
    private static final String KEY_FOD_FIRST_FRAME = "fod_first_frame";
    private static final String KEY_IMAGE_COLOR_A_FILE_NAME = "image_color_a_file_name";
    private static final String KEY_IMAGE_COLOR_B_FILE_NAME = "image_color_b_file_name";
    private static final String KEY_FOD_LOCK_FILE_NAME = "fod_lock_file_name";
    private static final String KEY_PRESET_FILE_NAME = "preset_file_name";
    private static final String KEY_COMPONENT_NAME = "component_name_string";
    private static final String CANVAS_AOD_WHITE_POINTS_JSON_OBJECT = "aod.json";

    /**
     * Absolute path of the saved thumbnail; only applyWallpaper sets it, so getThumbImageFile
     * returns null before an apply.
     */
    String mWallpaperThumbnail;
    private File mAODFile;
    private File mBlurFile;
    private String mAODUri;
    private String mJsonObjectUri;
    private String mBlurImageUri;
    private File mJsonObjectFile;
    /**
     * Main image URI string; when null, getWallpaperBitmap and decodeThumbnailBitmap return null
     * and applyWallpaper stops at its first check.
     */
    private String mSourceUri;

    /**
     * Maps config fields onto roles: imageResColorA is the source image, imageResColorB the blur
     * image, presetFileName the AOD image and fodVideoLockFileName the aod.json object; each role
     * keeps both the raw string and a File built from it.
     */
    public CanvasWallpaperTileInfo(Context context, String wallpaperPath, WallpaperConfig.Wallpaper config) {
        mType = Type.CANVAS;
        mConfig = config;
        mWallpaper = wallpaperPath;
        setSourceUri(config.imageResColorA);
        mBlurImageUri = config.imageResColorB;
        mAODUri = config.presetFileName;
        mJsonObjectUri = config.fodVideoLockFileName;
        mBlurFile = new File(config.imageResColorB);
        mAODFile = new File(config.presetFileName);
        mJsonObjectFile = new File(config.fodVideoLockFileName);
    }

    /**
     * Leaves mConfig and every URI unset, so only getImageFile and the path-based fallbacks have
     * data to work with.
     */
    public CanvasWallpaperTileInfo(String path) {
        mType = Type.CANVAS;
        mWallpaper = path;
    }

    public CanvasWallpaperTileInfo() {
        mType = Type.CANVAS;
    }

    public CanvasWallpaperTileInfo(File wallpaperFile, File thumbnailFile,File aodFile,File blurFile, File stJsonObjectFile, String sourceUri, String blurUri, String aodUri, String jsonUri) {
        mType = Type.CANVAS;
        mWallpaper = wallpaperFile.getAbsolutePath();
        mAODFile = aodFile;
        mBlurFile = blurFile;
        mJsonObjectFile = stJsonObjectFile;
        setSourceUri(sourceUri);
        mBlurImageUri = blurUri;
        mAODUri = aodUri;
        mJsonObjectUri = jsonUri;
    }
    /**
     * Prefers the stored file when it exists on disk, otherwise treats mAODUri as a file path;
     * either way it returns a FileProvider content URI that SystemUI has been granted access to,
     * or null when both are absent.
     */
    public String getAODUri(Context context) {
        Log.i(TAG, "getAODUri, mAODFile: " + mAODFile + ", mAODUri: " + mAODUri);
        if (mAODFile != null && mAODFile.exists()) {
            Uri aodUri = FileProvider.getUriForFile(context, "net.ixlalor.launcher.canvas.fileproviderhost", mAODFile);
            CanvasSelectWallpaperTileInfo.setUriPermission(context, "com.android.systemui", aodUri);
            return aodUri.toString();
        } else if (mAODUri != null) {
            Uri aodUri = FileProvider.getUriForFile(context, "net.ixlalor.launcher.canvas.fileproviderhost", new File(mAODUri));
            CanvasSelectWallpaperTileInfo.setUriPermission(context, "com.android.systemui", aodUri);
            return aodUri.toString();
        }
        return null;
    }

    /**
     * Same file-then-string fallback as getAODUri, applied to the aod.json object.
     */
    public String geJsonObjectUri(Context context) {
        Log.i(TAG, "geJsonObjectUri, mJsonObjectFile: " + mJsonObjectFile + ", mJsonObjectUri: " + mJsonObjectUri);
        if (mJsonObjectFile != null && mJsonObjectFile.exists()) {
            Uri jsonObjectUri = FileProvider.getUriForFile(context, "net.ixlalor.launcher.canvas.fileproviderhost", mJsonObjectFile);
            CanvasSelectWallpaperTileInfo.setUriPermission(context, "com.android.systemui", jsonObjectUri);
            return jsonObjectUri.toString();
        } else if (mJsonObjectUri != null) {
            Uri jsonObjectUri = FileProvider.getUriForFile(context, "net.ixlalor.launcher.canvas.fileproviderhost", new File(mJsonObjectUri));
            CanvasSelectWallpaperTileInfo.setUriPermission(context, "com.android.systemui", jsonObjectUri);
            return jsonObjectUri.toString();
        }
        return null;
    }

    /**
     * optString returns "" for a missing key, so a record lacking either image key (for example
     * one saved by serialize before an apply) yields a path-only tile with no config. When both
     * are present, every key, empty or not, is copied into a fresh config.
     */
    static CanvasWallpaperTileInfo newInstance(Context context, int mode, String imagePath, JSONObject obj) {
        String fodFileName = obj.optString(KEY_FOD_FILE_NAME);
        String fodFirstFrame = obj.optString(KEY_FOD_FIRST_FRAME);
        String imageColorA = obj.optString(KEY_IMAGE_COLOR_A_FILE_NAME);
        String imageColorB = obj.optString(KEY_IMAGE_COLOR_B_FILE_NAME);
        String fodLockFileName = obj.optString(KEY_FOD_LOCK_FILE_NAME);
        String presetFileName = obj.optString(KEY_PRESET_FILE_NAME);
        String componentNameString = obj.optString(KEY_COMPONENT_NAME);

        Log.d(TAG, "[CANVAS] newInstance imageColorA: " + imageColorA + ", imageColorB: " + imageColorB);
        if (TextUtils.isEmpty(imageColorA) || TextUtils.isEmpty(imageColorB)) {
            return new CanvasWallpaperTileInfo(imagePath);
        } else {
            WallpaperConfig.Wallpaper config = new WallpaperConfig.Wallpaper();
            config.fodVideoFileName = fodFileName;
            config.fodVideoFirstFrame = fodFirstFrame;
            config.imageResColorA = imageColorA;
            config.imageResColorB = imageColorB;
            config.fodVideoLockFileName = fodLockFileName;
            config.presetFileName = presetFileName;
            config.componentNameString = componentNameString;
            return new CanvasWallpaperTileInfo(context, imagePath, config);
        }
    }

    /**
     * Keys whose config value is empty are left out; newInstance reads them back as "" through
     * optString, so a save and reload round-trip keeps the same values. On JSONException the
     * fields put so far are still returned.
     */
    @Override
    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", mType.toString());
            json.put("name", mName);
            json.put("wallpaper", mWallpaper);
            if (!TextUtils.isEmpty(mConfig.fodVideoFileName)) {
                json.put(KEY_FOD_FILE_NAME, mConfig.fodVideoFileName);
            }
            if (!TextUtils.isEmpty(mConfig.fodVideoFirstFrame)) {
                json.put(KEY_FOD_FIRST_FRAME, mConfig.fodVideoFirstFrame);
            }
            if (!TextUtils.isEmpty(mConfig.imageResColorA)) {
                json.put(KEY_IMAGE_COLOR_A_FILE_NAME, mConfig.imageResColorA);
            }
            if (!TextUtils.isEmpty(mConfig.imageResColorB)) {
                json.put(KEY_IMAGE_COLOR_B_FILE_NAME, mConfig.imageResColorB);
            }
            if (!TextUtils.isEmpty(mConfig.fodVideoLockFileName)) {
                json.put(KEY_FOD_LOCK_FILE_NAME, mConfig.fodVideoLockFileName);
            }
            if (!TextUtils.isEmpty(mConfig.presetFileName)) {
                json.put(KEY_PRESET_FILE_NAME, mConfig.presetFileName);
            }
            if (!TextUtils.isEmpty(mConfig.componentNameString)) {
                json.put(KEY_COMPONENT_NAME, mConfig.componentNameString);
            }

        } catch (JSONException e) {
            Log.e(TAG, "cannot create wallpaper tile info JSON, error=" + e);
        }
        return json.toString();
    }

    /**
     * removeFirstFrame is the inverse of hasVideoFirstFrame. The four image and file fields are
     * assigned again after construction so the output carries the current values, including the
     * content URIs written by applyWallpaper.
     */
    @Override
    public String getLiveWallpaperConfig(){
        boolean hasVideoFirstFrame = hasVideoFirstFrame();
        boolean removeFirstFrame = !hasVideoFirstFrame;
        PreviewableWallpaperTileInfo.CanvasWallpaperConfig config = new PreviewableWallpaperTileInfo.CanvasWallpaperConfig(
                        mConfig, removeFirstFrame);


        config.imageResColorA = mConfig.imageResColorA;
        config.imageResColorB = mConfig.imageResColorB;
        config.presetFileName = mConfig.presetFileName;
        config.fodVideoLockFileName = mConfig.fodVideoLockFileName;

        Log.d(TAG, "[CANVAS] getLiveWallpaperConfig config.imageResColorA: " + config.imageResColorA
                + ", config.imageResColorB: " + config.imageResColorB
                + ", config.presetFileName: " + config.presetFileName
                + ", config.fodVideoLockFileName: " +  config.fodVideoLockFileName);

        return new GsonBuilder().create().toJson(config, PreviewableWallpaperTileInfo.CanvasWallpaperConfig.class);
    }

    public void saveUri(String uri, String blurImageUri, String aodUri, String jsonObjectUri) {
        setSourceUri(uri);
        mBlurImageUri = blurImageUri;
        mAODUri = aodUri;
        mJsonObjectUri = jsonObjectUri;
    }
    private void setSourceUri(String imageUri) {
        mSourceUri = imageUri;
    }

    /**
     * The which argument is not used; the image is scaled to the real display size.
     */
    @Override
    public Bitmap getWallpaperBitmap(Context context, int which) {
        if (mSourceUri == null) {
            Log.i(TAG, "getWallpaperBitmap, mSourceUri == null");
            return null;
        }

        Bitmap bitmap;
        final DisplayMetrics realMetrics = WallpaperUtils.getRealDisplayMetrics(context);
        bitmap = WallpaperUtils.getScaledUriBitmap(context, Uri.parse(mSourceUri),
                realMetrics.widthPixels, realMetrics.heightPixels);
        return bitmap;
    }

    @Override
    public void onSave(Context context, int which) {
        applyWallpaper(context, which);
    }

    /**
     * The order matters: all four bitmaps must decode before anything is written, because a null
     * AOD or blur URI returns early and leaves the saved files, mConfig and the system wallpaper
     * untouched.
     */
    @Override
    protected void applyWallpaper(Context context, int which) {
        Bitmap wallpaperBitmap = this.getWallpaperBitmap(context, which);
        if (wallpaperBitmap == null) {
            Log.w(TAG, "[CANVAS] Unable to get wallpaper bitmap");
            return;
        }

        Log.w(TAG, "[CANVAS] wallpaper bitmap = " + wallpaperBitmap.hashCode());
        // A cached thumbnail is reused only while it is not recycled; otherwise it is decoded
        // again at a smaller size from the source image.
        Bitmap thumbnailBitmap = getThumbnailFromMemoryCache();
        if (thumbnailBitmap == null || thumbnailBitmap.isRecycled()) {
            thumbnailBitmap = decodeThumbnailBitmap(context);
        }

        // AOD bitmap
        if (mAODUri == null) {
            Log.d(TAG, "AOD Uri is null, decode bitmap failed.");
            return;
        }
        Bitmap aodBitmap;
        final DisplayMetrics realMetrics = WallpaperUtils.getRealDisplayMetrics(context);
        aodBitmap = WallpaperUtils.getScaledUriBitmap(context, Uri.parse(mAODUri),
                realMetrics.widthPixels, realMetrics.heightPixels);

        //blur bitmap
        if (mBlurImageUri == null) {
            Log.d(TAG, "blurImage Uri is null, decode bitmap failed.");
            return;
        }
        Bitmap blurImageBitmap;
        final DisplayMetrics realBlurImageMetrics = WallpaperUtils.getRealDisplayMetrics(context);
        blurImageBitmap = WallpaperUtils.getScaledUriBitmap(context, Uri.parse(mBlurImageUri),
                realBlurImageMetrics.widthPixels, realBlurImageMetrics.heightPixels);

        ArrayList<File> filesList;
        // The code later reads this list by position: index 0 is the wallpaper, 1 the thumbnail, 2
        // the AOD image and 3 the blur image. A null list aborts the apply.
        filesList = SavedWallpaperManager.saveCanvasImage(context, wallpaperBitmap, thumbnailBitmap, aodBitmap, blurImageBitmap);

        if (null == filesList) {
            Log.w(TAG, "failed saving wallpaper files");
            return;
        }

        //aod.json
        File jsonObjectFile = WallpaperUtils.saveLocalJsonObjectFile(context, mJsonObjectUri, CANVAS_AOD_WHITE_POINTS_JSON_OBJECT);
        // The aod.json copy becomes index 4, which the record and the fodVideoLockFileName update
        // rely on.
        filesList.add(jsonObjectFile);

        ArrayList<Uri> uriList = new ArrayList<>();
        // Every saved file, the thumbnail included, gets a content URI with read access for
        // SystemUI and for the wallpaper package. Only the URIs at indexes 0, 2, 3 and 4 are
        // stored in the record.
        for(File file : filesList) {
            Uri uri = FileProvider.getUriForFile(context, "net.ixlalor.launcher.canvas.fileproviderhost", file);
            CanvasSelectWallpaperTileInfo.setUriPermission(context, "com.android.systemui", uri);
            CanvasSelectWallpaperTileInfo.setUriPermission(context, "com.ixlalor.wallpaper", uri);
            uriList.add(uri);
        }
        SavedWallpaperManager.saveCanvasImageRecord(context, filesList.get(0), filesList.get(1),filesList.get(2),
                filesList.get(3),filesList.get(4), which,
                uriList.get(0).toString(),uriList.get(2).toString(),uriList.get(3).toString(),uriList.get(4).toString());

        // Replaces the original paths with provider URIs, so a later serialize persists the saved
        // copies; mName becomes the main image URI and is the value sent to analytics below.
        if (mConfig != null) {
            mConfig.imageResColorA = uriList.get(0).toString();
            mName = mConfig.imageResColorA;
            mConfig.imageResColorB = uriList.get(3).toString();
            mConfig.presetFileName = uriList.get(2).toString();
            mConfig.fodVideoLockFileName = uriList.get(4).toString();

            Log.d(TAG, "[CANVAS] config.imageResColorA: " + mConfig.imageResColorA
                    + ", config.imageResColorB: " + mConfig.imageResColorB
                    + ", config.presetFileName: " + mConfig.presetFileName
                    + ", config.fodVideoLockFileName: " + mConfig.fodVideoLockFileName);
        }

        mWallpaper = filesList.get(0).getAbsolutePath();
        mWallpaperThumbnail = filesList.get(1).getAbsolutePath();
        Log.w(TAG, "[CANVAS] applyWallpaper this: " + this + ", this.getType(): " + this.getType());

        try {
            // The lock wallpaper is cleared before the new image is saved; the playable branch
            // below may then give it the video's first frame.
            WallpaperManager.getInstance(context).clear(WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            e.printStackTrace();
        }

        WallpaperUtils.saveWallpaperByInputStream(context, this, wallpaperBitmap, which);
        WallpaperUtils.setWallpaperTile(context, this, which);

        // isPlayable is always true here, so this branch depends only on which: a system apply
        // either sets the first frame, JPEG-encoded at quality 100, as the lock wallpaper or
        // clears the lock wallpaper again.
        if (which == WallpaperManager.FLAG_SYSTEM && isPlayable()) {
            boolean hasVideoFirstFrame = hasVideoFirstFrame();
            if (hasVideoFirstFrame) {
                Bitmap frameBitmap = decodeFodVideoFirstFrame(context);
                byte[] frameData = BitmapUtils.toBytes(frameBitmap, Bitmap.CompressFormat.JPEG, 100);

                try (ByteArrayInputStream bais = new ByteArrayInputStream(frameData)) {
                    WallpaperManager.getInstance(context).setStream(bais, null, true, WallpaperManager.FLAG_LOCK);
                } catch (IOException e) {
                    Log.e(TAG, "applyWallpaper# failed to set wallpaper, error=" + e);
                }
            } else {
                try {
                    WallpaperManager.getInstance(context).clear(WallpaperManager.FLAG_LOCK);
                } catch (IOException e) {
                    Log.e(TAG, "applyWallpaper# failed to clear lock wallpaper, error=" + e);
                }
            }

        }
        // The name is reported only while the type is CANVAS; each flag value other than
        // FLAG_SYSTEM is counted as a lock-screen apply.
        String name = mType.equals(Type.CANVAS) ? mName : null;
            if(which == WallpaperManager.FLAG_SYSTEM) {
            AnalyticHelper.get().putAnalytics("launcher.options", "wal", name);
        }else{
            AnalyticHelper.get().putAnalytics("launcher.options", "lock", name);
        }
    }


    /**
     * The which argument is ignored, so every scale shares one cache entry per source URI; that
     * entry is also filled by decodeThumbnailBitmap.
     */
    @Override
    public String getPreviewCacheKey(int which) {
        return "preview_uri_" + mSourceUri.toString();
    }

    @Override
    public String getThumbnailCacheKey() {
        return "thumb_uri_" + mSourceUri.toString();
    }

    /**
     * Decodes at a quarter of the display size, falling back to the saved wallpaper file. It
     * stores that bitmap as the preview if none is cached, and returns a half-size copy: on a
     * 1080x2400 display it decodes 270x600 and returns 135x300.
     */
    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        if (mSourceUri == null) {
            Log.d(TAG, "decodeThumbnailBitmap fail mSourceUri is null");
            return null;
        }
        final DisplayMetrics realMetrics = WallpaperUtils.getRealDisplayMetrics(context);
        Bitmap bitmap = WallpaperUtils.getScaledUriBitmap(context, Uri.parse(mSourceUri),
                realMetrics.widthPixels / 4, realMetrics.heightPixels / 4);
        if (bitmap == null && !TextUtils.isEmpty(mWallpaper)) {
            File file = new File(mWallpaper);
            if (file.exists()) {
                bitmap = WallpaperUtils.getScaledUriBitmap(context, Uri.fromFile(file),
                        realMetrics.widthPixels / 4, realMetrics.heightPixels / 4);
            } else {
                Log.e(TAG, "decodeThumbnailBitmap - mWallpaper not exist");
            }
        }

        // Because the key ignores its argument, a quarter-size bitmap cached here is what
        // decodePreviewBitmap later returns in place of its own half-size decode.
        String previewCacheKey = getPreviewCacheKey(1);
        if (WallpaperImageCache.getImage(previewCacheKey) == null) {
            WallpaperImageCache.cacheImage(previewCacheKey, bitmap);
        }

        // the full bitmap stays in the preview cache, so a scaled copy is returned
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth() / 2;
            int height = bitmap.getHeight() / 2;
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        return null;
    }

    /**
     * A non-recycled cache hit is returned as is; otherwise it decodes at half the display size
     * (540x1200 on a 1080x2400 display) and caches the result only if nothing was cached in the
     * meantime.
     */
    @Override
    public Bitmap decodePreviewBitmap(Context context, int scale) {
        String previewCacheKey = getPreviewCacheKey(scale);
        Bitmap cachedImage = WallpaperImageCache.getImage(previewCacheKey);
        if (cachedImage != null && !cachedImage.isRecycled()) {
            return cachedImage;
        }

        final DisplayMetrics realMetrics = WallpaperUtils.getRealDisplayMetrics(context);
        Bitmap preview = WallpaperUtils.getScaledUriBitmap(context, Uri.parse(mSourceUri),
                realMetrics.widthPixels / 2, realMetrics.heightPixels / 2);
        if (WallpaperImageCache.getImage(previewCacheKey) == null) {
            WallpaperImageCache.cacheImage(previewCacheKey, preview);
        }
        return preview;
    }

    /**
     * Decodes the blur image at half the display size, then center-crops it with a 1.1 scale
     * factor. Any exception is logged, and the bitmap reached so far, possibly null, is returned.
     */
    public Bitmap getLockScreenBitmap(Context context) {
        Bitmap lockscreenBitmap = null;
        try {
            final DisplayMetrics realMetrics = WallpaperUtils.getRealDisplayMetrics(context);
            lockscreenBitmap = WallpaperUtils.getScaledUriBitmap(context, Uri.parse(mBlurImageUri), realMetrics.widthPixels / 2,
                    realMetrics.heightPixels / 2);
            lockscreenBitmap = BitmapUtils.getScaleCenterCropBitmap(lockscreenBitmap, 1.1f);
        } catch (Exception e) {
            Log.d(TAG, "decode from file error");
            e.printStackTrace();
        }
        return lockscreenBitmap;
    }

    /**
     * Returns null until mWallpaper holds a path, which the path constructors and applyWallpaper
     * set.
     */
    public File getImageFile() {
        if (!TextUtils.isEmpty(mWallpaper)) {
            return new File(mWallpaper);
        }
        return null;
    }

    public File getThumbImageFile() {
        if (!TextUtils.isEmpty(mWallpaperThumbnail)) {
            return new File(mWallpaperThumbnail);
        }
        return null;
    }

    /**
     * Returns the File set by the config or the full constructor, and null for the other
     * constructors.
     */
    public File getBlurFile(){
        if(mBlurFile!=null){
            return mBlurFile;
        }
        return null;
    }

    public File getAODFile(){
        if(mAODFile!=null){
            return mAODFile;
        }
        return null;
    }

    public File getJsonObjectFile(){
        if(mJsonObjectFile!=null){
            return mJsonObjectFile;
        }
        return null;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
