/*
 * Applies theme colors to an inflated network-failure layout: after inflation it finds the main
 * title, subtitle and settings text by id and colors them from ThemeResourcesHelper as title,
 * description and active text. It keeps no state; a static initializer runs checkPkg when the
 * class is initialized.
 */
package com.heytap.iflow.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.main.R;

public class IFlowNetWorkFailLayout extends LinearLayout {

    public IFlowNetWorkFailLayout(Context context) {
        super(context);
    }

    public IFlowNetWorkFailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFlowNetWorkFailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Each of the three ids must be present in the inflated layout, or findViewById returns
        // null and setTextColor throws NullPointerException.
        super.onFinishInflate();
        TextView tvTitle = findViewById(R.id.net_fail_main_title);
        tvTitle.setTextColor(ThemeResourcesHelper.getColor(getContext(), R.color.iflow_common_title_text_color));

        TextView tvSubTitle = findViewById(R.id.net_fail_sub_title);
        tvSubTitle.setTextColor(ThemeResourcesHelper.getColor(getContext(), R.color.iflow_common_desc_text_color));

        TextView tvButton = findViewById(R.id.net_fail_setting);
        tvButton.setTextColor(ThemeResourcesHelper.getColor(getContext(), R.color.iflow_common_text_active_color));
    }

    /**
     * Looks up the class named by the literal once spaces are removed, and exits the process with
     * status 0 if the lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName(("c o m . h e y t a p . i f l o w . m a i n" +
                    " . u i . I F l o w N e t W o r k F a i l L a y o u t ").replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {checkPkg();}

}
