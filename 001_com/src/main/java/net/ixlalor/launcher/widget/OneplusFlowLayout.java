/*
 * Arranges equal-size children in a grid of fixed-width cells that flows left to right, or right
 * to left under RTL, and wraps to new rows. The cell size comes from the icon size scaled by a
 * preference, plus a padding and one line of text height read from the first child. onMeasure sets
 * the horizontal spacing and mRowCount, which getRowCount, getMaxHeight and onLayout read, so
 * those give stale results before a measure pass. onLayout places children and sets their alpha
 * according to the mode passed to setResizing.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.customization.IconSizeCustomizable;

public class OneplusFlowLayout extends ViewGroup implements IconSizeCustomizable {
    private static final String TAG = OneplusFlowLayout.class.getSimpleName();
    private int mVerticalSpacing;
    private int mHorizontalSpacing;
    private int mColumnCount;
    private int mRowCount;
    private boolean mWrap;
    /**
     * Stays 0 until the first child is added. After that it is only changed by applyIconSize.
     */
    private int mChildrenHeight = 0;
    private int mTextHeight = 0;
    private int mChildrenWidth;
    /**
     * Chooses how onLayout sets child alpha; NONE fades out children beyond the rows that fit.
     */
    private ResizeType mResize = ResizeType.NONE;
    private Interpolator mInterpolator;
    private int mIconSize;
    private int mIconPadding;

    /**
     * In onLayout, MIN_HEIGHT shows only the first mColumnCount children. RESIZING and MAX_HEIGHT
     * show all children. NONE hides rows beyond getRowCount.
     */
    public enum ResizeType {
        NONE,
        RESIZING,
        MIN_HEIGHT,
        MAX_HEIGHT
    }

    public OneplusFlowLayout(Context context) {
        this(context, null);
    }

    public OneplusFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneplusFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public OneplusFlowLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OneplusFlowLayout, defStyle, defStyleRes);
        for (int attrIndex = 0, attrCount = a.getIndexCount(); attrIndex < attrCount; ++attrIndex) {
            int attr = a.getIndex(attrIndex);
            // styleable indices of childrenWidth, columnCount, verticalSpacing and wrap
            switch (attr) {
                case 1:
                    mChildrenWidth = a.getDimensionPixelSize(attr, 0);
                    break;
                case 2:
                    mColumnCount = a.getInt(attr, 1);
                    break;
                case 3:
                    mVerticalSpacing = a.getDimensionPixelSize(attr, 0);
                    break;
                case 4:
                    mWrap = a.getBoolean(attr, false);
                    break;
            }
        }
        a.recycle();
        mInterpolator = AnimationUtils.loadInterpolator(context, R.interpolator.decelerate_quart);

        mIconSize = getResources().getDimensionPixelSize(R.dimen.quick_page_recent_item_width);
        mIconPadding = getResources().getDimensionPixelSize(R.dimen.quick_page_item_text_margin_top);
        final int iconWidth = calculateIconWidth();
        // The cell width is raised to at least the scaled icon width. For example, an icon size of
        // 100 at scale 1.2 gives 120, so a styled width of 110 becomes 120.
        if (mChildrenWidth < iconWidth) {
            mChildrenWidth = iconWidth;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The first child added must be a TextView, because its paint supplies the text line
        // height (font bottom minus top). Later children are not inspected.
        if (mTextHeight == 0) {
            TextPaint paint = ((TextView) child).getPaint();
            mTextHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
        }
        if (mChildrenHeight == 0) {
            mChildrenHeight = calculateIconWidth() + mIconPadding + mTextHeight;
        }
    }

    @Override
    public float getCustomIconSizeScale(Context context) {
        return PreferencesHelper.getIconSizeScale(context);
    }

    @Override
    public void applyIconSize() {
        final int iconWidth = calculateIconWidth();
        mChildrenHeight = iconWidth + mIconPadding + mTextHeight;
        mChildrenWidth = iconWidth;
    }

    public void setWrap(boolean wrap) {
        if (wrap == mWrap) return;
        mWrap = wrap;
        requestLayout();
    }

    /**
     * Unlike setWrap, this setter and setColumnCount do not request layout.
     */
    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
    }

    /**
     * Searches from mRowCount downward for the most rows that fit the measured height. With
     * padding 20, cell height 100, spacing 10, mRowCount 3 and height 230: 3 rows need 340, 2 rows
     * need 230, so it returns 2. It can return 0 when less than one row fits, and it returns 1
     * when mRowCount is 0.
     */
    public int getRowCount() {
        int height = getMeasuredHeight();
        int basicVerticalSpace = getPaddingTop() + getPaddingBottom();
        int maxRowCount = mRowCount;
        if (maxRowCount > 0) {
            for (int i = maxRowCount; i >= 0; i--) {
                int totalHeight = basicVerticalSpace + mChildrenHeight * i + ((i - 1 < 0) ? 0 : (i - 1)) * mVerticalSpacing;
                if (height >= totalHeight) {
                    return i;
                }
            }
        }
        return 1;
    }

    public int getMinHeight() {
        return getPaddingTop() + mChildrenHeight + getPaddingBottom();
    }

    public int getMaxHeight() {
        return getPaddingTop() + mChildrenHeight * mRowCount + (mRowCount - 1) * mVerticalSpacing + getPaddingBottom();
    }

    /**
     * Uses the same downward search as getRowCount but returns the pixel height of the rows that
     * fit. This snaps the measured height down to whole rows.
     */
    public int getStandardHeight() {
        final int totalHeight = getMeasuredHeight();
        final int verticalPaddings = getPaddingTop() + getPaddingBottom();
        int maxRowCount = mRowCount;
        int height = 0;
        if (maxRowCount > 0) {
            for (int i = maxRowCount; i >= 0; i--) {
                int padding = verticalPaddings + (i - 1 > 0 ? (i - 1) : 0) * mVerticalSpacing;
                height = padding + mChildrenHeight * i;
                if (totalHeight >= height) {
                    return height;
                }
            }
        }
        return totalHeight;
    }

    public int getHeightForSize(int rows) {
        Log.d(TAG, "getHeightForSize: " + rows);
        // A row count of 0 maps to WRAP_CONTENT rather than to a pixel height.
        if (rows == 0) return ViewGroup.LayoutParams.WRAP_CONTENT;
        return getPaddingTop() + mChildrenHeight * rows + mVerticalSpacing * (rows - 1) + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        final int width = getMeasuredWidth();
        final boolean rtl = Utilities.isRtl(getResources());
        // Leftover width is split over columnCount + 1 gaps, so both edges and the space between
        // cells get equal spacing. For example, width 1080, cell 200 and 4 columns give (1080 -
        // 800) / 5 = 56.
        mHorizontalSpacing = Math.round((width - mChildrenWidth * mColumnCount) / ((float) mColumnCount + 1));
        int height = View.MeasureSpec.getSize(heightMeasureSpec) + getPaddingBottom();
        int itemLeft = (rtl ? (width - mHorizontalSpacing - mChildrenWidth) : mHorizontalSpacing);
        int itemTop = getPaddingTop();
        int rowCount = 0;
        final int widthMeasureChildSpec = MeasureSpec.makeMeasureSpec(mChildrenWidth, MeasureSpec.EXACTLY);
        final int heightMeasureChildSpec = MeasureSpec.makeMeasureSpec(mChildrenHeight, MeasureSpec.UNSPECIFIED);
        // Walks the children with the same wrapping rule as onLayout. When the loop ends, itemTop
        // is the top of the last row.
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureChildSpec, heightMeasureChildSpec);
            // Breaks the row when the child would overflow the left edge under RTL, or the right
            // edge otherwise.
            final boolean shouldOffset = rtl ? itemLeft < 0 : itemLeft + mChildrenWidth > width;
            if (shouldOffset) {
                itemLeft = rtl ? (width - mHorizontalSpacing - mChildrenWidth) : mHorizontalSpacing;
                itemTop += mChildrenHeight + mVerticalSpacing;
                rowCount++;
            }
            itemLeft += (mChildrenWidth + mHorizontalSpacing) * (rtl ? -1 : 1);
        }
        // Row breaks plus one, so zero children still count as one row.
        mRowCount = rowCount + 1;
        final int height2 = itemTop + getPaddingBottom();
        // UNSPECIFIED fits all rows exactly, and AT_MOST uses that content height only if it is
        // smaller. EXACTLY keeps the spec size plus bottom padding. For example, paddings of 20,
        // two rows, cell 100 and spacing 10 give 20 + 110 + 20 + 100 = 250.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = height2 + mChildrenHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && height2 + mChildrenHeight < height) {
            height = height2 + mChildrenHeight;
        }

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        // Computed from the measured height before placement. It decides which children stay
        // visible in the default mode.
        final int rowCount = getRowCount();
        final int width = r - l;
        final boolean rtl = Utilities.isRtl(getResources());
        // Starts at the same origin as onMeasure so that the rows placed here match the rows
        // counted there.
        int itemLeft = (rtl ? (width - mHorizontalSpacing - mChildrenWidth) : mHorizontalSpacing);
        int itemTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final boolean shouldOffset = rtl ? itemLeft < 0 : itemLeft + mChildrenWidth > width;
            if (shouldOffset) {
                itemLeft = rtl ? (width - mHorizontalSpacing - mChildrenWidth) : mHorizontalSpacing;
                itemTop += mChildrenHeight + mVerticalSpacing;
            }
            child.layout(itemLeft, itemTop, itemLeft + mChildrenWidth, itemTop + mChildrenHeight);
            itemLeft += (mChildrenWidth + mHorizontalSpacing) * (rtl ? -1 : 1);
            // hide or show
            if (mResize == ResizeType.MIN_HEIGHT) {
                child.animate().cancel();
                child.setAlpha(i < mColumnCount ? 1f : 0f);
            } else if (mResize != ResizeType.NONE || i / mColumnCount < rowCount) {
                child.animate().cancel();
                child.setAlpha(1f);
            } else {
                // A fade starts only from full opacity. Setting 0.999 marks the fade as begun, so
                // later layout passes do not restart it while it runs.
                if (child.getAlpha() == 1f) {
                    child.setAlpha(0.999f);
                    child.animate().alpha(0f)
                            .setDuration(255)
                            .setInterpolator(mInterpolator);
                }
            }
        }
    }

    public void setResizing(ResizeType type) {
        mResize = type;
    }

    private int calculateIconWidth() {
        // The scaled size is truncated toward zero when cast to int.
        return (int) (getCustomIconSizeScale(getContext()) * mIconSize);
    }
}
