package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.Utilities;

/**
 * Simple FrameLayout wrapper for a similar aspect ratio to the main launcher pages,
 * as defined by the current device's display metrics.
 */
public class WallpaperFrameLayout extends FrameLayout {

    /**
     * Computed once when the class loads, from the launcher context. Later rotation or display
     * changes are not reflected.
     */
    private static final float screenAspectRatio;
    static {
        final Point screenDimensions =
                Utilities.getScreenDimensions(LauncherAppState.getInstance().getContext(), true);
        // Width over height. For example, 1080x2340 gives about 0.4615.
        screenAspectRatio = ((float) screenDimensions.x) / screenDimensions.y;
    }

    public WallpaperFrameLayout(Context context) {
        this(context, null);
    }

    public WallpaperFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WallpaperFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get specs for width and height
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Check if width of height should be resized
        final boolean resizeWidth;
        // Check if height is defined by the view's parent
        if (heightMode == MeasureSpec.EXACTLY) {
            // A fixed height with an unfixed or zero width derives the width from the height
            // instead.
            resizeWidth = widthMode != MeasureSpec.EXACTLY || width == 0;
        // Check if width is defined by the view's parent
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // Only the width is fixed, so the height is derived from it.
            resizeWidth = false;
        // Height and width are not defined
        } else {
            // Neither dimension is fixed, so the default FrameLayout measurement applies and no
            // aspect ratio is enforced.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Assign width or height
        if (resizeWidth) {
            // Truncates toward zero. For example, height 1000 × 0.4615 gives width 461.
            final int newWidth = (int) (height * screenAspectRatio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
        } else {
            // For example, width 500 / 0.4615 gives height 1083, after truncation.
            final int newHeight = (int) (width / screenAspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        // Call onMeasure with the new width or height
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
