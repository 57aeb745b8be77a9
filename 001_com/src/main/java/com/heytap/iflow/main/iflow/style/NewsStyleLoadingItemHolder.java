/*
 * Holds the four placeholder blocks of one loading skeleton item and gives each a themed
 * background when it is built. Each block is found by id within the item view. Its drawable id
 * goes through ThemeResourcesHelper.getThemeId with the "drawable" type before being set as the
 * background. A static block runs checkPkg, which exits the process if the lookup fails.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

class NewsStyleLoadingItemHolder {
    View descBlock;
    View titleBlock;
    View sourceView;
    View imageBlock;

    static {
        checkPkg();
    }

    NewsStyleLoadingItemHolder(View view) {
        // The ids image0, image1, image2 and image4 fill the image, title, source and description
        // fields; image3 is not looked up.
        imageBlock = Views.findViewById(view, R.id.image0);
        titleBlock = Views.findViewById(view, R.id.image1);
        sourceView = Views.findViewById(view, R.id.image2);
        descBlock = Views.findViewById(view, R.id.image4);

        Context context = view.getContext();
        Resources res = view.getContext().getResources();

        imageBlock.setBackgroundResource(
                ThemeResourcesHelper.getThemeId(
                        context, res, R.drawable.shape_news_list_loading_image_bg, "drawable"));

        // The title and source blocks share the same text background drawable, and only the
        // description uses its own desc drawable.
        titleBlock.setBackgroundResource(
                ThemeResourcesHelper.getThemeId(
                        context, res, R.drawable.shape_news_list_loading_text_bg, "drawable"));

        sourceView.setBackgroundResource(
                ThemeResourcesHelper.getThemeId(
                        context, res, R.drawable.shape_news_list_loading_text_bg, "drawable"));

        descBlock.setBackgroundResource(
                ThemeResourcesHelper.getThemeId(
                        context, res, R.drawable.shape_news_list_loading_text_desc_bg, "drawable"));
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            // Spaces are stripped from the literal first; any Exception during the lookup ends the
            // process with status 0.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e L o a d i n g I t e m H o l d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
