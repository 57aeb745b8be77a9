package net.ixlalor.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

public class HiddenTutorialPageIndicatorDots extends PageIndicatorDots {
    public HiddenTutorialPageIndicatorDots(Context context) {
        this(context, null);
    }

    public HiddenTutorialPageIndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiddenTutorialPageIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDotsColor(context);
    }

    private void initDotsColor(Context context) {
        mActiveColor = context.getResources().getColor(R.color.light_page_active_indicator_dot_color, null);
        mInActiveColor = context.getResources().getColor(R.color.light_page_inactive_indicator_dot_color, null);
    }

    @Override
    public void updateColor() {
        // Do not update dots colors from theme changes
    }

    @Override
    public void setScroll(int currentScroll, int totalScrollableDistance) {
        // With one page or no scroll range the dot is reset to the first position.
        if (mNumPages > 1 && totalScrollableDistance > 0) {
            // One page is taken as the screen width, not a share of the scroll range, so the page
            // count derived here follows that width.
            int element = Utilities.getScreenDimensions(getContext(), true).x;
            if (mIsRtl) {
                // In RTL the scroll runs the other way, so it is mirrored before pages are derived
                // from it.
                currentScroll = totalScrollableDistance - currentScroll;
            }
            int newActivePage = currentScroll / element;
            int offset = currentScroll % element;
            // We attempt to snap to the active position if we have scrolled less than 0.1 of a
            // page before or after our current active page.
            int activeElementScroll = element * mActivePage;
            float threshold = element * 0.1f;
            // An exact page boundary away from the current page jumps straight to that page.
            if (offset == 0 && Math.abs(newActivePage - mActivePage) > 0.5f) {
                animateToPosition(newActivePage);
            } else if (activeElementScroll - currentScroll > threshold) {
                animateToPosition(mActivePage - 0.5f);
            } else if (currentScroll - activeElementScroll > threshold) {
                animateToPosition(mActivePage + 0.5f);
            } else {
                animateToPosition(mActivePage);
            }
        } else {
            animateToPosition(0.0f);
        }
    }

    @Override
    public void setMarkersCount(int numMarkers) {
        super.setMarkersCount(numMarkers);
        // A single page needs no indicator, so the view is removed from layout.
        setVisibility(mNumPages > 1 ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Get default x and y coordinates
        final float spaceBetweenCentersOfDots = mDotsGap + mDotRadius * 2;
        // Left margin that centers the row; the trailing gap is added back because n dots have
        // only n-1 gaps between them.
        final float width = (getWidth() - mNumPages * spaceBetweenCentersOfDots + mDotsGap) / 2.0f;
        float x = width + mDotRadius;
        final float y = canvas.getHeight() / 2;

        if (mEntryAnimationRadiusFactors != null) {
            // If its a RTL layout, and the animation is starting,
            // switch the start position and direction and anchor it towards the right.
            final float dx;
            if (mIsRtl) {
                x = getWidth() - x;
                dx = -spaceBetweenCentersOfDots;
            } else {
                dx = spaceBetweenCentersOfDots;
            }

            // If its entry animation, draw all the entry views with variable width,
            // centered at the respective x coordinate.
            for (int i = 0; i < mEntryAnimationRadiusFactors.length; i++) {
                // During the entry animation the active page is marked by color only, since every
                // dot is drawn with the inactive shape.
                mDotsPaint.setColor(i == mActivePage ? mActiveColor : mInActiveColor);
                drawInactiveShape(canvas, x, y, mDotRadius * mEntryAnimationRadiusFactors[i]);
                x += dx;
            }
        } else {
            // Draw all the inactive dots
            mDotsPaint.setColor(mInActiveColor);
            for (int i = 0; i < mNumPages; i++, x += spaceBetweenCentersOfDots) {
                drawInactiveShape(canvas, x, y, mDotRadius);
            }

            // Draw active dot
            mDotsPaint.setColor(mActiveColor);
            drawActiveShape(canvas, mDotRadius, false);
        }
    }
}
