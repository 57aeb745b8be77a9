package net.ixlalor.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap in a circle (or its rectangle), optionally on a white disc.
 */
public class RoundedBitmapDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDensity;
    private boolean mCircular;
    private boolean mAddBackground;

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        mBitmap = bitmap;
        mDensity = res.getDisplayMetrics().densityDpi;
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mBackgroundPaint.setColor(Color.WHITE);
    }

    public void setCircular(boolean circular) {
        mCircular = circular;
        invalidateSelf();
    }

    public void setAddBackground(boolean addBackground) {
        mAddBackground = addBackground;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (mCircular && mAddBackground) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius,
                    mBackgroundPaint);
        }
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) mBitmap.getWidth(),
                bounds.height() / (float) mBitmap.getHeight());
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        if (mCircular) {
            canvas.drawOval(rect, mPaint);
        } else {
            canvas.drawRect(rect, mPaint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getScaledWidth(mDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getScaledHeight(mDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mBackgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
