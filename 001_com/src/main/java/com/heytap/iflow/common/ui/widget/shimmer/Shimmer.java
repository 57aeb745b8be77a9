package com.heytap.iflow.common.ui.widget.shimmer;

import android.graphics.Color;

/**
 * How a {@link ColorShimmerFrameLayout} shimmers: a highlight band of one colour sweeping over a
 * base colour once per duration.
 */
public class Shimmer {
    /**
     * Package-private and final: the builder sets them once and they are read in place, never
     * changed after build().
     */
    final int baseColor;
    final int highlightColor;
    final long duration;
    final boolean autoStart;

    private Shimmer(ColorHighlightBuilder b) {
        baseColor = b.baseColor;
        highlightColor = b.highlightColor;
        duration = b.duration;
        autoStart = b.autoStart;
    }

    public static class ColorHighlightBuilder {
        private int baseColor = Color.LTGRAY;
        private int highlightColor = Color.WHITE;
        /**
         * Default of one sweep per second, in milliseconds.
         */
        private long duration = 1000;
        private boolean autoStart = true;

        public ColorHighlightBuilder setDuration(long millis) {
            duration = millis;
            return this;
        }

        public ColorHighlightBuilder setAutoStart(boolean start) {
            autoStart = start;
            return this;
        }

        /** The base colour, fully opaque whatever alpha the colour carries. */
        public ColorHighlightBuilder setBaseColorWithoutOriginAlpha(int color) {
            // Example: 0x40808080 becomes 0xFF808080. The RGB bits are kept and only the alpha
            // byte is forced to 0xFF.
            baseColor = color | 0xFF000000;
            return this;
        }

        public ColorHighlightBuilder setHighlightColor(int color) {
            // Unlike the base colour, the highlight keeps whatever alpha it is given.
            highlightColor = color;
            return this;
        }

        public Shimmer build() {
            return new Shimmer(this);
        }
    }
}
