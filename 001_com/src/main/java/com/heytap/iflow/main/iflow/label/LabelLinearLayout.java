/*
 * Shows a row of LabelView tags built from label models, using FlexibleLinearLayout's one-row
 * layout, so tags that do not fit are dropped. setLabels reuses child views by index, adds new
 * ones only when more labels are needed and hides the rest, then refreshes every child's colors.
 * setOrderRTL switches all children between LEFT and RIGHT gravity, which decides the edge the row
 * starts from. Every child is cast to LabelView, so only LabelViews may be added.
 */
package com.heytap.iflow.main.iflow.label;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.iflow.bean.LabelColor;
import com.heytap.iflow.main.R;
import com.heytap.iflow.model.ILabelModel;

import java.util.List;

public class LabelLinearLayout extends FlexibleLinearLayout {
    /**
     * When true, children get RIGHT gravity, so the parent stacks them from the right edge.
     */
    private boolean orderRtl;

    public LabelLinearLayout(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Acts only on a change: it updates the gravity of the existing children and requests a new
     * layout.
     */
    public void setOrderRTL(boolean rtl) {
        if (orderRtl != rtl) {
            orderRtl = rtl;
            updateChildGravity();
            requestLayout();
        }
    }

    private void updateChildGravity() {
        int count = getChildCount();
        View child;
        FrameLayout.LayoutParams lp;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (!orderRtl) {
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            } else {
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            }
            child.requestLayout();
        }
    }

    private void initialize(Context context) {
    }

    /**
     * Null models and models with empty text are skipped without using a view; example: 3 children
     * and 5 models, one with empty text, reuse the 3 views, add 1 and hide none.
     */
    public void setLabels(List<ILabelModel> listData) {
        int count = getChildCount();
        int dataCount = listData == null ? 0 : listData.size();
        int usedCount = 0;
        for (int i = 0; i < dataCount; i++) {
            ILabelModel model = listData.get(i);
            if (model != null) {
                String label = model.getText();
                LabelColor labelColor = model.getColor();
                if (!TextUtils.isEmpty(label)) {
                    LabelView labelView;
                    if (usedCount < count) {
                        labelView = (LabelView) getChildAt(usedCount);
                    } else {
                        labelView = createLabelView();
                        addView(labelView);
                        // count is refreshed so the hiding loop below also covers the added views.
                        count = getChildCount();
                    }
                    labelView.setVisibility(VISIBLE);
                    labelView.setText(label);
                    labelView.setLabelColor(labelColor);
                    usedCount++;
                }
            }
        }
        // Surplus views are hidden, not removed, so a later call can reuse them.
        for (int i = usedCount; i < count; i++) {
            ((LabelView) getChildAt(i)).setVisibility(GONE);
        }
        refresh();
    }

    /**
     * Reapplies each label's colors, so they follow the night-mode setting at the time of the
     * call.
     */
    public void refresh() {
        int count = getChildCount();
        LabelView labelView;
        for (int i = 0; i < count; i++) {
            labelView = (LabelView) getChildAt(i);
            labelView.update();
        }
    }

    private LabelView createLabelView() {
        Context context = getContext();
        Resources res = context.getResources();
        LabelView labelView = new LabelView(context);
        // Text size is applied in pixels, taken from the dimension resource.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.news_label_text_size));
        labelView.setTextColor(res.getColor(R.color.news_label_text_color_default));
        labelView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A new label takes the gravity of the current order, matching the children that
        // setOrderRTL has already updated.
        lp.gravity = Gravity.CENTER_VERTICAL | (orderRtl ? Gravity.RIGHT : Gravity.LEFT);
        labelView.setLayoutParams(lp);
        return labelView;
    }

    static {
        checkPkg();
    }

    // Terminates the process if this class cannot be loaded by its name.
    public static void checkPkg() {
        String pkg = "c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . L a b e l L i n e a r L a y o u t";
        pkg = pkg.replace(" ", "");
        try {
            Class.forName(pkg);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
