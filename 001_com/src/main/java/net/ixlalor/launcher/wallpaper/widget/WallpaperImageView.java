/*
 * An ImageView that draws a rounded, mostly opaque white stroke over its image once
 * setDrawBorder(true) is set. onLayout keeps an outline rectangle inset by half the stroke width,
 * and onDraw strokes it after the image is drawn.
 */
package net.ixlalor.launcher.wallpaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.ixlalor.launcher.R;

public class WallpaperImageView extends ImageView {
    private final int mBorderSize;
    private boolean mDrawBorder;
    private RectF mOutline;
    private Paint mStrokePaint;
    private final float mRoundedCorner;

    public WallpaperImageView(Context context) {
        this(context, null, 0, 0);
    }

    public WallpaperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public WallpaperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WallpaperImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mDrawBorder = false;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, smoothing the rounded corners.
        this.mStrokePaint = new Paint(1);
        this.mOutline = new RectF();
        this.mBorderSize = getResources().getDimensionPixelSize(R.dimen.wallpaper_thumbnail_border_size);
        // Alpha 217 of 255 makes the stroke about 85% opaque.
        this.mStrokePaint.setColor(Color.argb(217, 255, 255, 255));
        this.mStrokePaint.setStyle(Paint.Style.STROKE);
        this.mStrokePaint.setStrokeWidth((float) this.mBorderSize);
        this.mRoundedCorner = getResources().getDimension(R.dimen.oneplus_contorl_radius_r12);
    }

    public void setDrawBorder(boolean enabled) {
        // Nothing is invalidated here, so the change shows on the next redraw.
        this.mDrawBorder = enabled;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // view; a 4 px border on a 200 x 300 view gives the outline (2, 2, 198, 298). It is
        // refreshed only when the layout bounds change.
        if (changed) {
            this.mOutline.set(((float) this.mBorderSize) / 2.0f, ((float) this.mBorderSize) / 2.0f, ((float) getWidth()) - (((float) this.mBorderSize) / 2.0f), ((float) getHeight()) - (((float) this.mBorderSize) / 2.0f));
        }
    }

    // Draw the stroke for the item
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mDrawBorder) {
            canvas.drawRoundRect(this.mOutline, this.mRoundedCorner, this.mRoundedCorner, this.mStrokePaint);
        }
    }
}
