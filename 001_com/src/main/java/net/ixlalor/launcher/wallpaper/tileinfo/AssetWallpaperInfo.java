/*
 * A tile for a built-in wallpaper stored as a file. Its absolute path serves as the wallpaper
 * value and as the suffix of both cache keys. The full bitmap and the thumbnail decode that path
 * directly. The preview is built by WallpaperUtils.createBackground from a file Uri. The
 * three-argument constructor adds the config and optional video first frame that the playback
 * methods read.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.builtin.BuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.builtin.CustomizationBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

import org.json.JSONObject;

/**
 * This is a tile info describing an Asset based background.
 */
public class AssetWallpaperInfo extends PreviewableWallpaperTileInfo {

    /**
     * Package-private, and decodePreviewBitmap builds its Uri from it.
     */
    File mAssetFile;
    private File mFodVideoFirstFrame;

    public AssetWallpaperInfo(File file) {
        mType = Type.ASSET;
        mAssetFile = file;
        mWallpaper = file.getAbsolutePath();
        // Name is the part of the file name before the first '.'
        String[] nameAndSuffix = file.getName().split("\\.");
        // For example, "sunrise.v2.jpg" gives the name "sunrise".
        mName = nameAndSuffix[0];
    }

    public AssetWallpaperInfo(File file, File videoFirstFrame, WallpaperConfig.Wallpaper config) {
        this(file);
        mConfig = config;
        mFodVideoFirstFrame = videoFirstFrame;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Returns null unless the current built-in wallpaper set is the customization kind, which then
     * builds the tile from the JSON.
     */
    public static WallpaperTileInfo newInstance(JSONObject jsonObject) {
        BuiltInWallpapers bw = BuiltInWallpapers.get();
        if (bw instanceof CustomizationBuiltInWallpapers) {
            return ((CustomizationBuiltInWallpapers) bw).createWallpaperTileInfoFromJsonObject(jsonObject);
        }
        return null;
    }

    @Override
    public Bitmap getWallpaperBitmap(Context context, int flag) {
        return BitmapFactory.decodeFile(mWallpaper);
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 quarters each side, so a 1080x2400 image decodes at 270x600 with one
        // sixteenth of the pixels.
        options.inSampleSize = 4;

        return BitmapFactory.decodeFile(mWallpaper, options);
    }

    @Override
    public String getThumbnailCacheKey() {
        return "thumb_asset_"
                + mWallpaper;
    }

    @Override
    public Bitmap decodePreviewBitmap(Context context, int flag) {
        Uri resUri = Uri.fromFile(mAssetFile);

        WallpaperUtils.CreateParams createParams = new WallpaperUtils.CreateParams(resUri, flag, true);
        return WallpaperUtils.createBackground(context, createParams);
    }

    @Override
    public boolean hasVideoFirstFrame() {
        return mFodVideoFirstFrame != null && mFodVideoFirstFrame.exists();
    }

    @Override
    public boolean isPlayable() {
        // mConfig is assigned here only by the three-argument constructor.
        return !TextUtils.isEmpty(mConfig.fodVideoFileName);
    }

    @Override
    public Bitmap decodeFodVideoFirstFrame(Context context) {
        // A first-frame file that was given but has since been removed yields null, as does a
        // missing one.
        if (hasVideoFirstFrame()) {
            return BitmapFactory.decodeFile(mFodVideoFirstFrame.getPath());
        }
        return null;
    }

    @Override
    public String getPreviewCacheKey(int pageId) {
        // Keyed per page, so path "/a/b.jpg" with pageId 2 gives "preview_asset_/a/b.jpg_2".
        return "preview_asset_"
                + this.mWallpaper
                + "_" + pageId;
    }

}
