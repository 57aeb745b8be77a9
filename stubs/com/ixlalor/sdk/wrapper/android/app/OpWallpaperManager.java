// Stand-in for the OS vendor's SDK class com.ixlalor.sdk.wrapper.android.app.OpWallpaperManager (not
// served): the lock-screen ("keyguard") wallpaper is the host's FLAG_LOCK wallpaper.
package com.ixlalor.sdk.wrapper.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class OpWallpaperManager {
    public static Bitmap getKeyguardBitmap(WallpaperManager wallpaperManager) {
        try (ParcelFileDescriptor fd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK)) {
            return fd == null ? null : BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
        } catch (IOException e) {
            return null;
        }
    }
}
