/*
 * Full-screen video view that stores the entity being played and a list of suggested videos. It
 * also turns off the play button that would show when playback completes. The bind, params,
 * measure and theme overrides only delegate to FullscreenVideoView.
 */
package com.heytap.iflow.video.news;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.iflow.video.FullscreenVideoView;
import com.heytap.iflow.video.PlaybackData;
import com.heytap.iflow.video.VideoViewEx;
import com.heytap.iflow.video.data.NewsVideoEntity;
import com.heytap.iflow.video.suggest.VideoSuggestionObject;

import java.util.List;

/**
 * VideoView implementation for display the suggestion videos
 */
public class SuggestionVideoView extends FullscreenVideoView {
    private NewsVideoEntity mCurrEntity;
    private List<VideoSuggestionObject> mSuggestions;

    static {
        checkPkg();
    }

    /**
     * Each constructor chains to the three-argument form, so the tag and completion setting apply
     * however the view is created or inflated.
     */
    public SuggestionVideoView(Context context) {
        this(context, null);
    }

    public SuggestionVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The tag includes toString, so each view instance logs under its own tag.
        TAG = "MediaEx.VideoView.Suggest-" + toString();

        mShowPlayBtnOnCompletion = false;       // Do not display play button when play completed
    }

    /**
     * Replaces both references; the list is kept as given, not copied.
     */
    public void updateVideoSuggest(NewsVideoEntity entity, List<VideoSuggestionObject> suggestions) {
        mCurrEntity = entity;
        mSuggestions = suggestions;
    }

    @Override
    protected void onBindPlaybackData(PlaybackData data) {
        super.onBindPlaybackData(data);
    }

    @Override
    protected void onParamsUpdate(VideoViewEx.UIParam params) {
        super.onParamsUpdate(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * update theme mode for current view
     * @param mode the theme mode
     */
    @Override
    public void updateFromThemeMode(int mode) {
        super.updateFromThemeMode(mode);
    }

    /**
     * Runs from the static block; if the named class cannot be found, the process exits.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . S u g g e s t i o n V i d e o V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
