package net.ixlalor.launcher.pageindicators;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The caret that hints at the all-apps panel: a chevron whose middle lies above its ends at
 * caret progress -1 (pointing up, the panel can be pulled up), on a line with them at 0, and
 * below them at 1 (pointing down, the panel can be pushed down).
 */
public class CaretDrawable extends Drawable {

    private final Paint mCaretPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mCaretProgress;

    public CaretDrawable(int color, float strokeWidth) {
        mCaretPaint.setColor(color);
        mCaretPaint.setStrokeWidth(strokeWidth);
        mCaretPaint.setStyle(Paint.Style.STROKE);
        mCaretPaint.setStrokeCap(Paint.Cap.ROUND);
        mCaretPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Inset by the stroke width on each side so the round caps and join stay inside the
        // bounds.
        float inset = mCaretPaint.getStrokeWidth();
        float width = bounds.width() - 2 * inset;
        float height = bounds.height() - 2 * inset;
        float left = bounds.left + inset;
        float midY = bounds.top + inset + height / 2;
        // With height 20 after the inset, progress -1 gives tip -10, putting the middle point 10
        // px above the ends (up); progress 1 puts it 10 px below them.
        float tip = mCaretProgress * height / 2;
        mPath.reset();
        mPath.moveTo(left, midY);
        mPath.lineTo(left + width / 2, midY + tip);
        mPath.lineTo(left + width, midY);
        canvas.drawPath(mPath, mCaretPaint);
    }

    public float getCaretProgress() {
        return mCaretProgress;
    }

    /** Sets the caret's bend, from -1 (up) over 0 (flat) to 1 (down). */
    public void setCaretProgress(float progress) {
        mCaretProgress = progress;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mCaretPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mCaretPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the stroke is painted; the rest of the bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
