package net.ixlalor.launcher.dynamicui;

/**
 * The main colours of a wallpaper as ARGB ints (0 where absent) and its colour hints.
 */
public class WallpaperColorsCompat {

    private final int mPrimaryColor;
    private final int mSecondaryColor;
    private final int mTertiaryColor;
    private final int mColorHints;

    /**
     * Each colour is ARGB, with 0 where the wallpaper has no such colour. colorHints is kept
     * exactly as given.
     */
    public WallpaperColorsCompat(int primaryColor, int secondaryColor, int tertiaryColor,
            int colorHints) {
        mPrimaryColor = primaryColor;
        mSecondaryColor = secondaryColor;
        mTertiaryColor = tertiaryColor;
        mColorHints = colorHints;
    }
}
