package net.ixlalor.launcher.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Works out how much an icon must shrink so that the part of it that is drawn (its opaque pixels)
 * takes no more room than a full-bleed square icon would.
 */
public class IconNormalizer {

    /** The largest share of the icon's box the visible part of a square icon may cover. */
    private static final float MAX_SQUARE_AREA_FACTOR = 375.0f / 576;

    private final int mMaxSize;
    private final Bitmap mBitmap;
    private final Canvas mCanvas;
    private final int[] mPixels;

    IconNormalizer(int iconBitmapSize) {
        // Measured on a bitmap twice the icon size, for precision.
        mMaxSize = iconBitmapSize * 2;
        // ALPHA_8 keeps only coverage, which is all the measure needs.
        mBitmap = Bitmap.createBitmap(mMaxSize, mMaxSize, Bitmap.Config.ALPHA_8);
        mCanvas = new Canvas(mBitmap);
        mPixels = new int[mMaxSize * mMaxSize];
    }

    /**
     * The scale (at most 1) at which the drawable's visible part covers no more than the allowed
     * share of the icon box. outBounds, when given, receives the visible part as fractions of the
     * box.
     */
    public synchronized float getScale(Drawable d, RectF outBounds) {
        // The bitmap, canvas and pixel buffer are shared between calls, hence synchronized and the
        // erase first.
        mBitmap.eraseColor(0);
        // The drawable's own bounds are put back after drawing, so the caller's layout is left
        // alone.
        Rect old = new Rect(d.getBounds());
        d.setBounds(0, 0, mMaxSize, mMaxSize);
        d.draw(mCanvas);
        d.setBounds(old);

        // Copied to ARGB so that getPixels gives the alpha in the top byte.
        Bitmap argb = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        argb.getPixels(mPixels, 0, mMaxSize, 0, 0, mMaxSize, mMaxSize);
        argb.recycle();
        int left = mMaxSize, top = mMaxSize, right = -1, bottom = -1;
        int area = 0;
        for (int y = 0; y < mMaxSize; y++) {
            for (int x = 0; x < mMaxSize; x++) {
                // An alpha above 40 of 255 counts as visible.
                if ((mPixels[y * mMaxSize + x] >>> 24) > 40) {
                    area++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            // Nothing visible: nothing to shrink.
            if (outBounds != null) {
                outBounds.set(0, 0, 0, 0);
            }
            return 1;
        }
        if (outBounds != null) {
            // Right and bottom are insets from the far edges. For example, in a 200 px box with
            // visible x from 20 to 179, left and right are both 0.1.
            outBounds.set((float) left / mMaxSize, (float) top / mMaxSize,
                    1 - (float) (right + 1) / mMaxSize, 1 - (float) (bottom + 1) / mMaxSize);
        }
        float areaScale = (float) area / (mMaxSize * mMaxSize);
        // Area grows with the square of the size, hence the root. For example, full coverage gives
        // sqrt(375/576), about 0.807.
        return areaScale > MAX_SQUARE_AREA_FACTOR
                ? (float) Math.sqrt(MAX_SQUARE_AREA_FACTOR / areaScale) : 1;
    }
}
