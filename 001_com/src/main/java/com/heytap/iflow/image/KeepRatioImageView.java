/*
 * An AutoImageView whose height follows a width-to-height ratio set with setDimen, taking its
 * width from the measure spec.
 */
package com.heytap.iflow.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class KeepRatioImageView extends AutoImageView {
    private int mDimenW;
    private int mDimenH;

    public KeepRatioImageView(Context context) {
        super(context);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is width * h / w with integer division, so setDimen(16, 9) and a width of 1080
        // give 607. The spec size is used whatever its mode, and a zero or negative dimension
        // falls back to the normal measure.
        if (mDimenW > 0 && mDimenH > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, mDimenH * width / mDimenW);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDimen(int w, int h) {
        // Layout is requested only when the ratio changes.
        if (mDimenW != w || mDimenH != h) {
            mDimenW = w;
            mDimenH = h;
            requestLayout();
        }
    }

    // Exits the process if this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . i m a g e . K e e p R a t i o I m a g e V i e w ".replace(" ", ""));
        }
        catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
