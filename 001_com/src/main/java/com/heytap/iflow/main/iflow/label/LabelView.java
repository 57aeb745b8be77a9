/*
 * Shows a tag whose background fill and text color come from a LabelColor. Each time the colors
 * are applied, it picks the night-mode or default pair from ThemeConfig. setLabelColor stores a
 * color and applies it, and update reapplies it, which picks up a changed night-mode setting.
 * Until a LabelColor is held, the resource background and the text color stay as they are.
 */
package com.heytap.iflow.main.iflow.label;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.heytap.iflow.bean.LabelColor;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.main.R;

public class LabelView extends TextView {
    private LabelColor labelColor;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        resetLabelColor();
        setBackgroundResource(R.drawable.iflow_label_view_bg);
        setIncludeFontPadding(false);
        applyLabelColor();
    }

    private void resetLabelColor() {
        if (labelColor != null) {
            labelColor.reset(getResources());
        }
    }

    public void update() {
        applyLabelColor();
    }

    public void setLabelColor(LabelColor labelColor) {
        // A null argument keeps the current LabelColor and calls its reset with this view's
        // resources before reapplying it; with no color held, nothing changes.
        if (labelColor == null) {
            resetLabelColor();
        } else {
            this.labelColor = labelColor;
        }
        applyLabelColor();
    }

    private void applyLabelColor() {
        if (labelColor != null) {
            // The background must be a GradientDrawable or the cast fails. mutate lets this view
            // change the color without altering other drawables loaded from the same resource.
            GradientDrawable bgDrawable = (GradientDrawable) getBackground().mutate();
            // The alpha evaluates to 16 + 8 + 1 = 25 of 255.
            bgDrawable.setAlpha(1 << 4 | 1 << 3 | 1 << 0);
            if (ThemeConfig.isNightMode(getContext())) {
                bgDrawable.setColor(labelColor.mBackColorNightmd);
                setTextColor(labelColor.mTextColorNightmd);
            } else {
                bgDrawable.setColor(labelColor.mBackColorDefault);
                setTextColor(labelColor.mTextColorDefault);
            }
            postInvalidate();
        }
    }

    static {
        checkPkg();
    }

    // Terminates the process if this class cannot be loaded by its name.
    public static void checkPkg() {
        String pkg = "c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . L a b e l V i e w";
        pkg = pkg.replace(" ", "");
        try {
            Class.forName(pkg);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
