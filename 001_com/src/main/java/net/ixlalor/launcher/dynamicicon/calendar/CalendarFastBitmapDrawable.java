/*
 * Draws an icon bitmap and then a text string over it, taking size, colour, shadow, font and
 * placement from the day text layer of a DynamicIconConfig. init sets fallback paint settings from
 * resources, and updateConfig replaces them from the config and turns text drawing on or off.
 * setText supplies the string; updateConfig and setText both re-measure the text at the unscaled
 * size. At draw time refreshIcon scales size, width and offsets from the base bitmap width to the
 * current bounds and places the baseline from the alignment codes.
 */
package net.ixlalor.launcher.dynamicicon.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.dynamicicon.DynamicIconConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconTextConfig;
import net.ixlalor.launcher.graphics.BitmapInfo;

public class CalendarFastBitmapDrawable extends FastBitmapDrawable {
    public static final String KEY_DAY = "day";

    private DynamicIconConfig mConfig;
    private DynamicIconTextConfig mDayTextConfig;

    private Paint mTextPaint;
    private String mText;
    private float mTextWidth;
    private float mTextSize;

    private float mOffsetX;
    private float mOffsetY;

    private int mAlignX;
    private int mAlignY;

    private Context mContext;

    /**
     * Width of the source bitmap, the reference size that refreshIcon divides the bounds by.
     */
    private int mBaseIconSize;

    /**
     * Stays false until updateConfig finds an enabled day layer, so nothing is drawn over the
     * bitmap before then.
     */
    private boolean drawDay = false;

    private float mNormalizeScale;

    public CalendarFastBitmapDrawable(Context context, BitmapInfo info) {
        super(info);
        init(context, info.icon);
    }

    public CalendarFastBitmapDrawable(Context context, FastBitmapDrawable drawable) {
        super(drawable);
        init(context, drawable.getBitmap());
        // Copies the source drawable's bounds, so the new drawable draws at the same size without
        // another setBounds call.
        setBounds(drawable.getBounds());
    }
    private void init(Context context, Bitmap bitmap) {
        mContext = context;
        mTextPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Resources res = context.getResources();
        mTextPaint.setAntiAlias(true);
        mTextSize = res.getDimension(R.dimen.calendar_icon_text_size)
                * SkuHelper.getIconBitmapScaleSize();
        //add shadow for textpaint
        int shadowColor = res.getColor(R.color.grey_100, null);
        // Keeps the RGB of the resource colour but forces a fixed, very low alpha byte of 0x0e,
        // giving a faint shadow.
        int shadowLayerColor = 0x0e000000 | (0x00ffffff & shadowColor);
        mTextPaint.setShadowLayer(1f, 1.0f, 1.0f, shadowLayerColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(res.getColor(R.color.grey_A1000, null));
        Typeface typeface = Typeface.create("sans-serif", Typeface.BOLD);
        mTextPaint.setTypeface(typeface);
        mBaseIconSize = bitmap.getWidth();
    }

    public void updateConfig(DynamicIconConfig config) {
        mConfig = config;
        mDayTextConfig = config.getTextConfig(KEY_DAY);
        updateTextConfig();
    }

    /**
     * A missing or disabled layer only turns drawing off, and the fallback paint settings from
     * init stay in place. The disabled case returns before measureText.
     */
    private void updateTextConfig() {
        if (mDayTextConfig != null) {
            if (!mDayTextConfig.isEnable()) {
                drawDay = false;
                return;
            } else {
                drawDay = true;
                // Sizes and offsets get the same SKU scale factor that init applies to the
                // resource text size.
                mTextSize = mDayTextConfig.getTextSize() * SkuHelper.getIconBitmapScaleSize();
                mTextPaint.setColor(mDayTextConfig.getTextColor());
                mTextPaint.setShadowLayer(mDayTextConfig.getShadowLayerRadius(),
                        mDayTextConfig.getShadowLayerX(), mDayTextConfig.getShadowLayerY(),
                        mDayTextConfig.getShadowLayerColor());
                mTextPaint.setTypeface(mDayTextConfig.getTypeFace());
                mAlignX = mDayTextConfig.getAlignX();
                mAlignY = mDayTextConfig.getAlignY();
                mOffsetX = mDayTextConfig.getOffsetX() * SkuHelper.getIconBitmapScaleSize();
                mOffsetY = mDayTextConfig.getOffsetY() * SkuHelper.getIconBitmapScaleSize();
            }
        } else {
            drawDay = false;
        }
        measureText();
    }

    public void setText(String text) {
        mText = text;
        measureText();
    }

    private void measureText() {
        if (TextUtils.isEmpty(mText)) {
            mTextWidth = 0;
        } else {
            // Restores the unscaled size first because refreshIcon leaves the paint at a scaled
            // size. mTextWidth must stay unscaled, since refreshIcon multiplies it by the bounds
            // scale.
            mTextPaint.setTextSize(mTextSize);
            mTextWidth = mTextPaint.measureText(mText);
        }
    }

    @Override
    protected void drawInternal(Canvas canvas, Rect bounds) {
        super.drawInternal(canvas, bounds);
        // Needs both a string from setText and an enabled layer. Either call order works, because
        // both calls re-measure.
        if (mText != null && drawDay) {
            refreshIcon(canvas, bounds);
        }
    }

    protected void refreshIcon(Canvas canvas, Rect bounds) {
        // For example, bounds.right of 192 over a 96-pixel base bitmap gives 2, which is then
        // multiplied by the icon size compensation. bounds.right serves as the width here.
        float scale = ((float) bounds.right / (float) mBaseIconSize)
                * Utilities.getIconSizeCompensation(mContext);
        float textWidth = mTextWidth * scale;
        mTextPaint.setTextSize(mTextSize * scale);
        // Follows the drawable's alpha, so the text fades together with the icon.
        mTextPaint.setAlpha(getAlpha());

        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        float x;
        // Any code other than center or right, including ALIGN_LEFT, puts the text at x 0 before
        // the offset is added.
        if (mAlignX == DynamicIconTextConfig.ALIGN_CENTER) {
            x = (bounds.right - textWidth) / 2.0f;
        } else if (mAlignX == DynamicIconTextConfig.ALIGN_RIGHT) {
            x = bounds.right - textWidth;
        } else {
            x = 0;
        }
        x += mOffsetX * scale;
        float y;
        if (mAlignY == DynamicIconTextConfig.ALIGN_CENTER) {
            // Centres the font box vertically, using integer division because every term is an
            // int. With bounds 0 to 100, top -40 and bottom 10: (100 - 50) / 2 = 25, plus 40 gives
            // 65, plus 2 gives a baseline of 67.
            y = bounds.top + ((bounds.bottom - bounds.top) -
                    fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top + 2;
        } else if (mAlignY == DynamicIconTextConfig.ALIGN_BOTTOM) {
            // Raises the baseline from the bottom edge by the full font box height.
            y = bounds.bottom - (fontMetricsInt.bottom - fontMetricsInt.top);
        } else {
            // Top alignment puts the baseline at 0, so the vertical offset alone decides where the
            // text appears.
            y = 0;
        }
        y += mOffsetY * scale;

        canvas.drawText(mText, x, y, mTextPaint);
    }
}
