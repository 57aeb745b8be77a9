/*
 * Fallback sheet that the factory uses for any view type with no case of its own. It overrides
 * nothing from AbsBaseStyleLocal and only brings its own layout. The class and its builder both
 * run the name check on first initialization.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.main.R;

public class NewsStyleDynamic extends AbsBaseStyleLocal {
    static {
        // Runs at first initialization; the name string must change with any rename.
        checkPkg();
    }

    public NewsStyleDynamic(Context context, View view) {
        super(context, view);

    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e D y n a m i c "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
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
            return createDynamicSheet();
        }

        @Override
        int getLayoutId() {
            // Every unmatched view type is shown with this one layout.
            return R.layout.news_style_dynamic;
        }

        NewsStyleDynamic createDynamicSheet() {
            return new NewsStyleDynamic(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // This string must match the nested builder's binary name, which joins the two
                // names with $.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e D y n a m i c $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

    }
}
