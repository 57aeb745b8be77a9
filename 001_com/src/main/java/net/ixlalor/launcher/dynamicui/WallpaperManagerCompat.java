package net.ixlalor.launcher.dynamicui;

/**
 * Access to the colours of the wallpaper, over the platform's WallpaperColors.
 */
public abstract class WallpaperManagerCompat {

    /** The colours of the wallpaper of {@code type} (WallpaperManager.FLAG_*), null when unknown. */
    public abstract WallpaperColorsCompat getWallpaperColors(int type);

    /**
     * The listener receives the new colours with the flag of the wallpaper whose colours changed.
     */
    public abstract void addOnColorsChangedListener(OnColorsChangedListenerCompat listener);
}
