/*
 * Shows a feed advert with text only and no picture. The nested builder wraps a view from the
 * text-news layout, and the sheet adds nothing to what AbsBaseStyleAdvert binds. The class and its
 * builder both run the name check on first initialization.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.main.R;

public class AdvertStyleTextOnly extends AbsBaseStyleAdvert {
    static {
        // The check runs at first initialization, so the name string must change with any rename.
        checkPkg();
    }

    public AdvertStyleTextOnly(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View root) {
        // Only delegates, because this layout holds no picture to set up.
        super.initView(root);
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d v e r t S t y l e T e x t O n l y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public boolean isAppPanelAdvert() {
        // Always false, so no view type of this style is treated as an app panel advert.
        return false;
    }

    static class TStyleBuilder extends StyleBuilder {
        static {
            checkPkg();
        }

        TStyleBuilder(Context context, ViewGroup parent, int style) {
            super(context, parent, style);
        }

        @Override
        AbsStyleSheet createSheet() {
            return createTextOnlySheet();
        }

        @Override
        int getLayoutId() {
            // This layout name has no advert in it, so it may be shared with the text news style;
            // edits to it can affect both.
            return R.layout.news_style_text_news;
        }

        AdvertStyleTextOnly createTextOnlySheet() {
            return new AdvertStyleTextOnly(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // The $ separator makes this the nested builder's binary name.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d v e r t S t y l e T e x t O n l y $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
