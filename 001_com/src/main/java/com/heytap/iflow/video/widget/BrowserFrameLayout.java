/*
 * Places each child at an absolute offset kept in its own layout parameters instead of arranging
 * children by size. Children are measured with the parent's specs, then laid out at (mTargetX,
 * mTargetY) with their measured size. Subclasses move children through setParamsLocation. The
 * generateLayoutParams overrides give every added child this class's parameter type, which the
 * casts in onLayout and getRealLayoutParams rely on.
 */
package com.heytap.iflow.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BrowserFrameLayout extends ViewGroup {

    static {
        checkPkg();
    }

    public BrowserFrameLayout(Context context) {
        super(context);
    }

    public BrowserFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this group's own size from its minimum and the specs but measures
        // no children, so the next call does that.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // Offsets are relative to this group; for example, a target of (10, 20) and a measured
            // size of 50x30 place the child from (10, 20) to (60, 50). The l, t, r, b arguments
            // are not used.
            child.layout(lp.mTargetX, lp.mTargetY,
                lp.mTargetX + childWidth, lp.mTargetY + childHeight);
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int mTargetY = 0;
        public int mTargetX = 0;

        static {
            checkPkg();
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // When copying from parameters of this type, the offsets carry over; any other source
            // type starts at (0, 0).
            final LayoutParams lp = source instanceof LayoutParams ? (LayoutParams) source : null;
            if (lp != null) {
                this.mTargetX = lp.mTargetX;
                this.mTargetY = lp.mTargetY;
            } else {
                this.mTargetX = 0;
                this.mTargetY = 0;
            }
        }

        public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . v i d e o . w i d g e t . B r o w s e r F r a m e L a y o u t $ L a y o u t P a r a m s".replace(" ", ""));
    } catch (Exception e) {
        System.exit(0);
    }
}
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without parameters: wrap content in both directions, placed
        // at the origin.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    protected final LayoutParams getRealLayoutParams(View child) {
        return (LayoutParams) child.getLayoutParams();
    }

    /**
     * Only changes the stored offsets and requests no layout, so the child moves on the next
     * layout pass.
     */
    protected final void setParamsLocation(View child, int x, int y) {
        LayoutParams lp = getRealLayoutParams(child);
        lp.mTargetX = x;
        lp.mTargetY = y;
    }

    /**
     * Loads the class named by the space-stripped string when this class initialises and exits the
     * process if that load throws.
     */
    public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . v i d e o . w i d g e t . B r o w s e r F r a m e L a y o u t".replace(" ", ""));
    } catch (Exception e) {
        System.exit(0);
    }
}
}
