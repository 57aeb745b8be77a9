package com.google.android.material.bottomappbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The vendor's bottom action bar: a Toolbar (an activity can make it its action bar, so its menu
 * shows here) with a divider along its top edge.
 */
public class BottomActionbar extends Toolbar {
    private Drawable mDivider;

    public BottomActionbar(Context context) {
        this(context, null);
    }

    public BottomActionbar(Context context, AttributeSet attrs) {
        // Passing toolbarStyle as the default style attribute lets the theme's toolbar style apply
        // to bars inflated from XML.
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public BottomActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The divider comes from the theme's listDivider; the array must be recycled, and only
        // after the drawable has been read from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        setWillNotDraw(false);
    }

    public void removeDivider() {
        mDivider = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children, so it sits over anything laid out at the top
        // edge.
        super.dispatchDraw(canvas);
        if (mDivider != null) {
            // A drawable with no intrinsic height reports -1, and max still gives a 1 px line
            // across the full width.
            mDivider.setBounds(0, 0, getWidth(), Math.max(1, mDivider.getIntrinsicHeight()));
            mDivider.draw(canvas);
        }
    }
}
