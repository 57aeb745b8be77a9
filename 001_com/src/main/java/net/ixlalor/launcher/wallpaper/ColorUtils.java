package net.ixlalor.launcher.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Colour helpers of the wallpaper picker.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The colour of a plain-colour drawable, else the average colour of the drawable drawn at 1x1;
     * defaultColor when it has none.
     */
    public static int getDrawableColor(Drawable drawable, int defaultColor) {
        // The instanceof check is false for null, so null reaches the next check.
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        if (drawable == null) {
            return defaultColor;
        }
        // Drawn at 1x1, the whole drawable is scaled into one pixel, which blends its colours.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 1, 1);
        drawable.draw(canvas);
        int color = bitmap.getPixel(0, 0);
        // Freed at once, as only the pixel value is kept.
        bitmap.recycle();
        // A fully transparent result counts as no colour.
        return color == 0 ? defaultColor : color;
    }
}
