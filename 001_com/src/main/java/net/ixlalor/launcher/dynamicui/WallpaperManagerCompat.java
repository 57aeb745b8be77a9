package net.ixlalor.launcher.dynamicui;

import android.content.Context;

/**
 * Access to the colours of the wallpaper, over the platform's WallpaperColors.
 */
public abstract class WallpaperManagerCompat {

    private static WallpaperManagerCompat sInstance;

    public static synchronized WallpaperManagerCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WallpaperManagerCompatVP(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The colours of the wallpaper of {@code type} (WallpaperManager.FLAG_*), null when unknown. */
    public abstract WallpaperColorsCompat getWallpaperColors(int type);

    public abstract void addOnColorsChangedListener(OnColorsChangedListenerCompat listener);
}
