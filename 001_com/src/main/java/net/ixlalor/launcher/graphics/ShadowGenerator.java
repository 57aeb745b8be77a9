package net.ixlalor.launcher.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the launcher's icon shadow (a soft ambient shadow and a key shadow a little below) under
 * an icon.
 */
public class ShadowGenerator {

    /**
     * These are fractions of the icon width: at 192 px the blur is 2 px and the key shadow sits 4
     * px lower.
     */
    private static final float BLUR_FACTOR = 0.5f / 48;
    private static final float KEY_SHADOW_DISTANCE = 1f / 48;
    private static final int KEY_SHADOW_ALPHA = 61;
    private static final int AMBIENT_SHADOW_ALPHA = 30;

    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ShadowGenerator(Context context) {
    }

    /** The icon of a recent app: the icon redrawn on its shadow, in a bitmap of the same size. */
    public synchronized Bitmap recreateRecentAppsIcon(Bitmap icon) {
        int size = icon.getWidth();
        // The result is the same size as the source, so shadow bleeding past the edges is clipped.
        Bitmap result = Bitmap.createBitmap(size, icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        mBlurPaint.setMaskFilter(new BlurMaskFilter(size * BLUR_FACTOR, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        Bitmap shadow = icon.extractAlpha(mBlurPaint, offset);

        mDrawPaint.setAlpha(AMBIENT_SHADOW_ALPHA);
        // The ambient shadow lies directly under the icon and the key shadow lower. The icon is
        // drawn over both.
        canvas.drawBitmap(shadow, offset[0], offset[1], mDrawPaint);
        mDrawPaint.setAlpha(KEY_SHADOW_ALPHA);
        canvas.drawBitmap(shadow, offset[0], offset[1] + KEY_SHADOW_DISTANCE * size, mDrawPaint);
        // Reset because the paint keeps the last alpha set on it.
        mDrawPaint.setAlpha(255);
        canvas.drawBitmap(icon, 0, 0, mDrawPaint);
        return result;
    }
}
