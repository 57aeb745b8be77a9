/*
 * Reads and writes wallpaper data through a WallpaperManager, using one of three routes on each
 * call. getKeyguardBitmap, setKeyguardStream and getWallpaperFile use WallpaperManagerWrapper
 * whenever Utils.isWrapperSupport() is true, with no SDK check. getBitmapAsUser also requires Q or
 * later for that route. Otherwise each method reflects on WallpaperManager on Q or later, P or O,
 * and throws OPRuntimeException on any other level.
 */
package com.ixlalor.compat.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.WallpaperManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperManagerNative {
    public static Bitmap getKeyguardBitmap(WallpaperManager wallpaperManager) {
        // Wrapper support alone selects this route, so with wrapper support on a level below O the
        // wrapper is still called rather than the method throwing.
        if (Utils.isWrapperSupport()) {
            return WallpaperManagerWrapper.getKeyguardBitmap(wallpaperManager);
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The method is looked up with no parameter types and its result is cast to Bitmap.
            return (Bitmap) MethodReflection.invokeMethod(MethodReflection.findMethod(WallpaperManager.class, "getKeyguardBitmap"), wallpaperManager);
        }
        throw new OPRuntimeException("not Supported");
    }

    /**
     * IOException is declared for the stream; on the reflective route inputStream is passed
     * through without being read or closed in this class.
     */
    public static void setKeyguardStream(WallpaperManager wallpaperManager, InputStream inputStream) throws IOException {
        if (Utils.isWrapperSupport()) {
            WallpaperManagerWrapper.setKeyguardStream(wallpaperManager, inputStream);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            MethodReflection.invokeMethod(MethodReflection.findMethod(WallpaperManager.class, "setKeyguardStream", InputStream.class), wallpaperManager, inputStream);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static ParcelFileDescriptor getWallpaperFile(WallpaperManager wallpaperManager, int which, int userId) {
        if (Utils.isWrapperSupport()) {
            return WallpaperManagerWrapper.getWallpaperFile(wallpaperManager, which, userId);
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // which and userId are both ints, so the lookup lists Integer.TYPE twice, in the same
            // order as the boxed arguments.
            return (ParcelFileDescriptor) MethodReflection.invokeMethod(MethodReflection.findMethod(WallpaperManager.class, "getWallpaperFile", Integer.TYPE, Integer.TYPE), wallpaperManager, Integer.valueOf(which), Integer.valueOf(userId));
        }
        throw new OPRuntimeException("not Supported");
    }

    /**
     * Here the wrapper route also needs Q or later. Example: on SDK 28 with wrapper support the
     * first test fails, the SDK == P part of the next test holds, and the method reflects instead
     * of using the wrapper.
     */
    public static Bitmap getBitmapAsUser(WallpaperManager wallpaperManager, int userId, boolean hardware) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return WallpaperManagerWrapper.getBitmapAsUser(wallpaperManager, userId, hardware);
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (Bitmap) MethodReflection.invokeMethod(MethodReflection.findMethod(WallpaperManager.class, "getBitmapAsUser", Integer.TYPE, Boolean.TYPE), wallpaperManager, Integer.valueOf(userId), Boolean.valueOf(hardware));
        }
        throw new OPRuntimeException("not Supported");
    }
}
