/*
 * Draws a filled horizontal divider in the divider color across its bounds, starting after a fixed
 * left inset, and reports a fixed intrinsic height.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixlalor.searchplus.R;

public class DividerIcon extends Drawable {
    private int mHeight;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private Paint mPaint = new Paint(1);
    private int mPadding;

    public DividerIcon(Context context) {
        this.mPaint.setColor(context.getColor(R.color.opsp_divider_color));
        Resources resources = context.getResources();
        this.mHeight = resources.getDimensionPixelOffset(R.dimen.opsp_divider_height);
        // The left inset is two margin dimensions plus the avatar size.
        this.mPadding = (resources.getDimensionPixelOffset(R.dimen.op_control_margin_space3) + resources.getDimensionPixelOffset(R.dimen.op_control_margin_screen_left3)) + resources.getDimensionPixelOffset(R.dimen.opsp_list_avatar);
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Only the left edge moves; the rect fills the rest of the bounds at their full height.
        bounds.left += this.mPadding;
        canvas.drawRect(bounds, this.mPaint);
    }

    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    public int getIntrinsicHeight() {
        return this.mHeight;
    }

    /**
     * Alpha and color filter requests are ignored; the paint keeps its color.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }
}
