/*
 * Draws the view's current image clipped to a circle, with an optional ring stroke around it.
 * Every image setter calls setupBitmap, which turns the drawable into a bitmap and wraps it in a
 * clamped BitmapShader. onSizeChanged recomputes the square circle bounds and the stroke bounds,
 * and updateBitmapSize then scales and shifts the shader so the bitmap's shorter side fills the
 * circle and the longer side is centered. onDraw fills an oval with the shader paint and then
 * strokes the ring on top.
 */
package com.ixlalor.searchplus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.util.UIUtil;

public class CircularImageView extends AppCompatImageView {

    private Bitmap mBitmap;
    private Shader mBitmapShader;
    private Matrix mShaderMatrix;
    private Paint mBitmapPaint;
    private Paint mStrokePaint;

    private RectF mStrokeBounds;
    private RectF mBitmapDrawBounds;

    /**
     * This flag stops setupBitmap from running while the superclass constructor may call the
     * overridden image setters, which happens before the paints and rects below exist.
     */
    private boolean mInitialized;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes, color and width stay 0, so drawStroke draws nothing.
        int strokeColor = 0;
        float strokeWidth = 0;
        if (attrs != null) {
            // The stroke color and width are read from the OPWOVerlayedImageView styleable, and
            // the TypedArray is recycled right after.
            TypedArray attrArr = context.obtainStyledAttributes(attrs, R.styleable.OPWOVerlayedImageView, 0, 0);
            strokeColor = attrArr.getColor(R.styleable.OPWOVerlayedImageView_opw_oimg_stroke_color, 0);
            strokeWidth = attrArr.getDimensionPixelSize(R.styleable.OPWOVerlayedImageView_opw_oimg_stroke_width, 0);
            attrArr.recycle();
        }

        mShaderMatrix = new Matrix();
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokeBounds = new RectF();
        mBitmapDrawBounds = new RectF();

        mStrokePaint.setColor(strokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);

        mInitialized = true;
        // Any drawable set during superclass construction is processed here, now that the paints
        // exist.
        setupBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setupBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setupBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setupBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setupBitmap();
    }


    public int getStrokeColor() {
        return mStrokePaint.getColor();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokePaint.setColor(strokeColor);
        // Stroke setters only repaint; mStrokeBounds is recomputed only in onSizeChanged.
        invalidate();
    }

    public float getStrokeWidth() {
        return mStrokePaint.getStrokeWidth();
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A stroke is centered on its path, so insetting by half its width keeps the ring inside
        // the circle; for example, a 4px stroke on a 100px circle sits on a path 2px in and covers
        // 0 to 4px.
        final float strokeWidthBound = (mStrokePaint.getStrokeWidth() / 2f);
        updateCircleDrawBounds(mBitmapDrawBounds);
        mStrokeBounds.set(mBitmapDrawBounds);
        mStrokeBounds.inset(strokeWidthBound, strokeWidthBound);

        updateBitmapSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBitmap(canvas);
        drawStroke(canvas);
    }

    protected void drawStroke(Canvas canvas) {
        if (mStrokePaint.getStrokeWidth() > 0) {
            canvas.drawOval(mStrokeBounds, mStrokePaint);
        }
    }

    protected void drawBitmap(Canvas canvas) {
        // The shader is null when there is no bitmap, and in that case nothing is drawn under the
        // stroke.
        if (mBitmapPaint.getShader() != null) {
            canvas.drawOval(mBitmapDrawBounds, mBitmapPaint);
        }
    }

    protected void updateCircleDrawBounds(RectF bounds) {
        // The circle is the largest square in the padded content area, centered on the longer
        // axis. For example, 200x100 content with no padding gives left 50 and diameter 100, so
        // the bounds are (50, 0, 150, 100).
        final float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float left = getPaddingLeft();
        float top = getPaddingTop();
        if (contentWidth > contentHeight) {
            left += (contentWidth - contentHeight) / 2f;
        } else {
            top += (contentHeight - contentWidth) / 2f;
        }

        float diameter = Math.min(contentWidth, contentHeight);
        bounds.set(left, top, left + diameter, top + diameter);
    }


    /**
     * Sets up the required {@link Bitmap} and {@link BitmapShader}'s.
     */
    private void setupBitmap() {
        if (!mInitialized) {
            return;
        }

        mBitmap = UIUtil.getBitmapFromDrawable(getDrawable());
        // A null bitmap clears both shader references, so drawBitmap skips painting and
        // updateBitmapSize returns early.
        if (mBitmap == null) {
            mBitmapShader = null;
            mBitmapPaint.setShader(null);
            return;
        }

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mBitmapShader);

        // Before the first layout the draw bounds are empty and the scale is 0; onSizeChanged runs
        // this again once real bounds exist.
        updateBitmapSize();
    }

    private void updateBitmapSize() {
        if (mBitmap == null) {
            return;
        }

        final float scale;
        float dx = 0;
        float dy = 0;

        // The shorter bitmap side is scaled to the circle's diameter and the longer side is
        // centered. For example, a 50x100 bitmap in a 100px circle at (0, 0) gets scale 2 and a
        // scaled height of 200, so dy = 0 - 100 + 50 = -50, which trims 50px from the top and 50px
        // from the bottom.
        if (mBitmap.getWidth() < mBitmap.getHeight()) {
            // if bitmap is more tall then wide
            scale = mBitmapDrawBounds.width() / (float) mBitmap.getWidth();

            dx = mBitmapDrawBounds.left;
            dy = (mBitmapDrawBounds.top - (mBitmap.getHeight() * scale) / 2f) + (mBitmapDrawBounds.width() / 2f);
        } else {
            // if bitmap is more wide then tall
            scale = mBitmapDrawBounds.height() / (float) mBitmap.getHeight();

            dx = (mBitmapDrawBounds.left - (mBitmap.getWidth() * scale) / 2f) + (mBitmapDrawBounds.width() / 2f);
            dy = mBitmapDrawBounds.top;
        }

        // The scale is applied first and the translation after it, so dx and dy are in view
        // pixels, not bitmap pixels.
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }
}
