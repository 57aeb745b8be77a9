/*
 * Turns a feed item view type into a ready sheet. createSheet picks the builder for the type,
 * hands it the item handler given at construction, and returns what buildSheet gives. Several view
 * types share one builder, for example both large-image news and video news use
 * NewsStyleLargeImage. A type with no case of its own is logged as an error and gets the dynamic
 * style.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.ViewGroup;

import com.heytap.browser.platform.bean.IStyleSheet;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.constant.StyleConstant;

/**
 * Creates the style sheet that matches a feed item view type.
 */
public class IFlowSheetFactory implements IStyleSheet {
    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used, and that null is then passed to every
     * builder.
     */
    private IStyleNewsItemHandler newsItemHandler;

    static {
        // Runs at first initialization; the string in checkPkg must change with any rename.
        checkPkg();
    }

    public IFlowSheetFactory(Context context, IStyleNewsItemHandler handler) {
        this.mContext = context;
        this.newsItemHandler = handler;
    }

    public IFlowSheetFactory(Context context) {
        this.mContext = context;
    }

    /**
     * The handler is set on each builder before buildSheet is called, so a sheet built here has
     * the same handler as the factory.
     */
    public AbsStyleSheet createSheet(ViewGroup parent, int style) {
        switch (style) {
            case StyleConstant.STYLE_SHEET_LARGE_IMAGE:
            // Video news items use the large-image news builder; the style value is passed on, so
            // the builder can tell the two apart.
            case StyleConstant.STYLE_SHEET_VIDEO:
                NewsStyleLargeImage.TStyleBuilder builder =
                        new NewsStyleLargeImage.TStyleBuilder(mContext, parent, style);

                builder.setItemHandler(newsItemHandler);
                return builder.buildSheet();
            case StyleConstant.STYLE_SHEET_IMAGE_RIGHT:
                NewsStyleImageRight.TStyleBuilder newsRightImageBuilder = new NewsStyleImageRight.TStyleBuilder(mContext, parent, style);
                newsRightImageBuilder.setItemHandler(newsItemHandler);
                return newsRightImageBuilder.buildSheet();
            // The plain and the panel right-image advert types share one builder. The sheet's
            // isAppPanelAdvert separates them later by item view type.
            case StyleConstant.STYLE_ADVERT_RIGHT_IMAGE:
            case StyleConstant.STYLE_PANEL_ADVERT_RIGHT_IMAGE:
                AdStyleRightImage.TStyleBuilder rightImageBuilder = new AdStyleRightImage.TStyleBuilder(mContext, parent, style);
                rightImageBuilder.setItemHandler(newsItemHandler);
                return rightImageBuilder.buildSheet();
            // All three three-image advert types share one builder.
            case StyleConstant.STYLE_ADVERT_THREE_IMAGE:
            case StyleConstant.STYLE_DPANEL_ADVERT_THREE_IMAGE:
            case StyleConstant.STYLE_PANEL_ADVERT_THREE_IMAGE:
                AdStyleThreeImage.TStyleBuilder threeImageBuilder = new AdStyleThreeImage.TStyleBuilder(mContext, parent, style);
                threeImageBuilder.setItemHandler(newsItemHandler);
                return threeImageBuilder.buildSheet();
            case StyleConstant.STYLE_ADVERT_TEXT_ONLY:
                AdvertStyleTextOnly.TStyleBuilder textOnlyStyleBuilder =
                        new AdvertStyleTextOnly.TStyleBuilder(mContext, parent, style);
                textOnlyStyleBuilder.setItemHandler(newsItemHandler);
                return textOnlyStyleBuilder.buildSheet();
            // The plain, dpanel and panel large-image advert types share one builder.
            case StyleConstant.STYLE_ADVERT_LARGE_IMAGE:
            case StyleConstant.STYLE_DPANEL_ADVERT_LARGE_IMAGE:
            case StyleConstant.STYLE_PANEL_ADVERT_LARGE_IMAGE:
                AdStyleLargeImage.TStyleBuilder largeImageBuilder = new AdStyleLargeImage.TStyleBuilder(mContext, parent, style);
                largeImageBuilder.setItemHandler(newsItemHandler);
                return largeImageBuilder.buildSheet();
            case StyleConstant.STYLE_LOCAL_LOADING:
                NewsStyleLoading.TStyleBuilder loadingStyleBuilder = new NewsStyleLoading.TStyleBuilder(mContext, parent, style);
                loadingStyleBuilder.setItemHandler(newsItemHandler);
                return loadingStyleBuilder.buildSheet();
            case StyleConstant.STYLE_LOCAL_NET_FAILED:
                LocalStyleNetFailed.TStyleBuilder networkFailStyleBuilder = new LocalStyleNetFailed.TStyleBuilder(mContext, parent, style);
                networkFailStyleBuilder.setItemHandler(newsItemHandler);
                return networkFailStyleBuilder.buildSheet();
            case StyleConstant.STYLE_SHEET_TEXT_NEWS:
            case StyleConstant.STYLE_SHEET_HEAD_TEXT_NEWS:
                NewsStyleTextOnly.TStyleBuilder textOnlyBuilder = new NewsStyleTextOnly.TStyleBuilder(mContext, parent, style);
                textOnlyBuilder.setItemHandler(newsItemHandler);
                return textOnlyBuilder.buildSheet();
            case StyleConstant.STYLE_SHEET_THREE_IMAGES:
                NewsStyleImageThree.TStyleBuilder newsThreeImageBuilder = new NewsStyleImageThree.TStyleBuilder(mContext, parent, style);
                newsThreeImageBuilder.setItemHandler(newsItemHandler);
                return newsThreeImageBuilder.buildSheet();
            // A new view type without its own case falls here: it logs an error and gets the
            // dynamic sheet instead of failing.
            default:
                Log.e("IFlowSheetFactory", "Create dynamic type[%d]", style);
                // setItemHandler returns the builder here, so the calls can be chained.
                return new NewsStyleDynamic.TStyleBuilder(mContext, parent, style).setItemHandler(newsItemHandler).buildSheet();
        }
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            // With the spaces removed, this is the factory's fully qualified name.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . I F l o w S h e e t F a c t o r y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
