/*
 * Picks a representative opaque color from a bitmap in two passes over a sparse pixel grid. The
 * first pass sums saturation times value per whole-degree hue over pixels that are at least half
 * opaque and finds the heaviest hue. It also stores up to `samples` of those pixels in scan order.
 * The second pass looks only at stored pixels of that hue, groups them by rounded value and
 * saturation, and returns the color whose group score is highest, or opaque black if none
 * qualifies.
 */
package net.ixlalor.launcher.icons;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

public class ColorExtractor {
    public static int findDominantColorByHue(final Bitmap b) {
        return findDominantColorByHue(b, 20);
    }

    public static int findDominantColorByHue(final Bitmap b, final int samples) {
        final int h = b.getHeight();
        final int w = b.getWidth();
        // The grid step is the square root of pixels per sample. For 100x100 and 20 samples,
        // 10000/20=500 and sqrt is about 22.36, so the step is 22 and 25 pixels are visited. When
        // the area is below `samples` the step falls back to 1.
        final int pc = (h * w) / samples;
        final double sh = Math.sqrt(pc);
        final int dy = (sh > 1 ? (int) sh : 1);
        final int dx = dy;

        int sample = 0;
        final int[] colors = new int[samples];
        final float[] hsv = new float[3];
        final float[] hues = new float[360];
        int best_h = -1;
        float best_h_score = -1;

        for (int y = 0; y < h; y += dy) {
            for (int x = 0; x < w; x += dx) {
                final int rgb = b.getPixel(x, y);
                final int alpha = 0xFF & (rgb >> 24);
                if (alpha < 128)
                    continue;

                final int col = rgb | 0xFF000000;
                Color.colorToHSV(col, hsv);
                final int color_h = (int) hsv[0];

                if (color_h < 0 || color_h >= hues.length)
                    continue;

                if (sample < samples) {
                    colors[sample++] = col;
                }

                hues[color_h] += hsv[1] * hsv[2];
                if (hues[color_h] > best_h_score) {
                    best_h_score = hues[color_h];
                    best_h = color_h;
                }
            }
        }

        int best_col = 0xFF000000;
        float best_col_score = -1;
        final SparseArray<Float> sv = new SparseArray<Float>();

        for (int i = 0; i < sample; i++) {
            final int col = colors[i];
            Color.colorToHSV(col, hsv);
            final int color_h = (int) hsv[0];
            if (color_h != best_h)
                continue;

            final float s = hsv[1];
            final float v = hsv[2];
            final int dist = (int) (10000 * v) + (int) (100 * s);
            float score = s * v;
            final Float prev = sv.get(dist);
            if (prev != null)
                score += prev;
            sv.put(dist, score);
            if (score > best_col_score) {
                best_col_score = score;
                best_col = col;
            }
        }

        return best_col;
    }
}
