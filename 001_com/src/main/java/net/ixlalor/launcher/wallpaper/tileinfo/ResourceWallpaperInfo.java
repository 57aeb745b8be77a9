/*
 * Represents a wallpaper tile backed by an app resource, identified by a Resources object and a
 * resource ID, with the full resource name kept as its stored name. Each bitmap path (full image,
 * quarter-size thumbnail, screen preview) checks the resource type first: "raw" resources go
 * through WallpaperDecrypter and are decoded from the returned bytes, and other types are decoded
 * directly. onSave decodes the full bitmap, hands it to WallpaperUtils to save, recycles it, then
 * records this tile. fromResourceName turns a stored name back into a tile, falling back to the
 * external wallpaper resources package and rewriting the saved preference when the name no longer
 * resolves.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.builtin.ResourceBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.WallpaperDecrypter;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

import org.json.JSONObject;

public class ResourceWallpaperInfo extends PreviewableWallpaperTileInfo {
    private static final String logTag = ResourceWallpaperInfo.class.getSimpleName();
    private Resources resources;
    private int resId;
    /**
     * Resource ID of the video's first frame; hasVideoFirstFrame treats 0 as "no frame", which is
     * the value left by the two-argument constructor.
     */
    private int fodVideoFirstFrameResId;
    private String fodVideoFirstFrameResName;

    public ResourceWallpaperInfo(Resources resources, int resId) {
        this.resources = resources;
        this.resId = resId;
        mType = Type.RESOURCE;
        // The full resource name is what serialize() stores, and fromResourceName() resolves it
        // back to an ID; it is also the tile's name, as the wallpaper config gives it.
        mWallpaper = resources.getResourceName(resId);
        mName = mWallpaper;
    }

    /**
     * A wallpaper with a fod video (config.fodVideoFileName); its first frame is the resource
     * fodVideoFirstFrameResId, 0 when it has none.
     */
    public ResourceWallpaperInfo(Resources resources, int resId, int fodVideoFirstFrameResId,
            String fodVideoFirstFrameResName, WallpaperConfig.Wallpaper config) {
        this(resources, resId);
        this.fodVideoFirstFrameResId = fodVideoFirstFrameResId;
        this.fodVideoFirstFrameResName = fodVideoFirstFrameResName;
        mConfig = config;
    }

    /** Rebuilds a tile from its stored resource name (see WallpaperTileInfo.deserialize). */
    static ResourceWallpaperInfo newInstance(Context context, int which, String resName,
            JSONObject json) {
        return fromResourceName(context, which, resName);
    }

    @Override
    public boolean isPlayable() {
        // Reads mConfig, which this class assigns only in the five-argument constructor.
        return !TextUtils.isEmpty(mConfig.fodVideoFileName);
    }

    @Override
    public boolean hasVideoFirstFrame() {
        return fodVideoFirstFrameResId != 0;
    }

    @Override
    public Bitmap decodeFodVideoFirstFrame(Context context) {
        // Decodes at full size from this tile's own Resources, which may be the external package's
        // Resources when the tile came from the fromResourceName fallback.
        return hasVideoFirstFrame()
                ? BitmapFactory.decodeResource(resources, fodVideoFirstFrameResId) : null;
    }

    @Override
    public Bitmap decodeFodVideoFirstFrameForPreview(Context context) {
        // Passes a fixed which value of 1 to CreateParams instead of any caller-supplied screen.
        return hasVideoFirstFrame() ? WallpaperUtils.createBackground(context,
                new WallpaperUtils.CreateParams(resources, fodVideoFirstFrameResId, 1, true)) : null;
    }

    @Override
    public String getPreviewCacheKey(int screen) {
        // Keys depend only on resId and the screen, so resId 2131230738 on screen 0 gives
        // "preview_res_2131230738_0".
        return "preview_res_" + resId + "_" + screen;
    }

    @Override
    public String getThumbnailCacheKey() {
        return "thumb_res_" + resId;
    }

    @Override
    public Bitmap decodePreviewBitmap(Context context, int which) {
        // If decryption fails, no params are built and the preview is null.
        WallpaperUtils.CreateParams params = null;
        // A "raw" resource holds bytes that must go through WallpaperDecrypter; when it returns
        // null, params stays null.
        if ("raw".equals(resources.getResourceTypeName(resId))) {
            byte[] encryptedBytes = WallpaperDecrypter.decryptWallpaperBytes(resources, resId);
            if (encryptedBytes != null) {
                params = new WallpaperUtils.CreateParams(encryptedBytes, which, true);
            }
        } else {
            params = new WallpaperUtils.CreateParams(resources, resId, which, true);
        }
        return params == null ? null : WallpaperUtils.createBackground(context, params);
    }

    @Override
    public void onSave(Context context, int which) {
        // On a null bitmap nothing is saved and the tile is not recorded as the current wallpaper.
        Bitmap bitmap = getWallpaperBitmap(context, which);
        if (bitmap == null) {
            Logger.w(logTag, "Unable to get wallpaper bitmap");
        } else {
            WallpaperUtils.saveWallpaperByInputStream(context, bitmap, which);
            // The bitmap is recycled only after saving finishes, and setWallpaperTile receives
            // this tile, not the bitmap, so nothing touches the recycled pixels.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            WallpaperUtils.setWallpaperTile(context, this, which);
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Bitmap getWallpaperBitmap(Context context, int which) {
        Bitmap result = null;
        if ("raw".equals(resources.getResourceTypeName(resId))) {
            byte[] encryptedBytes = WallpaperDecrypter.decryptWallpaperBytes(resources, resId);
            if (encryptedBytes != null) {
                result = BitmapFactory.decodeByteArray(encryptedBytes, 0, encryptedBytes.length);
            }
        } else {
            result = BitmapFactory.decodeResource(resources, resId);
        }
        return result;
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps every fourth pixel in each dimension, so a 1080x1920 image decodes as 270x480,
        // using about one sixteenth of the memory.
        options.inSampleSize = 4;
        if ("raw".equals(resources.getResourceTypeName(resId))) {
            byte[] encryptedBytes = WallpaperDecrypter.decryptWallpaperBytes(resources, resId);
            if (encryptedBytes != null) {
                result = BitmapFactory.decodeByteArray(encryptedBytes, 0, encryptedBytes.length, options);
            }
        } else {
            result = BitmapFactory.decodeResource(resources, resId, options);
        }
        return result;
    }

    static ResourceWallpaperInfo fromResourceName(Context context, int which, String resName) {
        ResourceWallpaperInfo info = null;
        Resources resources = WallpaperUtils.getResourcesFromResourceName(context, resName);
        if (resources == null) {
            Logger.e(logTag, "failed to get resources from wallpaper: %s", resName);
        } else {
            // The name is fully qualified ("package:type/name"), so no default type or package is
            // passed; 0 means it was not found.
            int resId = resources.getIdentifier(resName, null, null);
            if (resId == 0) {
                Logger.i(logTag, "failed to find resId for res name: %s", resName);
                Resources externalResources = ResourceBuiltInWallpapers.getExternalResources(context);
                if (externalResources == null) {
                    Logger.e(logTag, "failed to find resId for res name: %s", resName);
                } else {
                    // Keeps everything after the first colon and swaps in the external package, so
                    // "com.example:drawable/wp1" becomes
                    // "net.ixlalor.wallpaperresources:drawable/wp1"; a name with no colon makes
                    // index 1 throw ArrayIndexOutOfBoundsException.
                    String newName = "net.ixlalor.wallpaperresources:" + resName.split(":", 2)[1];
                    resId = externalResources.getIdentifier(newName, null, null);
                    if (resId == 0) {
                        Logger.e(logTag, "failed to find resId for res name: %s", newName);
                    } else {
                        Logger.d(logTag, "found resId for res name: %s, update wallpaper prefs", newName);
                        info = new ResourceWallpaperInfo(externalResources, resId);
                        // Which 0 rewrites the lock-screen preference and any other value the home
                        // one, so the stored name now points at the external package and later
                        // loads resolve it on the first lookup.
                        if (which == 0) {
                            PreferencesHelper.setLockWallpaperTile(context, info);
                        } else {
                            PreferencesHelper.setWallpaperTile(context, info);
                        }
                    }
                }
            } else {
                info = new ResourceWallpaperInfo(resources, resId);
            }
        }
        return info;
    }
}
