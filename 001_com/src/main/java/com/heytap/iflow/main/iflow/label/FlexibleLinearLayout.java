/*
 * Lays out its children in a single horizontal row, gapX pixels apart, and drops the children that
 * do not fit. onMeasure resets the content size, measureFlow measures children in the order
 * collectMeasureChildren returns and sums the widths of the ones it keeps, and onMeasure then fits
 * that sum to the parent's spec. A dropped child is re-measured to 0x0, and layoutChildren places
 * every child from its measured size and gravity, so layout depends on the measure pass before it.
 * Left-gravity children stack rightward from the left padding and right-gravity ones stack
 * leftward from the right padding.
 */
package com.heytap.iflow.main.iflow.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FlexibleLinearLayout extends FrameLayout {
    private int gapX;
    /**
     * Size of the kept children plus padding, written by measureFlow and read straight after by
     * onMeasure.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * Emptied lists kept between passes. Each pass takes its list and nulls the field so a nested
     * pass builds its own list, then refills it, clears it and stores it back.
     */
    private List<View> measureChildList;
    private List<View> layoutChildList;

    public FlexibleLinearLayout(Context context) {
        super(context);
        initialize(context);
    }

    public FlexibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FlexibleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
    }

    /**
     * Requests a layout only on a change, since the gap affects both which children fit and where
     * they sit.
     */
    public void setGapX(int gapX) {
        if (this.gapX != gapX) {
            this.gapX = gapX;
            requestLayout();
        }
    }

    public int getGapX() {
        return gapX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int resultWidth = 0;
        int resultHeight = 0;

        contentWidth = 0;
        contentHeight = 0;

        measureFlow(widthMeasureSpec, heightMeasureSpec);

        resultWidth = contentWidth;
        resultHeight = contentHeight;
        // Example: content 300 under AT_MOST 250 gives 250, EXACTLY 250 gives 250 whatever the
        // content, and UNSPECIFIED keeps 300.
        switch (specModeWidth) {
            case MeasureSpec.UNSPECIFIED:
                // Parent has imposed no constraint on the width
                // Calculate the size of the view based on its children
                break;
            case MeasureSpec.AT_MOST:
                // Parent has imposed a maximum width constraint for the view
                // Calculate the size of the view based on its children,
                // but don't go greater than the specified size
                resultWidth = Math.min(specSizeWidth, resultWidth);
                break;
            case MeasureSpec.EXACTLY:
                // The width of the view has been exactly specified by the parent
                resultWidth = specSizeWidth;
                break;
            default:
                resultWidth = 0;
                break;
        }

        switch (specModeHeight) {
            case MeasureSpec.UNSPECIFIED:
                // Parent has imposed no constraint on the height
                // Calculate the size of the view based on its children
                break;
            case MeasureSpec.AT_MOST:
                // Parent has imposed a maximum height constraint for the view
                // Calculate the size of the view based on the children,
                // but don't go greater than the specified size
                resultHeight = Math.min(specSizeHeight, resultHeight);
                break;
            case MeasureSpec.EXACTLY:
                // The height of the view has been exactly specified by the parent
                resultHeight = specSizeHeight;
                break;
            default:
                resultHeight = 0;
                break;
        }
        resultWidth = Math.max(0, resultWidth);
        resultHeight = Math.max(0, resultHeight);
        setMeasuredDimension(resultWidth, resultHeight);
    }

    /**
     * pendingLeft tracks the x just past the last kept child, pendingRight the width still free,
     * and pendingTop the tallest kept child including its vertical margins.
     */
    private void measureFlow(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the view size and mode
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Prepare content width measure spec
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Context of the measurement
        int pendingLeft = getPaddingLeft();
        // Free inner width, clamped at zero; example: width 200 with padding 10 and 10 leaves 180.
        int pendingRight = widthSize - (getPaddingLeft() + getPaddingRight());
        if (pendingRight < 0) {
            pendingRight = 0;
        }
        int pendingTop = 0;
        List<View> orderedChildren = measureChildList;
        measureChildList = null;
        if (orderedChildren == null) {
            orderedChildren = new ArrayList<>();
        }
        orderedChildren.clear();
        collectMeasureChildren(orderedChildren);

        // Iterate through all children, measuring them and computing the container size
        boolean isFirstChild = true;
        // GONE children are neither measured nor counted, and isFirstChild turns false only once a
        // child is kept.
        for (View child : orderedChildren) {
            // Measure the child
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int heightSpec = getChildMeasureSpec(
                        heightMeasureSpec,
                        lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom(),
                        lp.height);

                // With no width limit every child with a positive size is kept; pendingRight
                // shrinks here but is never tested in this branch.
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width,
                            MeasureSpec.EXACTLY) : childWidthSpec,
                            heightSpec);

                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    // A child that is zero in either dimension is shrunk to 0x0 and does not count
                    // as first, so no gap is reserved for it.
                    if (childWidth <= 0 || childHeight <= 0) {
                        measureChildAsEmpty(child);
                        continue;
                    }
                    pendingRight -= childWidth;
                    pendingLeft += childWidth;
                    // A gap precedes every kept child after the first: children of 40 and 60 with
                    // gapX 8 advance pendingLeft by 108.
                    if (!isFirstChild) {
                        pendingRight -= gapX;
                        pendingLeft += gapX;
                    }

                    pendingTop = Math.max(pendingTop, childHeight + lp.topMargin + lp.bottomMargin);
                } else {
                    // Once the free width is used up, each remaining child is shrunk to 0x0
                    // without a normal measure.
                    if (pendingRight <= 0) {
                        measureChildAsEmpty(child);
                        continue;
                    }

                    // A fixed lp.width is forced exactly. A nested FlexibleLinearLayout gets
                    // AT_MOST the free width, less the gap unless it is first, so it can drop its
                    // own children to fit. Any other child is measured unconstrained and checked
                    // below.
                    int childWidthSpec1 = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width,
                            MeasureSpec.EXACTLY) :
                            child instanceof FlexibleLinearLayout
                                    ? MeasureSpec.makeMeasureSpec(
                                    Math.max(0, isFirstChild ? pendingRight : pendingRight - gapX),
                                    MeasureSpec.AT_MOST) : childWidthSpec;
                    child.measure(childWidthSpec1, heightSpec);

                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int nextChildExtra = isFirstChild ? 0 : gapX;
                    // Example: 50 px free, gapX 8 and a 45 px non-first child needing 53, so the
                    // child is shrunk to 0x0. The loop goes on, so a later and narrower child can
                    // still be kept.
                    if (childWidth <= 0 || childHeight <= 0 || pendingRight < childWidth + nextChildExtra) {
                        measureChildAsEmpty(child);
                        continue;
                    }
                    if (!isFirstChild) {
                        pendingRight -= gapX;
                        pendingLeft += gapX;
                    }
                    pendingRight -= childWidth;
                    pendingLeft += childWidth;
                    pendingTop = Math.max(pendingTop, childHeight + lp.topMargin + lp.bottomMargin);
                }
                isFirstChild = false;
            }
        }
        // pendingLeft began at the left padding, so only the right padding is added: padding 10
        // and 10, children 40 and 60, and gapX 8 give 128.
        contentWidth = pendingLeft + getPaddingRight();
        contentHeight = pendingTop + getPaddingTop() + getPaddingBottom();

        orderedChildren.clear();
        this.measureChildList = orderedChildren;
    }

    /**
     * Gives a dropped child a 0x0 measured size. layoutChildren then places it as an empty rect
     * and moves no edge for it.
     */
    private void measureChildAsEmpty(View child) {
        child.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    /**
     * Walks the children in the order collectLayoutChildren gives. Since right-gravity children
     * fill leftward from pendingRight, the first of them in the list ends up rightmost.
     */
    private void layoutChildren() {
        int paddingLeft = getPaddingLeft();
        // paddingRight and paddingBottom hold the x of the inner right edge and the y of the inner
        // bottom edge, not the padding sizes.
        int paddingRight = getWidth() - getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getHeight() - getPaddingBottom();

        List<View> orderedChildren = layoutChildList;
        layoutChildList = null;
        if (orderedChildren == null) {
            orderedChildren = new ArrayList<>();
        }
        orderedChildren.clear();
        collectLayoutChildren(orderedChildren);

        int pendingLeft = paddingLeft;
        int pendingRight = paddingRight;

        for (View child : orderedChildren) {
            // If the child is GONE, skip
            final int childVisibility = child.getVisibility();
            if (childVisibility == GONE)
                continue;

            // Get measure size
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            int childLeft;
            int childRight = 0;
            int childTop;
            int childBottom = 0;
            // Layout parameters
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Masking turns START and END into LEFT and RIGHT as absolute sides. An unset gravity
            // matches no case and falls to the default, left placement.
            switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centered in the inner width without regard to pendingLeft or pendingRight,
                    // so it may overlap other children; example: inner edges 10 and 190 and a 60
                    // px child give left 70 and right 130.
                    final int centerPosition = (paddingRight - paddingLeft - childWidth) / 2;
                    childLeft = paddingLeft + centerPosition;
                    childRight = childLeft + childWidth;
                    break;
                case Gravity.RIGHT:
                    childLeft = pendingRight - childWidth;
                    childRight = childLeft + childWidth;
                    // Only a child with width moves the edge, here and for left gravity, so a 0x0
                    // child that was dropped while measuring takes no gap.
                    if (childWidth > 0) {
                        pendingRight = childLeft - gapX;
                    }
                    break;
                case Gravity.LEFT:
                default:
                    childLeft = pendingLeft;
                    childRight = childLeft + childWidth;
                    if (childWidth > 0) {
                        pendingLeft = childRight + gapX;
                    }
                    break;
            }

            switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    // Centered in the inner height, then moved down by topMargin and up by
                    // bottomMargin; example: inner top 0, inner height 40, a 20 px child and
                    // topMargin 4 give top 14.
                    final int centerPosition = (paddingBottom - paddingTop - childHeight) / 2;
                    childTop = paddingTop + centerPosition + lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = paddingBottom - childHeight - lp.bottomMargin;
                    break;
                case Gravity.TOP:
                default:
                    childTop = paddingTop + lp.topMargin;
            }
            childBottom = childTop + childHeight;
            child.layout(childLeft, childTop, childRight, childBottom);
        }
        orderedChildren.clear();
        layoutChildList = orderedChildren;
    }

    /**
     * Sets which children are measured and in what order; the default is child index order. Each
     * view supplied here is cast to FrameLayout.LayoutParams.
     */
    protected void collectMeasureChildren(List<View> children) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            children.add(getChildAt(i));
        }
    }

    protected void collectLayoutChildren(List<View> children) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            children.add(getChildAt(i));
        }
    }

    static {
        checkPkg();
    }

    // Terminates the process if this class cannot be loaded by its name.
    public static void checkPkg() {
        String pkg = "c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . F l e x i b l e L i n e a r L a y o u t";
        pkg = pkg.replace(" ", "");
        try {
            Class.forName(pkg);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
