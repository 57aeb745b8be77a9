package net.ixlalor.launcher.dynamicicon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.graphics.BitmapInfo;

/**
 * Shared units and bitmap helpers of the dynamic icons.
 */
public class DynamicIconUtil {

    /** Pixels per dp and per sp of the display, used to read the text config dimensions. */
    public static float sDpPixel;
    public static float sSpPixel;
    /** Text size, in pixels, of a text layer that gives none. */
    public static float sTextSizeDefault;

    private static final int TEXT_SIZE_DEFAULT_SP = 12;

    static {
        // System metrics read once when the class loads, so later changes to the density or font
        // scale are not seen here.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        sDpPixel = metrics.density;
        sSpPixel = metrics.scaledDensity;
        // 12sp at a scaled density of 3 is 36px.
        sTextSizeDefault = TEXT_SIZE_DEFAULT_SP * sSpPixel;
    }

    /**
     * Draws the drawable, with every layer it paints over its bitmap (e.g. the day text), into a
     * new bitmap of its bounds' size.
     */
    public static BitmapInfo getCompleteBitmapInfo(FastBitmapDrawable drawable) {
        if (drawable == null) {
            return null;
        }
        Rect bounds = drawable.getBounds();
        // Bounds not yet set fall back to the intrinsic size; a drawable with neither gives null.
        int width = bounds.width() > 0 ? bounds.width() : drawable.getIntrinsicWidth();
        int height = bounds.height() > 0 ? bounds.height() : drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are restored so the drawable stays where its view placed it.
        Rect oldBounds = new Rect(bounds);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return BitmapInfo.fromBitmap(bitmap);
    }
}
