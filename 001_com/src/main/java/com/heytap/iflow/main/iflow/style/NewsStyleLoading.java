/*
 * Shows a placeholder block while the feed loads: eight skeleton items inside a shimmer layout,
 * not clickable. initView wraps each of the eight item views in a NewsStyleLoadingItemHolder,
 * chooses night or day shimmer colours, and marks the row as not recyclable. The shimmer is built
 * with auto-start off, so it moves only once bindData starts it. Static blocks in the class and
 * builder run checkPkg, which exits the process on a failed lookup.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ui.widget.shimmer.ColorShimmerFrameLayout;
import com.heytap.iflow.common.ui.widget.shimmer.Shimmer;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;

public class NewsStyleLoading extends AbsBaseStyleLocal {

    static {
        checkPkg();
    }

    static class TStyleBuilder extends StyleBuilder {
        static {
            checkPkg();
        }

        TStyleBuilder(Context context, ViewGroup container, int style) {
            super(context, container, style);
        }

        @Override
        int getLayoutId() {
            return R.layout.news_style_loading;
        }

        @Override
        AbsStyleSheet createSheet() {
            return newStyle();
        }

        NewsStyleLoading newStyle() {
            return new NewsStyleLoading(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // The builder's nested name is checked with spaces removed; any Exception exits
                // with status 0.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e L o a d i n g $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private ColorShimmerFrameLayout shimmerLayout;
    /**
     * Holds exactly eight entries, matching the eight item ids filled in initView. Each holder
     * themes its own blocks in its constructor.
     */
    final NewsStyleLoadingItemHolder itemHolders[] = new NewsStyleLoadingItemHolder[8];

    public NewsStyleLoading(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View view) {
        shimmerLayout = Views.findViewById(view, R.id.style_sheet_content);
        itemHolders[0] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item1));
        itemHolders[1] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item2));
        itemHolders[2] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item3));
        itemHolders[3] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item4));
        itemHolders[4] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item5));
        itemHolders[5] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item6));
        itemHolders[6] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item7));
        itemHolders[7] = new NewsStyleLoadingItemHolder(view.findViewById(R.id.style_sheet_item8));

        // The colour pair is chosen once, from the night-mode setting at the moment the view is
        // set up.
        if(ThemeConfig.isNightMode(mContext)) {
            applyShimmer(R.color.iflow_loading_image_ng, R.color.iflow_loading_image_highlight_ng);
        }else{
            applyShimmer(R.color.iflow_loading_image, R.color.iflow_loading_image_highlight);
        }

        //不回收该布局
        setIsRecyclable(false);
    }

    @Override
    protected boolean isClickable() {
        // Loading rows report that they cannot be clicked.
        return false;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Because applyShimmer turns auto-start off, the animation begins only here, after the
        // base bind has run.
        shimmerLayout.startShimmer();
    }

    private void applyShimmer(int colorBase, int colorHighlight) {
        Shimmer.ColorHighlightBuilder shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        // Colours are resolved from resource ids through Resources.getColor. The base colour uses
        // the setter that drops its original alpha, and the duration is 1800.
        shimmerBuilder.setDuration(1800)
                .setAutoStart(false)
                .setBaseColorWithoutOriginAlpha(mContext.getResources().getColor(colorBase))
                .setHighlightColor(mContext.getResources().getColor(colorHighlight));
        shimmerLayout.setShimmer(shimmerBuilder.build());
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            // The literal loses its spaces before Class.forName; any Exception exits the process
            // with status 0.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e L o a d i n g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
