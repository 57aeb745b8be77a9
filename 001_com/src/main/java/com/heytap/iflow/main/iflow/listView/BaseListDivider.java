/*
 * Draws a solid themed color band between adjacent RecyclerView items and reserves room for it.
 * The orientation, fixed at construction, picks both the offset side in getItemOffsets and the
 * draw routine in onDraw. Size and padding start at zero and are set afterwards through
 * setDividerSize and setPadding, so nothing shows until a size is given.
 */
package com.heytap.iflow.main.iflow.listView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.main.R;

public class BaseListDivider extends RecyclerView.ItemDecoration {

    private int mOrientation;
    /**
     * Thickness in pixels, used both for the space reserved around each item and for the drawn
     * band.
     */
    private int dividerSize;
    /**
     * Insets on the cross axis: left and right for a vertical list, top and bottom for a
     * horizontal one.
     */
    private int paddingStart;
    private int paddingEnd;
    private Drawable divider;

    static {
        checkPkg();
    }

    public BaseListDivider(Context context, int orientation) {
        // The color is resolved once from the theme at construction; a later theme change does not
        // reach an existing divider.
        divider = new ColorDrawable(
                ThemeResourcesHelper.getColor(context, R.color.iflow_common_title_divider)
        );
        setOrientation(orientation);
        measureDivider(orientation);
    }

    private void measureDivider(int orientation) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            divider.getIntrinsicHeight();
        } else {
            divider.getIntrinsicWidth();
        }
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setPadding(int paddingStart, int paddingEnd) {
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Every item, including the last, gets dividerSize of space below it (vertical) or to its
     * right (horizontal), even though no band is drawn after the last item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    /**
     * Rejects anything other than the two LinearLayoutManager constants, so onDraw and
     * getItemOffsets need only an if/else.
     */
    private void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = paddingStart;
        final int right = parent.getWidth() - paddingEnd;

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so n attached children get n-1 bands; with zero or
        // one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the rounded translationY makes the band follow an item while it animates.
            // Example: bottom 200, margin 4 and translation 2.6 give top 207 and, with dividerSize
            // 2, bottom 209.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(child.getTranslationY());
            final int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = paddingStart;
        final int bottom = parent.getHeight() - paddingEnd;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same placement as drawVertical turned sideways: the band starts after the child's
            // right edge plus its right margin and rounded translationX.
            final int left = child.getRight() + params.rightMargin +
                    Math.round(child.getTranslationX());
            final int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . l i s t V i e w . B a s e L i s t D i v i d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
