/*
 * Draws a row of page dots whose colors come from resources rather than from extracted colors, and
 * hides itself when there are fewer than two pages. Scroll updates pick a target position, a whole
 * page or half a page, and pass it to the inherited animateToPosition. onDraw paints either the
 * entry-animation dots or plain dots with the active rounded rectangle on top.
 */
package net.ixlalor.launcher.pageindicators;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.dynamicui.ExtractedColors;

public class AppCategoryPageIndicatorDots extends PageIndicatorDots {
    private static final String TAG = AppCategoryPageIndicatorDots.class.getSimpleName();

    public AppCategoryPageIndicatorDots(Context context) {
        this(context, null);
    }

    public AppCategoryPageIndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCategoryPageIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These resource colors are set once here, and updateColor below is empty, so later
        // extracted colors never replace them.
        mActiveColor = context.getColor(R.color.page_indicator_active_color);
        mInActiveColor = context.getColor(R.color.page_indicator_inactive_color);
    }

    /**
     * Does not call the parent's onFinishInflate; the annotation silences the lint check for the
     * missing super call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
    }

    @Override
    public void setScroll(int currentScroll, int totalScroll) {
        // Skipped with one page or no scroll range, because scrollPerPage divides by mNumPages -
        // 1.
        if (mNumPages > 1 && totalScroll > 0) {
            final int scrollPerPage = totalScroll / (mNumPages - 1);
            if (mIsRtl) {
                // In RTL the offset is mirrored, so index 0 is still the first page.
                currentScroll = totalScroll - currentScroll;
            }
            int pageIndex = currentScroll / scrollPerPage;
            int mActivePageScroll = scrollPerPage * mActivePage;
            // Make sure the page switch only when the scroll offset change 10% of a page.
            float scrollDelta = scrollPerPage * 0.1f;
            // Example: totalScroll 300 over 4 pages gives scrollPerPage 100. At currentScroll 200
            // with mActivePage 1, the offset lands exactly on page 2, so the dot goes to 2. At 115
            // it is 15 past page 1, more than the 10 threshold, so it goes to 1.5. At 105 it stays
            // at 1.
            if (currentScroll % scrollPerPage == 0 && Math.abs(pageIndex - mActivePage) > 0.5f) {
                animateToPosition(pageIndex);
            } else if ((mActivePageScroll - currentScroll) > scrollDelta) {
                animateToPosition(mActivePage - 0.5f);
            } else if (currentScroll - mActivePageScroll > scrollDelta) {
                animateToPosition(mActivePage + 0.5f);
            } else {
                animateToPosition(mActivePage);
            }
        }
    }

    @Override
    public void updateColor(ExtractedColors extractedColors) {
        // do nothing.
    }

    @Override
    protected void indicatorSwitch(boolean toUp) { }

    @Override
    protected int getCustomPages() {
        return 0;
    }

    @Override
    protected void initFirstPage() { }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the indicator markers
        float spacing = mDotRadius * 3.0f;
        // Dot centres are 3 radii apart. For example, width 200, radius 4 and three pages give
        // distance 36 and x = (200 - 36 + 4) / 2 + 4 = 88, so the centres fall at 88, 100 and 112.
        final float distance = mNumPages * spacing;
        float x = (getWidth() - distance + mDotRadius) / 2f + mDotRadius;
        float y = canvas.getHeight() / 2;

        if (mEntryAnimationRadiusFactors != null) {
            // draw the animated circles
            if (mIsRtl) {
                // RTL starts from the mirrored x and walks leftwards.
                x = getWidth() - x;
                spacing = -spacing;
            }

            for (int i = 0; i < mEntryAnimationRadiusFactors.length; i++) {
                int color = i == mActivePage ? mActiveColor : mInActiveColor;
                mCirclePaint.setColor(color);
                // Each radius is scaled by that dot's entry factor. The shadow is drawn one pixel
                // lower first, so the dot covers all of it except its lower edge.
                canvas.drawCircle(x, y + 1.0f, mDotRadius * mEntryAnimationRadiusFactors[i], mShadowPaint);
                canvas.drawCircle(x, y, mDotRadius * mEntryAnimationRadiusFactors[i], mCirclePaint);
                x += spacing;
            }
        } else {
            mCirclePaint.setColor(mInActiveColor);
            RectF activeRect = getActiveRect();

            for (int i = 0; i < mNumPages; ++i) {
                if (!activeRect.contains(x, y)) {
                    // no shadow under the active marker
                    canvas.drawCircle(x, y + 1.0f, mDotRadius, mShadowPaint);
                }
                canvas.drawCircle(x, y, mDotRadius, mCirclePaint);
                x += spacing;
            }

            // draw the activated indicator
            mCirclePaint.setColor(mActiveColor);
            // Painted after the dot loop, so the active rectangle sits over the inactive dots
            // beneath it.
            canvas.drawRoundRect(activeRect, mDotRadius, mDotRadius, mCirclePaint);
        }
    }

    @Override
    protected void onPageCountChanged() {
        super.onPageCountChanged();
        // Hidden when there are fewer than two pages, since a single dot carries no information.
        setVisibility(mNumPages > 1 ? View.VISIBLE : View.GONE);
    }
}
