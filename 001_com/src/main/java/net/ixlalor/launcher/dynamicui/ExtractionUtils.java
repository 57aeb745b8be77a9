package net.ixlalor.launcher.dynamicui;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

/**
 * Colour analysis of wallpaper regions.
 */
public class ExtractionUtils {

    /** White text keeps at least this contrast against a legible background. */
    private static final float MIN_CONTRAST_RATIO = 2f;

    /** The palette of the given region of the bitmap, unfiltered. */
    public static Palette getPaletteForRegion(Bitmap bitmap, int left, int top, int right, int bottom) {
        // clearFilters keeps the swatches Palette's default filter drops (near black and near
        // white), and those count most when judging lightness.
        return Palette.from(bitmap)
                .setRegion(left, top, right, bottom)
                .clearFilters()
                .generate();
    }

    /** Whether most of the palette is too light for white text on it. */
    public static boolean isSuperLight(Palette palette) {
        int legible = 0;
        int illegible = 0;
        for (Palette.Swatch swatch : palette.getSwatches()) {
            // calculateContrast rejects a translucent background, so the swatch is forced opaque
            // before white is measured against it.
            double contrast = ColorUtils.calculateContrast(Color.WHITE,
                    ColorUtils.setAlphaComponent(swatch.getRgb(), 255));
            if (contrast >= MIN_CONTRAST_RATIO) {
                legible += swatch.getPopulation();
            } else {
                illegible += swatch.getPopulation();
            }
        }
        // Weighted by pixel count. A tie, including an empty palette (0 against 0), counts as too
        // light.
        return legible <= illegible;
    }
}
