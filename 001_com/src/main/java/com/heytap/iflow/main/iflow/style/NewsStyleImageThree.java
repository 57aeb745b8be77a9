/*
 * Shows a news item as a row of three pictures. The builder inflates the three-image layout and
 * wraps it in this sheet. initView gives all three image views the same corner radius and
 * placeholder, and bindData loads the feed's first three picture URLs into them in order. Static
 * blocks run checkPkg, which ends the process if its lookup fails.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.bean.Picture;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.AutoImageView;
import com.heytap.iflow.main.R;

public class NewsStyleImageThree extends AbsBaseStyleNews {

    private AutoImageView firstImage;
    private AutoImageView imageCenter;
    private AutoImageView imageRight;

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
            return R.layout.news_style_three_image;
        }

        @Override
        AbsStyleSheet createSheet() {
            return newStyle();
        }

        NewsStyleImageThree newStyle() {
            // The view passed in may be a bare View when StyleBuilder.inflate has no container or
            // layout id.
            return new NewsStyleImageThree(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // The builder's own nested name is checked, with spaces stripped first; any
                // Exception exits with status 0.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e I m a g e T h r e e $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }


    public NewsStyleImageThree(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        firstImage = Views.findViewById(view, R.id.image0);
        firstImage.setCorner(imageRadius);
        firstImage.setPlaceholderImage(createPlaceholder());

        imageCenter = Views.findViewById(view, R.id.image1);
        imageCenter.setCorner(imageRadius);
        imageCenter.setPlaceholderImage(createPlaceholder());

        imageRight = Views.findViewById(view, R.id.image2);
        imageRight.setCorner(imageRadius);
        imageRight.setPlaceholderImage(createPlaceholder());
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Images load only when the list holds at least three pictures. With a null list or two or
        // fewer entries no setImageURI call is made, so the views keep what they showed before.
        // Entries after index 2 are ignored.
        if (feed.getPics() != null && feed.getPics().size() > 2) {
            Picture p0 = feed.getPics().get(0);
            Picture p1 = feed.getPics().get(1);
            Picture p2 = feed.getPics().get(2);
            // A null picture entry turns into an empty URL rather than null; for pictures [a,
            // null, c] the views receive a, "" and c.
            String url0 = p0 == null ? "" : p0.url;
            String url1 = p1 == null ? "" : p1.url;
            String url2 = p2 == null ? "" : p2.url;
            firstImage.setImageURI(url0);
            imageCenter.setImageURI(url1);
            imageRight.setImageURI(url2);
        }

    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            // The literal has its spaces removed before the lookup; any Exception exits the
            // process with status 0.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e I m a g e T h r e e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
