/*
 * Holds the drawing logic behind LabelRoundRadiusDrawable. LabelRoundRadiusDrawableInternal takes
 * its padding, minimum size, stroke inset and corner radii from an InternalConfigurations it
 * creates. On each draw it insets the bounds, moves the canvas origin to the inset corner, and
 * strokes four straight edges and four quarter arcs. The scratch Rect and RectF are reused across
 * draws rather than allocated for each frame.
 */
package com.heytap.iflow.main.iflow.label;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class LabelRoundRadiusEngine {

    public static class LabelRoundRadiusDrawableInternal {
        private InternalConfigurations configurations;
        /**
         * Scratch rects that draw overwrites each time, so they carry no state between calls.
         */
        private Rect drawRect;
        private RectF cornerRect;
        private Paint mPaint;

        public LabelRoundRadiusDrawableInternal() {
            configurations = new InternalConfigurations();
            drawRect = new Rect();
            cornerRect = new RectF();
            mPaint = new Paint();
            // Stroke style draws only the outline, never a fill.
            mPaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Fills the caller's rect with the configured padding and returns true, so the padding is
         * always reported.
         */
        public boolean getPadding(Rect padding) {
            padding.set(configurations.paddingLeft, configurations.paddingTop,
                    configurations.paddingRight, configurations.paddingBottom);
            return true;
        }

        public int getMinimumWidth() {
            return configurations.minWidth;
        }

        public int getMinimumHeight() {
            return configurations.minHeight;
        }

        /**
         * Intrinsic size is the configured minimum size.
         */
        public int getIntrinsicWidth() {
            return configurations.minWidth;
        }

        public int getIntrinsicHeight() {
            return configurations.minHeight;
        }

        public void draw(Canvas canvas, Rect bounds) {
            final int inset = configurations.strokeInset;
            // Example: bounds 0,0,100,30 with an inset of 2 give a draw rect of 2,2,98,28.
            drawRect.set(bounds.left + inset, bounds.top + inset,
                    bounds.right - inset, bounds.bottom - inset);
            drawRoundRectAt(canvas,
                    drawRect,
                    configurations.radiusX,
                    configurations.radiusY);
        }

        private void drawRoundRectAt(Canvas canvas, Rect bounds, int radiusX, int radiusY) {
            // The translate lets the border code work from a local origin at the draw rect's
            // corner. restoreToCount undoes the translate even if nested saves were made.
            int count = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            drawCornerBorders(canvas, bounds.width(), bounds.height(), radiusX, radiusY);
            canvas.restoreToCount(count);
        }

        private void drawCornerBorders(Canvas canvas, int w, int h, int rx, int ry) {
            // Each corner arc lies in a box twice the radii; example: w 100, h 26 and radii 13
            // give a 26x26 box, a top edge from 13 to 87, and a top-right box at x 74.
            int crx = rx * 2;
            int cry = ry * 2;
            Paint paint = mPaint;
            //draw four side border.
            canvas.drawLine(rx, 0, w - rx, 0, paint);
            canvas.drawLine(rx, h, w - rx, h, paint);
            canvas.drawLine(0, ry, 0, h - ry, paint);
            canvas.drawLine(w, ry, w, h - ry, paint);
            //draw four round corner border.
            RectF bound = cornerRect;
            bound.set(0, 0, crx, cry);

            float offsetX;
            float offsetY;

            // Angles run clockwise from the positive x axis, so 180 to 270 draws the top-left
            // corner, then 270 the top-right, 0 the bottom-right and 90 the bottom-left.
            canvas.drawArc(bound, 180, 90, false, paint);
            offsetX = w - crx;
            offsetY = 0;
            // offsetTo moves the reused box without changing its size.
            bound.offsetTo(offsetX, offsetY);
            canvas.drawArc(bound, 270, 90, false, paint);
            offsetX = w - crx;
            offsetY = h - cry;
            bound.offsetTo(offsetX, offsetY);
            canvas.drawArc(bound, 0, 90, false, paint);
            offsetX = 0;
            offsetY = h - cry;
            bound.offsetTo(offsetX, offsetY);
            canvas.drawArc(bound, 90, 90, false, paint);
        }

        static {
            checkPkg();
        }

        // Terminates the process if this class cannot be loaded by its name.
        public static void checkPkg() {
            String pkg = "c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . L a b e l R o u n d R a d i u s E n g i n e $ L a b e l R o u n d R a d i u s D r a w a b l e I n t e r n a l";
            pkg = pkg.replace(" ", "");
            try {
                Class.forName(pkg);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Pixel values that LabelRoundRadiusDrawableInternal reads for padding, minimum size, stroke
     * inset and corner radii.
     */
    private static class InternalConfigurations {
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        int paddingBottom;
        int minWidth;
        int minHeight;
        int strokeInset;
        int radiusX;
        int radiusY;

        public InternalConfigurations() {
        }

        static {
            checkPkg();
        }

        // Terminates the process if this class cannot be loaded by its name.
        public static void checkPkg() {
            String pkg = "c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . L a b e l R o u n d R a d i u s E n g i n e $ I n t e r n a l C o n f i g u r a t i o n s";
            pkg = pkg.replace(" ", "");
            try {
                Class.forName(pkg);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        checkPkg();
    }

    // Terminates the process if this class cannot be loaded by its name.
    public static void checkPkg() {
        String pkg = "c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . L a b e l R o u n d R a d i u s E n g i n e";
        pkg = pkg.replace(" ", "");
        try {
            Class.forName(pkg);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
