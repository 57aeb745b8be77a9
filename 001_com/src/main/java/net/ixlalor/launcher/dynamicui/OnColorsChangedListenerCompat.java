package net.ixlalor.launcher.dynamicui;

/**
 * Told when the colours of the wallpaper of {@code which} (WallpaperManager.FLAG_*) change.
 */
public interface OnColorsChangedListenerCompat {

    /**
     * which is a WallpaperManager.FLAG_* value, as taken by getWallpaperColors.
     */
    void onColorsChanged(WallpaperColorsCompat colors, int which);
}
