/*
 * Gives wallpaper assets that are stored encrypted: each decode call decrypts mAssetFile with
 * WallpaperDecrypter and then decodes the plain bytes. Decryption is repeated on every call, and a
 * null result makes the call return null. The thumbnail is subsampled by four per side, and the
 * preview is built by WallpaperUtils.createBackground.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import net.ixlalor.launcher.wallpaper.WallpaperDecrypter;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class EncAssetWallpaperInfo extends AssetWallpaperInfo {

    public EncAssetWallpaperInfo(File assetFile) {
        super(assetFile);
    }

    @Override
    public Bitmap getWallpaperBitmap(Context context, int which) {
        byte[] bytes = WallpaperDecrypter.decryptWallpaperBytes(mAssetFile);
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 4 decodes one pixel in four along each side, so a 1080x2400 image
        // gives 270x600.
        options.inSampleSize = 4;
        byte[] bytes = WallpaperDecrypter.decryptWallpaperBytes(mAssetFile);
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    @Override
    public Bitmap decodePreviewBitmap(Context context, int scale) {
        byte[] bytes = WallpaperDecrypter.decryptWallpaperBytes(mAssetFile);
        if (bytes == null) {
            return null;
        }
        // The preview scale goes straight into the CreateParams together with the decrypted bytes.
        return WallpaperUtils.createBackground(context, new WallpaperUtils.CreateParams(bytes, scale, true));
    }
}
