/*
 * Image view that sets a color filter on its current drawable on every draw: a fixed filter in
 * SRC_ATOP mode when the mask flag is on, and a filter that leaves the pixels unchanged when it is
 * off.
 */
package com.heytap.iflow.main.iflow.widget;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 开启掩层时在图片上叠加半透明黑色
 */
public class NightMaskImageView extends ImageView {
    private boolean maskEnabled;

    /**
     * Only stores the flag and does not invalidate, so the change appears on the next draw.
     */
    public final void setMaskEnabled(boolean enabled) {
        maskEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if(drawable != null) {
            if (maskEnabled) {
                drawable.setColorFilter(1711276032, PorterDuff.Mode.SRC_ATOP);
            } else {
                // DST keeps the destination pixels as they are, so this undoes the tint left on
                // the drawable by an earlier masked draw.
                drawable.setColorFilter(0,PorterDuff.Mode.DST);
            }
        }
        super.onDraw(canvas);
    }

    protected NightMaskImageView() {
        super(null);
    }
}
