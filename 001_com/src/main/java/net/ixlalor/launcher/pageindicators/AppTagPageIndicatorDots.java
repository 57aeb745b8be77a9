/*
 * Page indicator dots whose colours come from the current theme, fixed when the view is built. A
 * scroll position is turned into a target dot position, including half steps while between pages.
 * The row is hidden with fewer than two pages and drawn centred.
 */
package net.ixlalor.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.Themes;

public class AppTagPageIndicatorDots extends PageIndicatorDots {

    public AppTagPageIndicatorDots(Context context) {
        this(context, null);
    }

    public AppTagPageIndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppTagPageIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDotsColor(context);
    }

    /**
     * Dark theme uses the accent colour with alpha 76 (0.3 × 255 = 76.5, truncated) for inactive
     * dots. White theme uses the same accent with alpha 50. Any other theme takes both colours
     * from resources.
     */
    private void initDotsColor(Context context) {
        if (Themes.isDarkTheme(context)) {
            mActiveColor = Themes.getColorAccent(context);
            mInActiveColor = ColorUtils.setAlphaComponent(mActiveColor, (int) (0.3f * 255));
        } else if (Themes.isWhiteTheme(context)) {
            mActiveColor = Themes.getColorAccent(context);
            mInActiveColor = ColorUtils.setAlphaComponent(mActiveColor, 50);
        } else {
            mActiveColor = context.getColor(R.color.app_category_page_indicator_active);
            mInActiveColor = context.getColor(R.color.app_category_page_indicator_inactive);
        }
    }

    /**
     * Empty body, so the base version is not run and the constructor's colours stay as set.
     */
    @Override
    public void updateColor() {}

    @Override
    public void setScroll(int currentScroll, int totalScrollableDistance) {
        if (mNumPages > 1 && totalScrollableDistance > 0) {
            // Scroll per page; for example, 2000 px over 3 pages gives 1000.
            int element = totalScrollableDistance / (mNumPages - 1);
            if (mIsRtl) {
                // Mirrors the scroll in right-to-left layouts, so page 0 is still counted from the
                // start side.
                currentScroll = totalScrollableDistance - currentScroll;
            }
            int newActivePage = currentScroll / element;
            int offset = currentScroll % element;
            // We attempt to snap to the active position if we have scrolled less than 0.1 of a
            // page before or after our current active page.
            int activeElementScroll = element * mActivePage;
            float threshold = element * 0.1f;
            // With element 1000 and active page 1, a scroll of exactly 2000 gives offset 0 and
            // page 2, which moves straight there. A scroll of 850 is 150 before page 1, beyond the
            // 100 threshold, so it moves to 0.5. A scroll of 1050 stays at 1.
            if (offset == 0 && Math.abs(newActivePage - mActivePage) > 0.5f) {
                animateToPosition(newActivePage);
            } else if (activeElementScroll - currentScroll > threshold) {
                animateToPosition(mActivePage - 0.5f);
            } else if (currentScroll - activeElementScroll > threshold) {
                animateToPosition(mActivePage + 0.5f);
            } else {
                animateToPosition(mActivePage);
            }
        }
    }

    @Override
    public void setMarkersCount(int numMarkers) {
        super.setMarkersCount(numMarkers);
        // A single page, or none, shows no indicator and takes no layout space.
        setVisibility(mNumPages > 1 ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Get default x and y coordinates
        final float spaceBetweenCentersOfDots = mDotsGap + mDotRadius * 2;
        // Left margin that centres a row of width count × spacing − gap. With width 300, 3 dots,
        // radius 5 and gap 10: spacing is 20, margin is (300 − 60 + 10) / 2 = 125, and the first
        // centre is 130.
        final float width = (getWidth() - mNumPages * spaceBetweenCentersOfDots + mDotsGap) / 2.0f;
        float x = width + mDotRadius;
        final float y = canvas.getHeight() / 2;

        if (mEntryAnimationRadiusFactors != null) {
            // If its a RTL layout, and the animation is starting,
            // switch the start position and direction and anchor it towards the right.
            final float dx;
            if (mIsRtl) {
                // During entry the row starts from the right edge and steps leftwards.
                x = getWidth() - x;
                dx = -spaceBetweenCentersOfDots;
            } else {
                dx = spaceBetweenCentersOfDots;
            }

            // If its entry animation, draw all the entry views with variable width,
            // centered at the respective x coordinate.
            for (int i = 0; i < mEntryAnimationRadiusFactors.length; i++) {
                // Each entry dot is scaled by its own factor, and the dot at the active index
                // takes the active colour.
                mDotsPaint.setColor(i == mActivePage ? mActiveColor : mInActiveColor);
                drawInactiveShape(canvas, x, y, mDotRadius * mEntryAnimationRadiusFactors[i]);
                x += dx;
            }
        } else {
            // Draw all the inactive dots
            mDotsPaint.setColor(mInActiveColor);
            // Every page gets an inactive dot first; the active dot is then drawn over the row by
            // the base class.
            for (int i = 0; i < mNumPages; i++, x += spaceBetweenCentersOfDots) {
                drawInactiveShape(canvas, x, y, mDotRadius);
            }

            // Draw active dot
            mDotsPaint.setColor(mActiveColor);
            drawActiveShape(canvas, mDotRadius, false);
        }
    }

}
