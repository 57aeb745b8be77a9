package net.ixlalor.launcher.graphics;

import android.graphics.Bitmap;

import net.ixlalor.launcher.ItemInfoWithIcon;

/**
 * An icon bitmap with its dominant color.
 */
public class BitmapInfo {

    public Bitmap icon;
    public int color;

    public static BitmapInfo fromBitmap(Bitmap bitmap) {
        BitmapInfo info = new BitmapInfo();
        info.icon = bitmap;
        info.color = dominantColor(bitmap);
        return info;
    }

    /** The most frequent opaque color of the bitmap, sampled on a coarse grid. */
    public void applyTo(ItemInfoWithIcon info) {
        info.iconBitmap = icon;
        info.iconColor = color;
    }

    private static int dominantColor(Bitmap bitmap) {
        // A null bitmap gives 0, the same as a bitmap with no opaque pixel.
        if (bitmap == null) {
            return 0;
        }
        android.util.SparseIntArray counts = new android.util.SparseIntArray();
        // About eight samples along the shorter side. For example, 192x192 gives step 24. The step
        // is at least 1 for bitmaps under 8 px.
        int step = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8);
        int best = 0;
        int bestCount = 0;
        for (int x = 0; x < bitmap.getWidth(); x += step) {
            for (int y = 0; y < bitmap.getHeight(); y += step) {
                int pixel = bitmap.getPixel(x, y);
                // Pixels below half opacity are skipped.
                if ((pixel >>> 24) < 0x80) {
                    continue;
                }
                int count = counts.get(pixel) + 1;
                counts.put(pixel, count);
                // Strictly greater, so on a tie the colour that reached the count first stays.
                if (count > bestCount) {
                    bestCount = count;
                    best = pixel;
                }
            }
        }
        return best;
    }
}
