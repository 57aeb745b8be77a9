package net.ixlalor.launcher.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;

/**
 * The theme the launcher follows: 0 light, 1 dark, 2 the special (colourful) theme.
 */
public class Themes {

    public static final int THEME_MODE_LIGHT = 0;
    public static final int THEME_MODE_DARK = 1;
    public static final int THEME_MODE_SPECIAL = 2;

    /**
     * -1 means the mode has not been read yet; it is read once from the configuration and kept
     * until clearThemeCache.
     */
    private static int sThemeMode = -1;

    public static int getThemeMode(Context context) {
        if (sThemeMode < 0) {
            // The theme follows the night mode of the configuration.
            int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            sThemeMode = night == Configuration.UI_MODE_NIGHT_YES ? THEME_MODE_DARK : THEME_MODE_LIGHT;
        }
        return sThemeMode;
    }

    /**
     * Call when the night mode changes, or the cached mode stays as it was first read.
     */
    public static void clearThemeCache() {
        sThemeMode = -1;
    }

    public static boolean isDarkTheme(Context context) {
        return getThemeMode(context) == THEME_MODE_DARK;
    }

    public static boolean isWhiteTheme(Context context) {
        return getThemeMode(context) == THEME_MODE_LIGHT;
    }

    public static boolean isSpecialTheme(Context context) {
        return getThemeMode(context) == THEME_MODE_SPECIAL;
    }

    public static int getColorAccent(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // 0 (transparent) when the theme sets no accent colour.
        int colorAccent = ta.getColor(0, 0);
        ta.recycle();
        return colorAccent;
    }

    public static float getDimension(Context context, int attr, float defaultValue) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        // defaultValue when the theme does not set attr.
        float value = ta.getDimension(0, defaultValue);
        ta.recycle();
        return value;
    }
}
