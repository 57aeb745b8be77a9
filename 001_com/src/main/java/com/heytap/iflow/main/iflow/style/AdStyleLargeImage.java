/*
 * Shows a feed advert as one large picture. The nested builder wraps a view from the one-image
 * layout in this sheet. initView sets up the picture once with the large recommended size, corner
 * radius and placeholder, and bindData loads the feed's first picture URL on each bind. The class
 * and its builder both run the name check when they are first initialized.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.image.KeepRatioImageView;
import com.heytap.iflow.main.R;

public class AdStyleLargeImage extends AbsBaseStyleAdvert {
    private KeepRatioImageView largeImage;

    static {
        // This runs when the class is first initialized, so renaming or moving the class without
        // editing the string in checkPkg ends the process.
        checkPkg();
    }

    public AdStyleLargeImage(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        largeImage = Views.findViewById(root, R.id.news_image);
        // The recommended width and height come from integer resources, with the width first.
        largeImage.setDimen(getInteger(R.integer.iflow_large_image_recommend_width),
                getInteger(R.integer.iflow_large_image_recommend_height));
        largeImage.setCorner(imageRadius);
        largeImage.setPlaceholderImage(createPlaceholder());
    }

    @Override
    protected void bindData() {
        super.bindData();

        // initView must already have run so that largeImage is set. The URL goes to the view
        // unchanged.
        String url = feed.getFirstPicUrl();
        largeImage.setImageURI(url);
    }

    @Override
    public void onThemeChanged(int theme) {
        super.onThemeChanged(theme);
    }

    @Override
    public boolean isAppPanelAdvert() {
        // Only the panel and dpanel large-image view types give true; the plain large-image advert
        // type gives false.
        return getItemViewType() == StyleConstant.STYLE_PANEL_ADVERT_LARGE_IMAGE
                || getItemViewType() == StyleConstant.STYLE_DPANEL_ADVERT_LARGE_IMAGE;
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            // With the spaces removed, the string is this class's fully qualified name. Since the
            // call comes from the static initializer, the class is already being initialized on
            // this thread.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d S t y l e L a r g e I m a g e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Supplies the layout and the sheet type that StyleBuilder needs for the large-image advert
     * styles.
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
            return createLargeImageSheet();
        }

        @Override
        int getLayoutId() {
            // AdvertStyleVideo uses this layout too, so the ids looked up in initView must stay in
            // it.
            return R.layout.news_style_one_image;
        }

        AdStyleLargeImage createLargeImageSheet() {
            return new AdStyleLargeImage(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // A nested class's binary name separates the outer and inner names with $, so this
                // string must match that form.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d S t y l e L a r g e I m a g e $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
