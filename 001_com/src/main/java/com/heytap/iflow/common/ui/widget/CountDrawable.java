/*
 * A Drawable that draws a count string, such as a badge number, centred over an optional
 * background. Each setter marks the layout as requested and invalidates. draw paints nothing until
 * measure, called directly or through doLayout, recomputes the size and text offsets. doLayout
 * then places the bounds around a centre point within the parent's size, and the static format
 * methods turn an int into the string shown.
 */
package com.heytap.iflow.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.MathHelp;

/**
 * 计数提醒
 */
public class CountDrawable extends Drawable {
    private final Rect mTempRect = new Rect();
    /**
     * Kept at the same bounds as this drawable through setBounds, and its own padding replaces the
     * text paddings when it reports one.
     */
    private Drawable mBackground;
    private String mCountString;
    private final Paint mPaint;
    protected final Context mContext;

    /**
     * 显示内容的测量结果，包含Padding
     */
    private int mMeasuredW;
    private int mMeasuredH;


    /**
     * Set by every setter and cleared only by measure; while it is true, draw returns without
     * painting.
     */
    private boolean mIsLayoutRequested = false;

    /**
     * Text origin relative to the bounds' left and top; Y is a baseline, not a top edge.
     */
    private int mTextOffsetX;
    private int mTextOffsetY;

    private int mPaddingL;
    private int mPaddingT;
    private int mPaddingR;
    private int mPaddingB;
    private int mOffsetX;
    private int mOffsetY;
    /**
     * When true, measure makes the result square by using the larger side for both.
     */
    private boolean mIsOval;

    /**
     * Extra downward shift of about 0.33dp added to the text baseline.
     */
    private int mAlignCenterYOffset;

    static {
        checkPkg();
    }

    public CountDrawable(Context context) {
        mContext = context;
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        this.mCountString = "";
        mPaint.setTextSize(DimenUtils.dp2px(9f));
        mPaint.setColor(Color.WHITE);
        mAlignCenterYOffset = DimenUtils.dp2px(mContext, 0.33f);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public void setBackground(int resId) {
        setBackground(resId, false);
    }

    public void setBackground(int resId, boolean isOval) {
        if (resId == 0) {
            setBackground((Drawable) null, isOval);
        } else {
            setBackground(mContext.getResources().getDrawable(resId), isOval);
        }
    }

    public void setBackground(Drawable drawable) {
        setBackground(drawable, false);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background, boolean isOval) {
        mIsOval = isOval;
        this.mBackground = background;
        boolean resetPadding = true;
        if (mBackground != null) {
            mBackground.setBounds(getBounds());
            // Drawable.getPadding returns true when the background has padding; then those values
            // are used, otherwise all four paddings become 0. This also discards values from an
            // earlier setDefaultPaddings, so call that after setting the background.
            resetPadding = !mBackground.getPadding(mTempRect);
            if (!resetPadding) {
                mPaddingL = mTempRect.left;
                mPaddingT = mTempRect.top;
                mPaddingR = mTempRect.right;
                mPaddingB = mTempRect.bottom;
            }
        }
        if (resetPadding) {
            resetPaddings();
        }
        requestLayout();
    }

    public void setDefaultPaddings() {
        // 3dp left and right, 1dp top and bottom; with a null background, setBackground later
        // resets these to 0.
        mPaddingL = mPaddingR = DimenUtils.dp2px(mContext, 3f);
        mPaddingT = mPaddingB = DimenUtils.dp2px(mContext, 1f);
        requestLayout();
    }

    private void resetPaddings() {
        mPaddingL = 0;
        mPaddingT = 0;
        mPaddingR = 0;
        mPaddingB = 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (mBackground != null) {
            mBackground.setBounds(left, top, right, bottom);
        }
    }

    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize);
        requestLayout();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        requestLayout();
    }

    public void setTextColorResource(int color) {
        mPaint.setColor(mContext.getResources().getColor(color));
        requestLayout();
    }

    public void setTextBold(boolean isBold) {
        mPaint.setFakeBoldText(isBold);
        requestLayout();
    }

    public void setCount(String countString) {
        // Null becomes an empty string, so draw skips the text and isShowing returns false.
        if (countString == null) {
            countString = "";
        }
        this.mCountString = countString;
        requestLayout();
    }

    protected String getCountString() {
        return mCountString;
    }

    public void requestLayout() {
        mIsLayoutRequested = true;
        invalidateSelf();
    }

    public void setOffsets(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        mIsLayoutRequested = true;
        invalidateSelf();
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public void measure() {
        mIsLayoutRequested = false;

        final Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();

        // The size is text plus padding, raised to the background's minimum size, then squared
        // when oval. Example: text 12x24 with paddings 9 and 3 px gives 30x30.
        final int textW = (int) mPaint.measureText(mCountString);
        final int textH = fm.descent - fm.ascent;

        mMeasuredW = mPaddingL + textW + mPaddingR;
        mMeasuredH = mPaddingT + textH + mPaddingB;

        if (mBackground != null) {
            mMeasuredW = Math.max(mMeasuredW, mBackground.getMinimumWidth());
            mMeasuredH = Math.max(mMeasuredH, mBackground.getMinimumHeight());
        }

        if (mIsOval) {
            if (mMeasuredW > mMeasuredH) {
                mMeasuredH = mMeasuredW;
            } else {
                mMeasuredW = mMeasuredH;
            }
        }

        // to center
        int text_cx = (mPaddingL + mMeasuredW - mPaddingR) / 2;
        int text_cy = (mPaddingT + mMeasuredH - mPaddingB) / 2;
        mTextOffsetX = text_cx - textW / 2;
        mTextOffsetY = text_cy + textH / 2 - fm.descent + mAlignCenterYOffset;
    }

    public int getMeasureWidth() {
        return mMeasuredW;
    }

    public int getMeasureHeight() {
        return mMeasuredH;
    }

    public boolean isLayoutRequested() {
        return mIsLayoutRequested;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsLayoutRequested) {
            return;
        }
        if (mBackground != null) {
            mBackground.draw(canvas);
        }
        if (!TextUtils.isEmpty(mCountString)) {
            float tx = getBounds().left + mTextOffsetX;
            float ty = getBounds().top + mTextOffsetY;
            canvas.drawText(mCountString, tx, ty, mPaint);
        }
    }

    public void doLayout(final ViewGroup parent, int centerX, int centerY) {
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        measure();

        final int width = getMeasureWidth();
        final int height = getMeasureHeight();

        // Centres the box on centerX and centerY and shifts it by the offsets. Example: centerX
        // 100, width 30 and offsetX 4 give left = 89. MathHelp.adjustBounds is then given the
        // parent width and height before the rect becomes the bounds.
        int left = centerX + (-width / 2 + getOffsetX());
        int top = centerY + (-height / 2 + getOffsetY());
        mTempRect.set(left, top, left + width, top + height);
        MathHelp.adjustBounds(mTempRect, parentWidth, parentHeight);

        setBounds(mTempRect);
    }

    public boolean isShowing() {
        return !TextUtils.isEmpty(mCountString) && isVisible();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static String formatCount(int count) {
        String txt;
        // Zero or negative shows nothing, 1 to 999 show the number, and 1000 and above show
        // "999+".
        if (count <= 0) {
            txt = "";
        } else if (count < 1000) {
            txt = String.valueOf(count);
        } else {
            // 1000-
            txt = "999+";
        }
        return txt;
    }

    /**
     * 格式化计数，超过99时显示99+
     */
    public static String formatCountNew(int count) {
        String txt;
        // Same rule with a cap of 99: for example 100 becomes "99+" and 0 becomes "".
        if (count <= 0) {
            txt = "";
        } else if (count < 100) {
            txt = String.valueOf(count);
        } else {
            // 100-
            txt = "99+";
        }
        return txt;
    }

    /**
     * Same class-name lookup as in ImmersiveUtils; it runs from the static initializer, and a
     * failure exits the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . C o u n t D r a w a b l e "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }


}
