/*
 * Shows a feed advert as a row of three pictures. The nested builder wraps a view from the
 * three-image layout in this sheet. initView gives each of the three views the same corner radius
 * and its own placeholder, and bindData fills them from the first three entries of the feed's
 * picture list. The class and its builder both run the name check on first initialization.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.bean.Picture;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.image.AutoImageView;
import com.heytap.iflow.main.R;

public class AdStyleThreeImage extends AbsBaseStyleAdvert {
    private AutoImageView firstImage;
    private AutoImageView secondImage;
    private AutoImageView thirdImage;

    static {
        // Runs at first initialization; renaming the class without editing the string in checkPkg
        // ends the process.
        checkPkg();
    }

    public AdStyleThreeImage(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        // No setDimen call is made here, unlike the single-picture styles, so these views keep
        // whatever sizing their type and layout give them.
        firstImage = Views.findViewById(root, R.id.image0);
        firstImage.setCorner(imageRadius);
        // Each view gets its own placeholder from a separate createPlaceholder call.
        firstImage.setPlaceholderImage(createPlaceholder());

        secondImage = Views.findViewById(root, R.id.image1);
        secondImage.setCorner(imageRadius);
        secondImage.setPlaceholderImage(createPlaceholder());

        thirdImage = Views.findViewById(root, R.id.image2);
        thirdImage.setCorner(imageRadius);
        thirdImage.setPlaceholderImage(createPlaceholder());
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Three pictures are required. A null list, or a size of 0, 1 or 2, returns before any
        // view is touched, so the views keep whatever they already show.
        if (null == feed.getPics() || feed.getPics().size() <= 2) {
            return;
        }
        // Only indexes 0 to 2 are read, so with five pictures the last two are ignored.
        Picture first = feed.getPics().get(0);
        Picture second = feed.getPics().get(1);
        Picture third = feed.getPics().get(2);
        // A null entry in the list becomes an empty URL rather than a null dereference.
        String url0 = first == null ? "" : first.url;
        String url1 = second == null ? "" : second.url;
        String url2 = third == null ? "" : third.url;

        firstImage.setImageURI(url0);
        secondImage.setImageURI(url1);
        thirdImage.setImageURI(url2);
    }

    @Override
    public void onThemeChanged(int theme) {
        super.onThemeChanged(theme);
    }

    @Override
    public boolean isAppPanelAdvert() {
        // Both the panel and the dpanel three-image types count as app panel adverts;
        // STYLE_ADVERT_THREE_IMAGE does not.
        return getItemViewType() == StyleConstant.STYLE_PANEL_ADVERT_THREE_IMAGE
                || getItemViewType() == StyleConstant.STYLE_DPANEL_ADVERT_THREE_IMAGE;
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d S t y l e T h r e e I m a g e "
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
            return createThreeImageSheet();
        }

        @Override
        int getLayoutId() {
            // The layout must contain image0, image1 and image2 for initView to find them.
            return R.layout.news_style_three_image;
        }

        AdStyleThreeImage createThreeImageSheet() {
            return new AdStyleThreeImage(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // This string must match the nested builder's binary name, which joins the two
                // names with $.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d S t y l e T h r e e I m a g e $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
