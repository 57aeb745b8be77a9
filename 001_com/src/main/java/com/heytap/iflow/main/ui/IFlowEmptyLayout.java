/*
 * Applies theme resources to an inflated empty-list layout: once inflation finishes, it finds the
 * image and two text children by id and sets a themed drawable and title and description colors
 * from ThemeResourcesHelper. A static initializer runs checkPkg when the class is initialized.
 */
package com.heytap.iflow.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.main.R;

/**
 *  列表空布局
 */
public class IFlowEmptyLayout extends LinearLayout {

    public IFlowEmptyLayout(Context context) {
        super(context);
    }

    public IFlowEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFlowEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain all three ids; a missing one makes findViewById return
        // null and the next call throw NullPointerException.
        super.onFinishInflate();
        ImageView imageView = findViewById(R.id.empty_image);
        imageView.setImageDrawable(ThemeResourcesHelper.getDrawable(getContext(), R.drawable.iflow_empty));

        TextView tvTips = findViewById(R.id.empty_text);
        tvTips.setTextColor(ThemeResourcesHelper.getColor(getContext(), R.color.iflow_common_title_text_color));

        TextView tvSubTips = findViewById(R.id.empty_sub_title);
        tvSubTips.setTextColor(ThemeResourcesHelper.getColor(getContext(), R.color.iflow_common_desc_text_color));
    }

    /**
     * Looks up the class named by the literal once spaces are removed, and exits the process with
     * status 0 if that lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName(("c o m . h e y t a p . i f l o w . m a i n" +
                    " . u i . I F l o w E m p t y L a y o u t ").replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {checkPkg();}
}
