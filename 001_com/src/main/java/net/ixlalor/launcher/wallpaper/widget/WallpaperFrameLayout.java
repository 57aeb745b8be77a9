/*
 * A rounded-corner frame whose size keeps the screen's width-to-height ratio, read from
 * Utilities.getScreenDimensions when the view is built. onMeasure keeps whichever side the parent
 * fixes exactly and derives the other side from that ratio, handing both to the superclass as
 * exact specs. When neither side is exact, it defers to the superclass unchanged.
 */
package net.ixlalor.launcher.wallpaper.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.RoundedCornerRectFrameLayout;

public class WallpaperFrameLayout extends RoundedCornerRectFrameLayout {
    /**
     * Screen width divided by height, for example 1080 / 2400 = 0.45.
     */
    protected float WALLPAPER_FRAME_ASPECT_RATIO;

    public WallpaperFrameLayout(Context context) {
        this(context, null, 0, 0);
        Point size = Utilities.getScreenDimensions(context, true);
        this.WALLPAPER_FRAME_ASPECT_RATIO = ((float) size.x) / ((float) size.y);
        setRadius(R.dimen.oneplus_contorl_radius_r16);
    }

    public WallpaperFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
        Point size = Utilities.getScreenDimensions(context, true);
        this.WALLPAPER_FRAME_ASPECT_RATIO = ((float) size.x) / ((float) size.y);
        setRadius(R.dimen.oneplus_contorl_radius_r16);
    }

    public WallpaperFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
        Point size = Utilities.getScreenDimensions(context, true);
        this.WALLPAPER_FRAME_ASPECT_RATIO = ((float) size.x) / ((float) size.y);
        setRadius(R.dimen.oneplus_contorl_radius_r16);
    }

    public WallpaperFrameLayout(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        Point size = Utilities.getScreenDimensions(context, true);
        this.WALLPAPER_FRAME_ASPECT_RATIO = ((float) size.x) / ((float) size.y);
        setRadius(R.dimen.oneplus_contorl_radius_r16);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean constrainedWidth = false;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY: an exact height paired with a width that is not
        // exact, or is exact but zero, derives the width from the height.
        if (heightMode == 1073741824) {
            if (!(widthMode == 1073741824 && widthSize != 0)) {
                constrainedWidth = true;
            }
        } else if (widthMode != 1073741824) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (constrainedWidth) {
            // For example an exact height of 1000 at ratio 0.45 gives a width of 450.
            widthSize = (int) (((float) heightSize) * this.WALLPAPER_FRAME_ASPECT_RATIO);
            widthMode = 1073741824;
            heightSize = heightMeasureSpec;
        } else {
            // Reached when the width is exact, unless the height is also exact and the width is
            // zero; a 450 px width at ratio 0.45 gives a height of 1000.
            heightSize = (int) (((float) widthSize) / this.WALLPAPER_FRAME_ASPECT_RATIO);
            widthMode = 1073741824;
            widthSize = widthMeasureSpec;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthSize, widthMode), View.MeasureSpec.makeMeasureSpec(heightSize, 1073741824));
    }
}
