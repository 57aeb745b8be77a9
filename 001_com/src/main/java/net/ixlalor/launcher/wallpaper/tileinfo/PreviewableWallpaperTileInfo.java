/*
 * Base for wallpaper tiles that can be previewed and applied. loadTilePreview serves previews from
 * WallpaperImageCache when every needed bitmap is cached and not recycled; otherwise it hands the
 * work to a LoadTileInfoPreviewTask on the wallpaper executor. onSave runs applyWallpaper, which
 * saves the tile's bitmap, records the tile, and for playable home-screen tiles also sets or
 * clears the lock wallpaper before reporting analytics. Subclasses turn on video behaviour by
 * overriding isPlayable, hasVideoFirstFrame and the decode methods; getLiveWallpaperConfig turns
 * mConfig into JSON.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.WallpaperWorker;
import net.ixlalor.launcher.wallpaper.task.LoadTileInfoPreviewTask;
import net.ixlalor.launcher.wallpaper.util.BitmapUtils;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public abstract class PreviewableWallpaperTileInfo extends WallpaperTileInfo {

    private static final String TAG = "PreviewableWallpaperTileInfo";

    /**
     * Starts as a new WallpaperConfig.Wallpaper; getLiveWallpaperConfig and getComponentName read
     * their values from its fields.
     */
    WallpaperConfig.Wallpaper mConfig = new WallpaperConfig.Wallpaper();

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void onSave(Context context, final int which) {
        // The flag is passed through unchanged, so whether the lock wallpaper is also touched
        // depends on it being exactly FLAG_SYSTEM.
        applyWallpaper(context, which);
    }

    public boolean hasVideoFirstFrame() {
        // With both defaults false, loadTilePreview answers with the single-bitmap callback and
        // applyWallpaper leaves the lock wallpaper untouched.
        return false;
    }

    public boolean isPlayable() {
        return false;
    }

    /**
     * Decode preview bitmap, it can be bigger than thumbnail bitmap and useing for preview fragment.
     */
    public abstract Bitmap decodePreviewBitmap(Context context, final int which);

    /**
     * Decode fod video first frame bitmap.
     */
    public Bitmap decodeFodVideoFirstFrame(Context context) {
        // applyWallpaper calls this only when isPlayable and hasVideoFirstFrame both return true.
        return null;
    }

    /**
     * Decode fod video first frame bitmap at the preview size.
     */
    public Bitmap decodeFodVideoFirstFrameForPreview(Context context) {
        return null;
    }

    /**
     * Get cache key for fod video first frame.
     */
    public String getFodVideoFirstFrameCacheKey() {
        // Always built from the FLAG-independent key for which = 0, so home and lock share one
        // cached first frame; if getPreviewCacheKey(0) gave "k", the key would be "fod_video_k".
        return "fod_video_"
             + getPreviewCacheKey(0);
    }

    /**
     * Load wallpaper preview for this tile info with(which) for screen.
     * @param which     {@link WallpaperManager#FLAG_SYSTEM}
     *                  {@link WallpaperManager#FLAG_LOCK}
     * @param callback  load preview callback
     */
    public void loadTilePreview(final int which, LoadTileInfoPreviewCallback callback) {
        Bitmap preview = WallpaperImageCache.getImage(getPreviewCacheKey(which));
        // A recycled bitmap is treated like a cache miss, since it can no longer be drawn.
        boolean loadPreviewTask = (preview == null || preview.isRecycled());
        if (!loadPreviewTask) {
            // A non-playable tile needs only the preview, so the one-bitmap callback is used.
            if (!isPlayable()) {
                callback.onTileInfoPreviewLoaded(which, preview);
            } else if (!hasVideoFirstFrame()) {
                // A playable tile without its own first frame passes the preview as both bitmaps.
                callback.onTileInfoPreviewLoaded(which, preview, preview);
            } else {
                Bitmap fodVideoFirstFrame = WallpaperImageCache.getImage(
                        getFodVideoFirstFrameCacheKey());
                // If the first frame is missing, the cached preview is not delivered here; no
                // callback is made in this method and the task is started instead.
                if (fodVideoFirstFrame == null || fodVideoFirstFrame.isRecycled()) {
                    loadPreviewTask = true;
                } else {
                    callback.onTileInfoPreviewLoaded(which, preview, fodVideoFirstFrame);
                }
            }
        }
        if (loadPreviewTask) {
            // Only one path runs per call: either a callback above or this task, never both.
            new LoadTileInfoPreviewTask(which, this, callback)
                .executeOnExecutor(WallpaperWorker.getWallpaperExecutor());
        }
    }

    /**
     * Apply wallpaper image for this tile info
     * @param context     the context
     * @param which       the wallpaper flags(single, home or lock)
     */
    protected void applyWallpaper(final Context context, final int which) {
        Bitmap bitmap = getWallpaperBitmap(context, which);
        // Stopping here means nothing is saved, no lock wallpaper changes and no analytics event
        // is recorded.
        if (bitmap == null) {
            Log.w(TAG, "Unable to get wallpaper bitmap");
            return;
        }

        // Save wallpaper to the local storage
        WallpaperUtils.saveWallpaperByInputStream(context, this, bitmap, which);
        // Set the wallpaper path to the local preference
        WallpaperUtils.setWallpaperTile(context, this, which);

        // Only a home-screen apply (which exactly FLAG_SYSTEM) adjusts the lock wallpaper; a
        // combined flag value skips this block.
        if (which == WallpaperManager.FLAG_SYSTEM) {
            if (isPlayable()) {
                if (hasVideoFirstFrame()) {
                    Bitmap frame = decodeFodVideoFirstFrame(context);
                    // The frame is compressed to JPEG at quality 100 and fed to WallpaperManager
                    // as a stream, with no crop rectangle and backup allowed.
                    byte[] frameBytes = BitmapUtils.toBytes(frame,
                            Bitmap.CompressFormat.JPEG, 100);
                    // try-with-resources closes the stream; a failure is only logged, and
                    // analytics below still run.
                    try (ByteArrayInputStream inputStream = new ByteArrayInputStream(frameBytes)) {
                        WallpaperManager.getInstance(context)
                                .setStream(inputStream, null, true,
                                        WallpaperManager.FLAG_LOCK);
                    } catch (IOException e) {
                        Log.e(TAG, "applyWallpaper# failed to set wallpaper, error=" + e);
                    }
                } else {
                    try {
                        // Clearing the lock-specific wallpaper makes the lock screen fall back to
                        // the system wallpaper.
                        WallpaperManager.getInstance(context).clear(WallpaperManager.FLAG_LOCK);
                    } catch (IOException e) {
                        Log.e(TAG, "applyWallpaper# failed to clear lock wallpaper, error=" + e);
                    }
                }
            }
        }

        // tracking wallpaper apply operation to analytics
        String packageName = null;
        // FILE tiles report "recent", RESOURCE tiles report their name, and any other type reports
        // null.
        if (this.mType.equals(Type.FILE)) {
            packageName = "recent";
        } else if (this.mType.equals(Type.RESOURCE)) {
            packageName = mName;
        }
        // FLAG_SYSTEM maps to the "wal" event; every other value, including lock or combined
        // flags, maps to "lock".
        if (which == WallpaperManager.FLAG_SYSTEM) {
            AnalyticHelper.get().putAnalytics("launcher.options", "wal", packageName);
        } else {
            AnalyticHelper.get().putAnalytics("launcher.options", "lock", packageName);
        }
    }

    public String getLiveWallpaperConfig() {
        Gson gson = new GsonBuilder().create();
        // playLockScreenAnim is the inverse of hasVideoFirstFrame: a tile with its own first frame
        // gets false.
        LiveWallpaperConfig config = new LiveWallpaperConfig(mConfig, !hasVideoFirstFrame());
        // A new Gson is built per call; the JSON keys come from the @SerializedName annotations on
        // LiveWallpaperConfig.
        return gson.toJson(config, LiveWallpaperConfig.class);
    }

    public String getComponentName() {
        // Both null and an empty string come back as null, so callers need to test only for null.
        if (mConfig.componentNameString == null) {
            return null;
        }
        return mConfig.componentNameString.isEmpty() ? null : mConfig.componentNameString;
    }

    @Override
    public boolean isBitmapSavedByMe(Context context, int which, Bitmap wallpaperBitmap) {
        // The stream is closed automatically; only that close can raise the IOException handled
        // below.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            Bitmap bitmap = getWallpaperBitmap(context, which);
            if (bitmap == null) {
                Log.e(TAG, "isBitmapSavedByMe# failed to get wallpaper bitmap");
                return false;
            }
            // The tile's bitmap is compressed and decoded again, so the comparison sees it after
            // WallpaperUtils.compressBitmap rather than as raw pixels.
            WallpaperUtils.compressBitmap(bitmap, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            Bitmap byteArrayBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // sameAs compares size, config and pixels; a failed decode or any mismatch yields
            // false.
            return byteArrayBitmap != null && byteArrayBitmap.sameAs(wallpaperBitmap);
        } catch (IOException e) {
            Log.e(TAG, "failed to close output stream, error: " + e);
        }
        return false;
    }

    public interface LoadFirstFrameCallback {
        void onFirstFrameLoaded(Bitmap firstFrame);
    }

    public interface LoadTileInfoPreviewCallback {

        /**
         * Callback for load wallpaper preview loaded with a preview image.
         *
         * @param which preview flags {@link WallpaperManager#FLAG_SYSTEM}
         *              {@link WallpaperManager#FLAG_LOCK}
         * @param bitmap preview image
         */
        void onTileInfoPreviewLoaded(final int which, Bitmap bitmap);

        /**
         * The same as {@link #onTileInfoPreviewLoaded(int, Bitmap)},
         * but it has fod video first frame bitmap for video preview.
         *
         * @param which preview flags {@link WallpaperManager#FLAG_SYSTEM}
         *              {@link WallpaperManager#FLAG_LOCK}
         * @param bitmap preview image
         * @param fodVideoFirstFrame fod video first frame image
         */
        void onTileInfoPreviewLoaded(final int which, Bitmap bitmap, Bitmap fodVideoFirstFrame);
    }

    static class CanvasWallpaperConfig {
        @SerializedName("fod_video_file_name") final String fodVideoFileName;
        @SerializedName("play_lock_screen_anim") final boolean playLockScreenAnim;

        @SerializedName("image_res_color_a") String imageResColorA;
        @SerializedName("image_res_color_b") String imageResColorB;
        @SerializedName("fod_video_lock_file_name") String fodVideoLockFileName;
        @SerializedName("preset_file_name") String presetFileName;
        @SerializedName("component_name_string") String componentNameString;

        CanvasWallpaperConfig(WallpaperConfig.Wallpaper config, boolean playLockScreenAnim) {
            this.fodVideoFileName = config.fodVideoFileName;
            this.playLockScreenAnim = playLockScreenAnim;

            this.imageResColorA = config.imageResColorA;
            this.imageResColorB = config.imageResColorB;
            this.fodVideoLockFileName = config.fodVideoLockFileName;
            this.presetFileName = config.presetFileName;
            this.componentNameString = config.componentNameString;
        }
    }

    /**
     * Snapshot of mConfig taken at construction, with fields stored under snake_case JSON names
     * for serialization by getLiveWallpaperConfig.
     */
    static class LiveWallpaperConfig {
        @SerializedName("fod_video_file_name") final String fodVideoFileName;
        @SerializedName("play_lock_screen_anim") final boolean playLockScreenAnim;
        @SerializedName("image_res_color_a") String imageResColorA;
        @SerializedName("image_res_color_b") String imageResColorB;
        @SerializedName("fod_video_lock_file_name") String fodVideoLockFileName;
        @SerializedName("preset_file_name") String presetFileName;
        @SerializedName("component_name_string") String componentNameString;

        LiveWallpaperConfig(WallpaperConfig.Wallpaper config, boolean playLockScreenAnim) {
            this.fodVideoFileName = config.fodVideoFileName;
            // This flag is the only value not copied from the config; the caller computes it.
            this.playLockScreenAnim = playLockScreenAnim;

            this.imageResColorA = config.imageResColorA;
            this.imageResColorB = config.imageResColorB;
            this.fodVideoLockFileName = config.fodVideoLockFileName;
            this.presetFileName = config.presetFileName;
            this.componentNameString = config.componentNameString;
        }
    }
}
