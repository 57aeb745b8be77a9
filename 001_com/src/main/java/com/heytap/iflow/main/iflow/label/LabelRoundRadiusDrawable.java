/*
 * Draws a rounded-rectangle outline inside its bounds. It forwards size, padding and drawing to a
 * LabelRoundRadiusDrawableInternal that it owns, and adds only the bounds and a translucent
 * opacity.
 */
package com.heytap.iflow.main.iflow.label;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LabelRoundRadiusDrawable extends Drawable {
    /**
     * Created with the drawable, so each drawable has its own configuration, paint and scratch
     * rects.
     */
    private LabelRoundRadiusEngine.LabelRoundRadiusDrawableInternal delegate =
            new LabelRoundRadiusEngine.LabelRoundRadiusDrawableInternal();

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getMinimumWidth() {
        return delegate.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return delegate.getMinimumHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return delegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return delegate.getIntrinsicHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return delegate.getPadding(padding);
    }

    @Override
    public int getOpacity() {
        // Only an outline is stroked, so the pixels inside and outside it show what lies beneath.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // The outline follows the current bounds, so setBounds alone changes where it is drawn.
        delegate.draw(canvas, getBounds());
    }

    static {
        checkPkg();
    }

    // Terminates the process if this class cannot be loaded by its name.
    public static void checkPkg() {
        String pkg = "c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . L a b e l R o u n d R a d i u s D r a w a b l e";
        pkg = pkg.replace(" ", "");
        try {
            Class.forName(pkg);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
