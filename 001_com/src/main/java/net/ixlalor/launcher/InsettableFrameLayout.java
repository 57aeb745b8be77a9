package net.ixlalor.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that passes the system bar insets it is given on to its children: an
 * {@link Insettable} child lays itself out in them, any other child has its margins moved by
 * them unless its layout params ignore insets.
 */
public class InsettableFrameLayout extends FrameLayout implements Insettable,
        ViewGroup.OnHierarchyChangeListener {

    protected Rect mInsets = new Rect();

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(this);
    }

    public void setFrameLayoutChildInsets(View child, Rect newInsets, Rect oldInsets) {
        // Every child must carry this class's LayoutParams; checkLayoutParams and
        // generateLayoutParams turn other params into them.
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(newInsets);
        } else if (!lp.ignoreInsets) {
            // Margins move by the change of the insets, so a margin set in the layout is kept: a
            // top margin of 10 becomes 34 when the top inset goes from 0 to 24, then 40 when it
            // goes to 30.
            lp.topMargin += (newInsets.top - oldInsets.top);
            lp.leftMargin += (newInsets.left - oldInsets.left);
            lp.rightMargin += (newInsets.right - oldInsets.right);
            lp.bottomMargin += (newInsets.bottom - oldInsets.bottom);
        }
        // This runs for an Insettable child too, and asks for a new layout with the params.
        child.setLayoutParams(lp);
    }

    @Override
    public void setInsets(Rect insets) {
        // Equal insets return here, so the children are not laid out again for nothing.
        if (insets.equals(mInsets)) {
            return;
        }
        final int n = getChildCount();
        for (int i = 0; i < n; i++) {
            setFrameLayoutChildInsets(getChildAt(i), insets, mInsets);
        }
        // The stored insets change only after the loop, since the children's margins move by the
        // difference from them.
        mInsets.set(insets);
    }

    /**
     * This is the frame's own rect, not a copy.
     */
    public Rect getInsets() {
        return mInsets;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        /** The child keeps its margins whatever the insets are. */
        public boolean ignoreInsets = false;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (parent == this) {
            // A new child has had no insets yet, so it moves by the full current insets.
            setFrameLayoutChildInsets(child, mInsets, new Rect());
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
