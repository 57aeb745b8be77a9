package net.ixlalor.launcher.dynamicui;

import android.content.Context;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 * The colours extracted from the wallpaper for the hotseat and the status bar, encoded as
 * "hotseat,status bar" for the launcher's settings.
 */
public class ColorExtractor {

    /** The hotseat's tint over a light wallpaper (12% black) and over a dark one (18% white). */
    private static final int HOTSEAT_ON_LIGHT = Color.argb(0x1f, 0, 0, 0);
    private static final int HOTSEAT_ON_DARK = Color.argb(0x2e, 0xff, 0xff, 0xff);
    /** Status bar icons: dark over a light top, light otherwise. */
    private static final int STATUS_BAR_DARK_ICONS = Color.BLACK;
    private static final int STATUS_BAR_LIGHT_ICONS = Color.WHITE;

    private static final ColorExtractor sInstance = new ColorExtractor();

    private int mHotseatColor = HOTSEAT_ON_DARK;
    private int mStatusBarColor = STATUS_BAR_LIGHT_ICONS;

    public static ColorExtractor getInstance() {
        return sInstance;
    }

    /** A null palette (no wallpaper bitmap) keeps the default of a dark wallpaper. */
    public void updateHotseatPalette(Context context, Palette hotseatPalette) {
        mHotseatColor = hotseatPalette != null && ExtractionUtils.isSuperLight(hotseatPalette)
                ? HOTSEAT_ON_LIGHT : HOTSEAT_ON_DARK;
    }

    public void updateStatusBarPalette(Palette statusBarPalette) {
        mStatusBarColor = statusBarPalette != null && ExtractionUtils.isSuperLight(statusBarPalette)
                ? STATUS_BAR_DARK_ICONS : STATUS_BAR_LIGHT_ICONS;
    }

    public String encodeAsString() {
        return mHotseatColor + "," + mStatusBarColor;
    }
}
