/*
 * Shows a feed advert whose picture sits beside the text. The nested builder wraps a view from the
 * right-image layout in this sheet. initView gives the picture the small recommended size, corner
 * radius and placeholder, and bindData loads the feed's first picture URL on each bind. The class
 * and its builder each run the name check at first initialization.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.image.KeepRatioImageView;
import com.heytap.iflow.main.R;

public class AdStyleRightImage extends AbsBaseStyleAdvert {
    private KeepRatioImageView keepRatioImage;

    static {
        // Runs at first initialization, so the class name in checkPkg has to follow any rename or
        // move of this class.
        checkPkg();
    }

    public AdStyleRightImage(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        keepRatioImage = Views.findViewById(root, R.id.news_image);
        // The small-image resources are used here, so this picture takes a different size than the
        // large-image styles.
        keepRatioImage.setDimen(getInteger(R.integer.iflow_small_image_recommend_width),
                getInteger(R.integer.iflow_small_image_recommend_height));
        keepRatioImage.setCorner(imageRadius);
        keepRatioImage.setPlaceholderImage(createPlaceholder());
    }

    @Override
    protected void bindData() {
        super.bindData();

        // The first picture URL is passed to the view as it comes from the feed.
        String url = feed.getFirstPicUrl();
        keepRatioImage.setImageURI(url);
    }

    @Override
    public void onThemeChanged(int theme) {
        super.onThemeChanged(theme);
    }

    @Override
    public boolean isAppPanelAdvert() {
        // Unlike the large and three-image styles, this one has a single panel type;
        // STYLE_ADVERT_RIGHT_IMAGE gives false.
        return getItemViewType() == StyleConstant.STYLE_PANEL_ADVERT_RIGHT_IMAGE;
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d S t y l e R i g h t I m a g e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * The factory maps both the plain and the panel right-image advert types to this builder.
     */
    static class TStyleBuilder extends StyleBuilder {
        static {
            checkPkg();
        }

        TStyleBuilder(Context context, ViewGroup parent, int style) {
            super(context, parent, style);
        }

        @Override
        AbsStyleSheet createSheet() {
            return createRightImageSheet();
        }

        @Override
        int getLayoutId() {
            // This layout must hold a view with id news_image, which initView looks up.
            return R.layout.news_style_image_right;
        }

        AdStyleRightImage createRightImageSheet() {
            return new AdStyleRightImage(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // The $ form is the nested builder's binary name, so this string has to change if
                // either class is renamed.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d S t y l e R i g h t I m a g e $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
