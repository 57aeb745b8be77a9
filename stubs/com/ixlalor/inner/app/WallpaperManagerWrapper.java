// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.app.WallpaperManagerWrapper (not in
// android-all): the lock-screen ("keyguard") wallpaper is the host's FLAG_LOCK wallpaper.
package com.ixlalor.inner.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperManagerWrapper {
    public static Bitmap getKeyguardBitmap(WallpaperManager wallpaperManager) {
        try (ParcelFileDescriptor fd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK)) {
            return fd == null ? null : BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
        } catch (IOException e) {
            return null;
        }
    }

    public static void setKeyguardStream(WallpaperManager wallpaperManager, InputStream inputStream) throws IOException {
        wallpaperManager.setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK);
    }

    public static ParcelFileDescriptor getWallpaperFile(WallpaperManager wallpaperManager, int which, int userId) {
        return wallpaperManager.getWallpaperFile(which, userId);
    }

    public static Bitmap getBitmapAsUser(WallpaperManager wallpaperManager, int userId, boolean hardware) {
        return wallpaperManager.getBitmapAsUser(userId, hardware);
    }
}
