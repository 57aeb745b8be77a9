/*
 * Shows a video advert as a cover picture with a play icon and a duration label, using the same
 * one-image layout as the large-image advert. initView finds the views once and shows the play
 * icon. bindData reads the feed's first video and then sets the duration and the cover from it.
 * The class and its builder both run the name check on first initialization.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.iflow.bean.Video;
import com.heytap.iflow.common.util.TimeUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.KeepRatioImageView;
import com.heytap.iflow.main.R;

public class AdvertStyleVideo extends AbsBaseStyleAdvert {
    private KeepRatioImageView keepRatioImage;
    private ImageView playIcon;
    private TextView durationText;
    private ImageView playCountIcon;
    private TextView playCountText;
    private LinearLayout playCountContainer;

    static {
        // Runs at first initialization; the class name in checkPkg must follow renames.
        checkPkg();
    }

    public AdvertStyleVideo(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        keepRatioImage = Views.findViewById(root, R.id.news_image);
        keepRatioImage.setDimen(getInteger(R.integer.iflow_large_image_recommend_width),
                getInteger(R.integer.iflow_large_image_recommend_height));
        keepRatioImage.setCorner(imageRadius);
        keepRatioImage.setPlaceholderImage(createPlaceholder());

        playIcon = Views.findViewById(root, R.id.icon_play);
        // The play icon is made visible here because the one-image layout is also used by the
        // picture-only advert.
        playIcon.setVisibility(View.VISIBLE);

        durationText = Views.findViewById(root, R.id.video_duration);

        playCountIcon = Views.findViewById(root, R.id.play_count_icon);
        playCountText = Views.findViewById(root, R.id.video_play_count);

        playCountContainer = Views.findViewById(root, R.id.play_count_container);
    }

    @Override
    protected void bindData() {
        super.bindData();

        // The video may be null; both helpers below handle that case.
        Video video = feed.getFirstVideo();
        bindDuration(video);
        bindCover(video);
    }

    private void bindCover(Video video) {
        // Without a video, the feed's first picture is used as the cover. Otherwise the video's
        // own image is used even if it is null.
        String url = video == null ? feed.getFirstPicUrl() : video.image;
        keepRatioImage.setImageURI(url);
    }

    private void bindDuration(Video video) {
        // The length is treated as seconds and a missing video counts as zero. A length of 95
        // becomes 95 × 1000 = 95000 ms before formatting.
        long duration = video != null ? (long) video.length : 0;
        if (duration > 0) {
            String durationString = TimeUtils
                    .formatDuration(duration * DateUtils.SECOND_IN_MILLIS);
            durationText.setText(durationString);
            durationText.setVisibility(View.VISIBLE);
        } else {
            // A zero, negative or missing duration hides the label with INVISIBLE, so it still
            // takes up its space in the layout.
            durationText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onThemeChanged(int theme) {
        super.onThemeChanged(theme);
        // The play icon drawable is set again after the base theme change, so the icon is
        // refreshed for the new theme.
        playIcon.setImageResource(R.drawable.icn_video_play);
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d v e r t S t y l e V i d e o "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public boolean isAppPanelAdvert() {
        // Always false; no video view type counts as an app panel advert.
        return false;
    }

    static class TStyleBuilder extends StyleBuilder {
        static {
            checkPkg();
        }

        @Override
        AbsStyleSheet createSheet() {
            return createVideoSheet();
        }

        @Override
        int getLayoutId() {
            // This is the large-image layout, so it must hold icon_play, video_duration and the
            // play-count views that initView looks up.
            return R.layout.news_style_one_image;
        }

        AdvertStyleVideo createVideoSheet() {
            return new AdvertStyleVideo(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // The $ form names the nested builder. This constructor comes after the check but
                // works the same way as in the other builders.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A d v e r t S t y l e V i d e o $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        TStyleBuilder(Context context, ViewGroup parent, int style) {
            super(context, parent, style);
        }
    }
}
