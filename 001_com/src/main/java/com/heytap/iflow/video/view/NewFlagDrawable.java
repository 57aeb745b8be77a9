/*
 * Draws a small filled dot used as a "new" marker, in a bright color by day and a darker one at
 * night. The dot sits either at the top right of the canvas or at its left edge. It starts hidden,
 * and draw paints only while visible, checking night mode again on every draw.
 * createCharSequenceWithNewFlag appends two spaces to a text and places a visible, left-aligned
 * dot over the last space through an ImageSpan.
 */
package com.heytap.iflow.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.util.DimenUtils;

@SuppressWarnings("unused")
public class NewFlagDrawable extends Drawable {

    private static final int CIRCLE_RADIUS_DP = 3;
    private static final int COLOR_DAY = 0xFFFF401A;
    private static final int COLOR_NIGHT = 0xFFA9361F;


    private final Context mAppContext;
    /**
     * 3dp converted to pixels; at density 3 that is 9px, which makes the default intrinsic size
     * 18px.
     */
    private final int mCircleRadiusPx;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mAlignRight = true;
    private int mMarginTop = 0;
    private int mMarginRight = 0;

    private int mAlpha = 255;

    static {
        checkPkg();
    }

    public NewFlagDrawable(Context context) {
        // The application context is held, so the drawable does not keep an activity alive.
        mAppContext = context.getApplicationContext();
        mCircleRadiusPx = DimenUtils.dp2px(context, CIRCLE_RADIUS_DP);
        mPaint.setColor(ThemeConfig.isNightMode(context) ? COLOR_NIGHT : COLOR_DAY);
        mPaint.setAlpha(mAlpha);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Hidden until setVisible(true) is called.
        setVisible(false, false);
    }

    public void setAlignRight(boolean alignRight) {
        mAlignRight = alignRight;
    }

    public void setVisible(boolean visible) {
        setVisible(visible, false);
    }

    /**
     * The values are stored as given and used directly as pixel offsets in draw.
     */
    public final void setMargin(int topMarginDp, int rightMarginDp) {
        mMarginTop = topMarginDp;
        mMarginRight = rightMarginDp;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isVisible()) {
            canvas.save();
            refreshTheme();
            // The position comes from the canvas width, not the bounds; with width 100, right
            // margin 4 and intrinsic width 18, startX is 78.
            int width = canvas.getWidth();
            int startX = 0;
            if (mAlignRight) {
                startX = width - mMarginRight - getIntrinsicWidth();
            }

            // The circle's left and top edges land at startX and mMarginTop, so the center is
            // offset by one radius in each direction.
            canvas.drawCircle(startX + mCircleRadiusPx, mMarginTop + mCircleRadiusPx, mCircleRadiusPx, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        int bw = getBounds().width();
        // Empty bounds fall back to the dot's diameter; once bounds are set, their width wins.
        return bw <= 0 ? mCircleRadiusPx * 2 : bw;
    }

    @Override
    public int getIntrinsicHeight() {
        int bh = getBounds().height();
        return bh <= 0 ? mCircleRadiusPx * 2 : bh;
    }

    private void refreshTheme() {
        int color = ThemeConfig.isNightMode(mAppContext) ? COLOR_NIGHT : COLOR_DAY;
        // The color is set only when night mode has changed since the last draw.
        if (mPaint.getColor() != color) {
            mPaint.setColor(color);
        }
    }

    public static CharSequence createCharSequenceWithNewFlag(Context context, CharSequence src) {
        String padding = "  ";
        // For "Hot" this gives "Hot  " of length 5, and the span covers index 4 to 5, the second
        // space.
        String r = src + padding;

        int len = r.length();
        NewFlagDrawable db = new NewFlagDrawable(context);
        db.setVisible(true);
        db.setAlignRight(false);
        // The width is the dot's diameter, since the bounds are still empty, and the height is
        // fixed at 15dp.
        db.setBounds(0, 0, db.getIntrinsicWidth(), DimenUtils.dp2px(context, 15));
        SpannableString ss = new SpannableString(r);
        ss.setSpan(new ImageSpan(db, ImageSpan.ALIGN_BASELINE),
                len - padding.length() + 1,
                len,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . v i e w . N e w F l a g D r a w a b l e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
