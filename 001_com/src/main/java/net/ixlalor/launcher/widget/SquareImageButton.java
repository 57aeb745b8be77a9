/*
 * Image button that measures itself as a square. onMeasure resolves default sizes for both axes
 * and picks the height when the width is at least as large, otherwise the width. It then measures
 * with that one spec and size on both axes.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

public class SquareImageButton extends AppCompatImageButton {
    public SquareImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Measure as a square using the spec of the smaller side
        if (width >= height) {
            widthMeasureSpec = heightMeasureSpec;
            width = height;
        }

        // For example, a 120 by 80 resolution becomes 80 by 80; the square size overrides whatever
        // super.onMeasure set.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
