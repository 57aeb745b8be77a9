/*
 * A TextView label whose background drawable is filled with a LabelColor's background color at low
 * alpha and whose text uses that color's text color. Colors are reset from resources at
 * construction and applied again whenever setLabelColor is called or the theme mode changes.
 */
package com.heytap.iflow.video.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.heytap.iflow.bean.LabelColor;
import com.heytap.iflow.video.R;

public class LabelView extends TextView {

    /**
     * Owned by this view; incoming colors are copied field by field, so the caller's object is not
     * kept.
     */
    private final LabelColor mLabelColor = new LabelColor();
    private int mMode;

    static {
        checkPkg();
    }

    public LabelView(Context context) {
        super(context);
        initialize(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        resetLabelColor();

        setBackgroundResource(R.drawable.label_view_bg);
        // Starting at mode 1 means a later setThemeMode(1) does nothing.
        mMode = 1;
        doUpdateInternal(mMode);
    }

    private void resetLabelColor() {
        mLabelColor.reset(getResources());
    }

    public void setLabelColor(LabelColor labelColor) {
        // A non-null color is copied in; null resets to the defaults, and in both cases
        // the current colors are reapplied.
        if (labelColor == null) {
            resetLabelColor();
        } else {
            mLabelColor.mBackColorDefault = labelColor.mBackColorDefault;
            mLabelColor.mTextColorDefault = labelColor.mTextColorDefault;
        }

        doUpdateInternal(mMode);
    }

    public void setThemeMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            doUpdateInternal(mode);
        }
    }

    private void doUpdateInternal(int mode) {
        // The mode argument is not used; the same two colors are applied for any mode.
        final LabelColor labelColor = mLabelColor;
        // mutate keeps this tint from changing other views that share the drawable's state; the
        // cast requires label_view_bg to be a GradientDrawable.
        GradientDrawable background = (GradientDrawable) getBackground().mutate();
        // Integer division gives 25 out of 255, about 10 percent opacity.
        background.setAlpha(255 / 10);
        background.setColor(labelColor.mBackColorDefault);
        setTextColor(labelColor.mTextColorDefault);
        postInvalidate();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . v i e w . L a b e l V i e w ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
