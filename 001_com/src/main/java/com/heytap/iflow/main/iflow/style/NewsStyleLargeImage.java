/*
 * Binds a news item as one large picture sized from integer resources, with a play icon and
 * duration label for video items. The builder inflates the one-image layout, and initView caches
 * and configures the views. bindData then takes the video or the picture path according to
 * isVideo. For video, bindVideo sets the duration label and then the cover, falling back to the
 * first picture URL when getFirstVideo returns null. Static blocks in the class and builder run
 * checkPkg and exit on a failed lookup.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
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

public class NewsStyleLargeImage extends AbsBaseStyleNews {

    private KeepRatioImageView imageView;
    private ImageView playIcon;
    private TextView durationText;
    private ImageView playCountIcon;
    private TextView playCountText;
    private LinearLayout playCountContainer;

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
            return R.layout.news_style_one_image;
        }

        @Override
        AbsStyleSheet createSheet() {
            return newStyle();
        }

        NewsStyleLargeImage newStyle() {
            // inflate can yield a plain View when the builder has no container or a zero layout
            // id.
            return new NewsStyleLargeImage(mContext, inflate());
        }

        public static void checkPkg() {
            try {
                // Checks the builder's nested name after stripping spaces; any Exception exits
                // with status 0.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e L a r g e I m a g e $ T S t y l e B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public NewsStyleLargeImage(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        imageView = Views.findViewById(view, R.id.news_image);
        // Width and height are read from integer resources and passed to the image view before its
        // corner and placeholder are set.
        imageView.setDimen(getInteger(R.integer.iflow_large_image_recommend_width)
                , getInteger(R.integer.iflow_large_image_recommend_height));
        imageView.setCorner(imageRadius);
        imageView.setPlaceholderImage(createPlaceholder());
        playIcon = Views.findViewById(view, R.id.icon_play);
        durationText = Views.findViewById(view, R.id.video_duration);
        playCountIcon = Views.findViewById(view, R.id.play_count_icon);
        playCountText = Views.findViewById(view, R.id.video_play_count);
        playCountContainer = Views.findViewById(view, R.id.play_count_container);
    }

    private void setVideoOverlayVisible(boolean visible) {
        // One flag drives both views, so the icon and the label appear or hide together;
        // bindDuration may still switch the label to INVISIBLE afterwards.
        int visibility = visible ? View.VISIBLE : View.GONE;
        playIcon.setVisibility(visibility);
        durationText.setVisibility(visibility);
    }

    @Override
    protected void bindData() {
        super.bindData();
        if(isVideo()){
            // The overlay is shown before bindVideo, so the VISIBLE or INVISIBLE choice that
            // bindDuration makes for the label is the one that sticks.
            setVideoOverlayVisible(true);
            bindVideo();
        } else {
            setVideoOverlayVisible(false);
            String url = feed.getFirstPicUrl();
            imageView.setImageURI(url);
        }
    }

    private void bindVideo() {
        Video video = feed.getFirstVideo();
        bindDuration(video);
        bindCover(video);
    }

    private void bindCover(Video video) {
        // With a video object the cover is its image field; only a null video falls back to the
        // feed's first picture URL.
        String shortVideoCover = video == null ? feed.getFirstPicUrl() : video.image;
        imageView.setImageURI(shortVideoCover);
    }

    private void bindDuration(Video video) {
        // A null video or a length of zero or less hides the label with INVISIBLE, which keeps its
        // space. A length of 90 is formatted from 90000.
        long duration = video == null ? 0 : video.length;
        if (duration > 0) {
            String text = TimeUtils.formatDuration(duration * 1000);
            durationText.setText(text);
            durationText.setVisibility(View.VISIBLE);
        } else {
            durationText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onThemeChanged(int mode) {
        super.onThemeChanged(mode);
        // The play drawable is reapplied after the base class processes the mode change.
        playIcon.setImageResource(R.drawable.icn_video_play);
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            // Spaces are stripped before the lookup; any Exception ends the process with exit
            // status 0.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . N e w s S t y l e L a r g e I m a g e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
