/*
 * Vertical list divider whose thickness and start and end insets come from the news list dimension
 * resources.
 */
package com.heytap.iflow.main.iflow.listView;

import android.content.Context;
import android.content.res.Resources;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.heytap.iflow.main.R;

public class IFlowDivider extends BaseListDivider {

    static {
        checkPkg();
    }

    public IFlowDivider(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
        init(context);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        // Size and padding are set right after the base constructor, so they are in place before
        // the decoration is attached to a list and drawn.
        setDividerSize(res.getDimensionPixelSize(R.dimen.news_list_divider_height));
        setPadding(
                res.getDimensionPixelSize(R.dimen.news_sheet_padding_start),
                res.getDimensionPixelSize(R.dimen.news_sheet_padding_end)
        );
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . l i s t V i e w . I F l o w D i v i d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
