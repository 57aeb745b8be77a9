package net.ixlalor.launcher.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the notification dot of an icon: a small red disc on the icon's top right corner.
 */
public class DotRenderer {

    /** The dot's radius as a share of the icon size. */
    private static final float SIZE_PERCENTAGE = 0.1f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public DotRenderer(int iconSizePx) {
        mRadius = iconSizePx * SIZE_PERCENTAGE;
        mPaint.setColor(Color.RED);
    }

    /** Draws the dot with its centre inset by its radius from the corner (right, top). */
    public void draw(Canvas canvas, float right, float top) {
        // The centre is inset by the radius, so the disc touches both edges at the corner. For
        // example, a 48 px icon gives a radius of 4.8.
        canvas.drawCircle(right - mRadius, top + mRadius, mRadius, mPaint);
    }
}
