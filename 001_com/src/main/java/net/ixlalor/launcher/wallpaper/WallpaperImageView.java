/*
 * Shows an image with an optional white outline drawn over it. The outline's width comes from a
 * dimension resource, its rectangle is rebuilt on layout, and it is painted only while the draw
 * flag is set.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.ixlalor.launcher.R;

public class WallpaperImageView extends ImageView {
    private boolean drawBorder = false;
    private Paint borderPaint = new Paint();
    private RectF borderRect = new RectF();
    /**
     * Field initializers run before the constructor body, so this width is already set when the
     * stroke width is assigned below.
     */
    private final int borderWidth = getResources().getDimensionPixelSize(R.dimen.wallpaper_seleted_border_width);

    public WallpaperImageView(Context context) {
        this(context, null, 0);
    }

    public WallpaperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WallpaperImageView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setDrawBorder(boolean draw) {
        drawBorder = draw;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the line inside the view; a 4 px border on a 100x80 view gives 2,2 to 98,78.
            borderRect.set(borderWidth / 2.0F, borderWidth / 2.0F, getWidth() - borderWidth / 2.0F, getHeight() - borderWidth / 2.0F);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBorder) {
            // Drawn after super.onDraw so the outline sits on top of the image.
            canvas.drawRect(borderRect, borderPaint);
        }
    }
}
