/*
 * Draws an icon bitmap and overlays a text string on top of it, styled and placed by the "temp"
 * text config of a DynamicIconConfig. init sets a default paint and records the base bitmap width.
 * updateConfig either replaces the style and alignment or turns text drawing off. setText and
 * updateConfig re-measure the text width at the unscaled size. At draw time, size, width and
 * offsets are scaled by how large the icon is drawn relative to that base width. Text appears only
 * after an enabled config and a non-null text are both set.
 */
package net.ixlalor.launcher.dynamicicon.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.dynamicicon.DynamicIconConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconTextConfig;
import net.ixlalor.launcher.graphics.BitmapInfo;

public class WeatherFastBitmapDrawable extends FastBitmapDrawable {

    public static final String KEY_TEMP = "temp";
    /**
     * Width of the source bitmap in pixels; refreshIcon divides the drawn width by it to get the
     * scale factor.
     */
    private int mBaseIconSize;
    private DynamicIconConfig mConfig;

    private DynamicIconTextConfig mDayTextConfig;
    private float mOffsetX;
    private float mOffsetY;

    private float mIconTextTopPadding;
    private float mIconTextLeftPadding;
    private String mText;
    private float mTextSize;
    private float mTextWidth;
    private int mAlignX;
    private int mAlignY;
    private Paint mTextPaint;
    /**
     * Stays false until updateConfig receives a config whose temp entry exists and is enabled.
     */
    private boolean drawTemp = false;

    public WeatherFastBitmapDrawable(Context context, FastBitmapDrawable iconDrawable) {
        super(iconDrawable);
        init(context, iconDrawable.getBitmap());
        setBounds(iconDrawable.getBounds());
    }

    public WeatherFastBitmapDrawable(Context context, BitmapInfo bitmapInfo) {
        super(bitmapInfo);
        init(context, bitmapInfo.icon);
    }

    private void init(Context context, Bitmap bitmap) {
        mTextPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Resources resources = context.getResources();
        mTextPaint.setAntiAlias(true);
        // The same SKU scale factor is applied later to config text sizes and offsets.
        mTextSize = resources.getDimension(R.dimen.weather_icon_text_size)
                * SkuHelper.getIconBitmapScaleSize();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.WHITE);
        int shadowColor = (0xe000000 | (resources.getColor(R.color.grey_100, null) & 0xffffff));
        mTextPaint.setShadowLayer(1F, 1F, 1F, shadowColor);
        Typeface typeface = Typeface.create("sans-serif", Typeface.BOLD);
        mTextPaint.setTypeface(typeface);
        mBaseIconSize = bitmap.getWidth();
    }

    public void updateConfig(DynamicIconConfig dynamicIconConfig) {
        mConfig = dynamicIconConfig;
        mDayTextConfig = mConfig.getTextConfig(KEY_TEMP);
        updateTextConfig();
    }

    private void updateTextConfig() {
        if (mDayTextConfig != null) {
            // Returns before measureText, so mTextWidth keeps its previous value.
            if (!mDayTextConfig.isEnable()) {
                drawTemp = false;
                return;
            }
            drawTemp = true;
            mTextSize = mDayTextConfig.getTextSize() * SkuHelper.getIconBitmapScaleSize();
            mTextPaint.setColor(mDayTextConfig.getTextColor());
            mTextPaint.setShadowLayer(mDayTextConfig.getShadowLayerRadius(),
                    mDayTextConfig.getShadowLayerX(),
                    mDayTextConfig.getShadowLayerY(),
                    mDayTextConfig.getShadowLayerColor());
            mTextPaint.setTypeface(mDayTextConfig.getTypeFace());
            mAlignX = mDayTextConfig.getAlignX();
            mAlignY = mDayTextConfig.getAlignY();
            mOffsetX = mDayTextConfig.getOffsetX() * SkuHelper.getIconBitmapScaleSize();
            mOffsetY = mDayTextConfig.getOffsetY() * SkuHelper.getIconBitmapScaleSize();
        } else {
            drawTemp = false;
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
            // refreshIcon leaves the paint at a scaled size, so it is reset here to keep the
            // stored width unscaled.
            mTextPaint.setTextSize(mTextSize);
            mTextWidth = mTextPaint.measureText(mText);
        }
    }

    @Override
    protected void drawInternal(Canvas canvas, Rect bounds) {
        super.drawInternal(canvas, bounds);
        if (null != mText && drawTemp) {
            refreshIcon(canvas, bounds);
        }
    }

    protected void refreshIcon(Canvas canvas, Rect bounds) {
        // bounds.right serves as the drawn width; with a base of 192 and bounds.right 96, the
        // ratio is 0.5 and a measured width of 40 becomes 20.
        final float iconRatio = (float) bounds.right / mBaseIconSize;
        final float textWidth = mTextWidth * iconRatio;
        mTextPaint.setTextSize(mTextSize * iconRatio);
        // Text alpha follows the drawable's alpha, so the text fades with the icon.
        mTextPaint.setAlpha(getAlpha());
        final Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        float x = 0;
        // horizontal alignment: 0 centers the text, 2 aligns it to the right
        if (mAlignX == 0) {
            // With bounds.right 96 and a text width of 20, x is 38; any other mAlignX leaves x at
            // 0, the left edge, before the offset.
            x = (bounds.right - textWidth) / 2f;
        } else if (mAlignX == 2) {
            x = bounds.right - textWidth;
        }
        x += (mOffsetX * iconRatio);
        float y = 0f;
        // vertical alignment: 0 centers the text, 4 aligns it to the bottom
        if (mAlignY == 0) {
            // This centres the text box; integer division applies. Example: bounds 0..96,
            // fontMetrics top -20 and bottom 5 give (96-5-20)/2 = 35, then 35+20 = 55 as the
            // baseline.
            y = bounds.top + (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top)
                    / 2 - fontMetrics.top;
        } else if (mAlignY == 4) {
            // With the same metrics, y = 96-25-0 = 71; other mAlignY values leave y at 0 before
            // the offset.
            y = bounds.bottom - (fontMetrics.bottom - fontMetrics.top) - bounds.top;
        }
        y += (mOffsetY * iconRatio);
        // drawText treats y as the text baseline, not its top.
        canvas.drawText(mText, x, y, mTextPaint);
    }
}
