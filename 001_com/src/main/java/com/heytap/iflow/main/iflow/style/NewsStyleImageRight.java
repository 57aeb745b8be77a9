/*
 * Binds a news item into a layout with one picture and, for video items, a duration label and play
 * icon over that picture. The nested TStyleBuilder supplies the layout id and wraps the inflated
 * view in this sheet. initView looks up and configures the views once, and bindData relies on
 * those fields being set. Static blocks in the class and in its builder each run a checkPkg that
 * ends the process when its reflective class lookup fails.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.iflow.bean.Video;
import com.heytap.iflow.common.util.TimeUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.KeepRatioImageView;
import com.heytap.iflow.main.R;

public class NewsStyleImageRight extends AbsBaseStyleNews {
    private KeepRatioImageView imageView;
    private TextView durationText;
    private ImageView playIcon;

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
            return R.layout.news_style_image_right;
        }

        @Override
        AbsStyleSheet createSheet() {
            return newStyle();
        }

        NewsStyleImageRight newStyle() {
            // inflate comes from StyleBuilder and returns a bare View when there is no container
            // or the layout id is 0.
            return new NewsStyleImageRight(mContext, inflate());
        }

        /**
         * Same lookup as the outer checkPkg, but for the builder's nested class name; spaces are
         * stripped from the literal before Class.forName.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e I m a g e R i g h t $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public NewsStyleImageRight(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        imageView = Views.findViewById(view, R.id.news_image);
        // imageRadius and createPlaceholder come from the base class; setting them here once means
        // every later bind reuses the same corner and placeholder.
        imageView.setCorner(imageRadius);
        imageView.setPlaceholderImage(createPlaceholder());
        durationText = Views.findViewById(view, R.id.image_mask);
        playIcon = Views.findViewById(view, R.id.icon_play);
    }

    @Override
    protected void bindData() {
        super.bindData();

        String url = feed.getFirstPicUrl();
        // The first picture is loaded for video and non-video items alike, and the overlay step
        // below only toggles the label and icon.
        imageView.setImageURI(url);

        refreshVideoOverlay();
    }

    private void refreshVideoOverlay() {
        if (isVideo()) {
            Video video = feed.getFirstVideo();
            durationText.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            // The length is scaled by 1000 before formatting, so a length of 75 reaches
            // formatDuration as 75000.
            durationText.setText(TimeUtils.formatDuration(video.length * 1000));
        } else {
            // GONE rather than INVISIBLE, so the hidden views take no layout space; this branch
            // also resets views that an earlier video bind made visible.
            durationText.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChanged(int mode) {
        super.onThemeChanged(mode);
        // The play drawable is set again after the base class has handled the new mode.
        playIcon.setImageResource(R.drawable.icn_video_play);
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        // Spaces are removed from the literal before Class.forName; any Exception, including
        // ClassNotFoundException, ends the process with exit status 0.
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e I m a g e R i g h t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
