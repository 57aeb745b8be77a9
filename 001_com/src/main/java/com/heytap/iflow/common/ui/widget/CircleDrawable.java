package com.heytap.iflow.common.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap clipped to an oval or to a rectangle with round corners, scaled as an ImageView
 * scale type says.
 */
public class CircleDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader mShader;
    private final Matrix mMatrix = new Matrix();
    private final RectF mDrawRect = new RectF();
    private boolean mOval;
    private float mCornerRadius;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

    public CircleDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        // CLAMP repeats the edge pixels wherever the draw rect reaches past the mapped bitmap.
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
    }

    /** A bitmap drawable wrapped to be clipped; any other drawable is returned as it is. */
    public static Drawable fromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new CircleDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        return drawable;
    }

    public CircleDrawable setOval(boolean oval) {
        mOval = oval;
        invalidateSelf();
        return this;
    }

    public CircleDrawable setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
        return this;
    }

    public CircleDrawable setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != mScaleType) {
            mScaleType = scaleType;
            // Recomputed at once from the current bounds, because onBoundsChange will not run
            // again unless the bounds change.
            updateMatrix(getBounds());
            invalidateSelf();
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateMatrix(bounds);
    }

    /**
     * Maps the bitmap into bounds through the shader's matrix and sets mDrawRect, the area that
     * gets painted. For CENTER_CROP, a 200x100 bitmap in 100x100 bounds gets scale max(0.5, 1) = 1
     * and x shift (100 - 200) / 2 = -50, so the middle 100 px show.
     */
    private void updateMatrix(Rect bounds) {
        RectF src = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF dst = new RectF(bounds);
        mMatrix.reset();
        if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(dst.left + (dst.width() - src.width() * scale) / 2,
                    dst.top + (dst.height() - src.height() * scale) / 2);
            mDrawRect.set(dst);
        } else if (mScaleType == ImageView.ScaleType.FIT_XY) {
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
            mDrawRect.set(dst);
        } else {
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            mMatrix.mapRect(mDrawRect, src);
        }
        mShader.setLocalMatrix(mMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mOval) {
            canvas.drawOval(mDrawRect, mPaint);
        } else {
            // The corner radius applies only when mOval is false.
            canvas.drawRoundRect(mDrawRect, mCornerRadius, mCornerRadius, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always TRANSLUCENT, since the oval or rounded corners leave transparent pixels even with
        // an opaque bitmap.
        return PixelFormat.TRANSLUCENT;
    }
}
