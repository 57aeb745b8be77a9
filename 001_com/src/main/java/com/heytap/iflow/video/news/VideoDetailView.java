/*
 * Runs the video detail screen: a player sized to the video's aspect ratio, a scrollable panel
 * below it with title, play count, bookmark toggle, publisher bar and suggested videos, and a
 * countdown hint before the next video plays. bindDataToView fills the panel and shows loading,
 * then bindPlayData stops current playback, sizes the video rect, binds the controller to the view
 * and starts playback, waiting for window attachment when needed. Controller events come back
 * through mControllerCallback, which refreshes the countdown and forwards feature requests to the
 * IVideoDetailCallback set by the host. Once the video size is known, onMeasure and onLayout place
 * the children by hand, and scrolling the panel shrinks a tall video toward a 16:9 minimum height.
 * Bookmark lookups and writes run on the database thread and post results back to the main thread,
 * where mCurrentUrl drops stale answers.
 */
package com.heytap.iflow.video.news;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.browser.platform.utils.IFlowUrlUtil;
import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.business.IflowBookmarkManager;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.widget.MaterialLoadingView;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.video.ActionType;
import com.heytap.iflow.video.IControllerCallback;
import com.heytap.iflow.video.IFeatureCallback;
import com.heytap.iflow.video.MediaPlayerEx;
import com.heytap.iflow.video.PlayMode;
import com.heytap.iflow.video.PlayPage;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.VideoPlayerHolder;
import com.heytap.iflow.video.VideoRect;
import com.heytap.iflow.video.VideoViewEx;
import com.heytap.iflow.video.data.NewsVideoEntity;
import com.heytap.iflow.video.definition.DefinitionInfo;
import com.heytap.iflow.video.definition.IDefinitionCallback;
import com.heytap.iflow.video.suggest.VideoSuggestionAdapter;
import com.heytap.iflow.video.suggest.VideoSuggestionObject;
import com.heytap.iflow.video.tab.IFlowInfoToolBar;
import com.heytap.iflow.video.view.NoScrollListView;
import com.heytap.iflow.video.view.Recycler;
import com.heytap.iflow.video.widget.SystemUIFeature;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

/**
 * Implements IDefinitionCallback so the definition info built in bindPlayData can report the
 * user's quality choice here, which is then forwarded to the detail callback.
 */
final class VideoDetailView extends RelativeLayout implements IDefinitionCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = "MediaEx.Detail";

    /**
     * Remaining playback time below which the countdown hint appears: 6000 ms, so a video with
     * 5400 ms left shows "5s".
     */
    private static final int PLAY_NEXT_COUNTDOWN_MILLIS = 1000 * 6;

    private View mTopBackBtn;

    /**
     * Sizes from the last rect calculation: mVideoHeightMax is the full height and mVideoHeight
     * the possibly shrunk height while the panel is scrolled. A zero width or height means no size
     * yet, which makes onMeasure and onLayout fall back to RelativeLayout's own behavior.
     */
    private int mVideoWidth, mVideoHeight, mVideoHeightMax;
    private PlayMode mPlayMode = PlayMode.DEFAULT_PORTRAIT;
    private PlayPage mPlayPage = PlayPage.UNDEFINED;

    private NewsVideoController mVideoController;
    private NewsVideoController mAdVideoController;   // not use
    private SuggestionVideoView mVideoView;

    private MaterialLoadingView mLoadingView;
    /**
     * Created lazily on the first refreshDetailPanel call, so every use elsewhere null-checks it.
     */
    private NormalPanel mNormalPanel;   // 正常的媒资详情
    /**
     * Kept so a panel built later still gets this bottom padding in its constructor.
     */
    private int mBottomNavPadding;

    /**
     * Only videos taller than the maximum shrink when the panel scrolls.
     */
    private int mNormalVideoHeightMin, mNormalVideoHeightMax;   // 吸顶时的详情的最小min，/最大max高度
    private PlayNextHintPanel mPlayNextHintPanel;

    private NewsVideoEntity mEntity;
    private IVideoDetailCallback mCallback;

    /**
     * True on notch screens; then the video rect, scroll panel, countdown and back button are
     * pushed down by the status bar height and the background uses a fixed color instead of the
     * themed one.
     */
    private final boolean mHeteromorphismScreen;
    private final int WEB_TOOLBAR_HEIGHT;
    private final int mStatusHeight;

    /**
     * Bookmark for mCurrentUrl; null means not bookmarked or not loaded yet.
     */
    private NewsBookmark mCurrentBookmark;
    /**
     * URL whose bookmark lookup is current; a lookup result for any other URL is dropped.
     */
    private String mCurrentUrl;

    public VideoDetailView(Context context) {
        this(context, null);
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before the child lookups that follow, and the field initializer
     * for mControllerCallback has already run by the time the controller is created below.
     */
    public VideoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClipToPadding(true);

        mHeteromorphismScreen = SystemUIFeature.isNotchScreen(context);

        // Example: a 1080 x 2340 screen gives a minimum of round(1080 * 9 / 16) = 608 and a
        // maximum of 1170.
        mNormalVideoHeightMin = Math.round(ScreenUtils.getScreenWidth(context) * 9f / 16f);
        mNormalVideoHeightMax = ScreenUtils.getScreenHeight(context) / 2;

        inflate(context, R.layout.video_detail_view, this);

        WEB_TOOLBAR_HEIGHT = getResources().getDimensionPixelSize(R.dimen.video_toolbar_height);
        mStatusHeight = ScreenUtils.getStatusBarHeight(getContext());

        // init video view
        mVideoView = Views.findViewById(this, R.id.video_view);
        // The detail view shows its own MaterialLoadingView, so the player's built-in indicator
        // stays hidden.
        mVideoView.hideLoadingView();

        mVideoView.setPlayerFeature(false, true);
        mVideoView.setControlBarFeature(false, false, true);
        mVideoView.setTopFeature(false, true, false);
        mVideoView.setDimenFeature(!mHeteromorphismScreen);

        // loading view
        mLoadingView = Views.findViewById(this, R.id.loading);

        // back button
        mTopBackBtn = Views.findViewById(this, R.id.video_back);
        // The back button forwards a feature request to the host; nothing happens while no detail
        // callback is set.
        mTopBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 11);
                }
            }
        });

        mVideoController = new NewsVideoController(getContext());
        mVideoController.setControllerCallback(mControllerCallback);
    }

    public void setDetailCallback(IVideoDetailCallback callback) {
        mCallback = callback;
    }

    void markIgnoreActivityPause(boolean ignore) {
        mVideoController.setIgnoreActivityPause(ignore);
        if (mAdVideoController != null) {
            mAdVideoController.setIgnoreActivityPause(ignore);
        }
    }

    /**
     * Stores the padding for a panel built later and applies it at once to an existing suggestion
     * list, keeping its other paddings.
     */
    public void setNavigationBottomPadding(int padding) {
        mBottomNavPadding = padding;
        if (mNormalPanel != null) {
            if (mNormalPanel.mSuggestionListView != null) {
                NoScrollListView listView = mNormalPanel.mSuggestionListView;
                listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(),
                        listView.getPaddingEnd(), padding);
            }
        }
    }

    boolean isFullscreen() {
        return mVideoView.isFullscreen();
    }

    /**
     * Throws on a null entity; bindDataToView avoids that by showing the error view first. Creates
     * the panel on first use, makes it visible, binds text and bookmark state, then reapplies the
     * theme so the panel picks up current colors.
     */
    private void refreshDetailPanel(NewsVideoEntity entity) {
        if (entity == null) {
            throw new IllegalArgumentException("entity cannot be null");
        }
        Log.d(TAG, "refreshDetailPanel entity:%s", entity);

        if (mNormalPanel == null) {
            mNormalPanel = new NormalPanel(this);
        }
        mNormalPanel.setVisibility(View.VISIBLE);
        mNormalPanel.bindData(entity);
        
        updateFromThemeMode(ThemeConfig.getCurrentTheme(getContext()));
    }

    /**
     * Shows a countdown over the video when the next media will play soon; stop, no next media, an
     * auto-next block from the host or a paused player hide it. Example: duration 60000 and
     * position 55500 leave 4500 ms, under 6000, so the text reads "4s"; with 800 ms left seconds
     * is 0 and the panel hides instead of showing "0s".
     */
    private void refreshPlayNextHint(boolean stop) {
        if (!mVideoController.hasNextMedia() || stop) {
            if (mPlayNextHintPanel != null) {
                mPlayNextHintPanel.setVisibility(View.GONE);
            }
            return;
        }

        NewsVideoPlayData data = mVideoController.getPlaybackData();
        if (((mCallback != null) && mCallback.isAutoNextBlock())
                || !data.isPlaying()) {
            if (mPlayNextHintPanel != null) {
                mPlayNextHintPanel.setVisibility(View.GONE);
            }
            return;
        }

        int duration = data.mDuration - data.mCurrentPosition;
        if (duration < PLAY_NEXT_COUNTDOWN_MILLIS) {
            // The panel is inflated from its stub only the first time a countdown is needed.
            if (mPlayNextHintPanel == null) {
                mPlayNextHintPanel = new PlayNextHintPanel(this);
            }
            int seconds = duration / 1000;
            if (seconds == 0) {
                mPlayNextHintPanel.mPanel.setVisibility(View.GONE);
            } else {
                mPlayNextHintPanel.mCountDownText.setText(String.format(Locale.US, "%ds", seconds));
                mPlayNextHintPanel.mPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPlayNextHintPanel != null) {
                mPlayNextHintPanel.mPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loading hides the suggestion list and shows the spinner; isError is passed to the panel as
     * its empty flag, so an error shows the empty text.
     */
    private void updateLoadingState(boolean isLoading, boolean isError) {
        if (mNormalPanel != null) {
            mNormalPanel.updateLoadingStatus(isLoading, isError);
        }

        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Feeds the same suggestions to the player view and to the panel's list; a null list logs size
     * 0.
     */
    void updateVideoSuggest(NewsVideoEntity entity,
            List<VideoSuggestionObject> data, String category) {
        Log.d(TAG, "updateVideoSuggest. data.size = "
                + (data == null ? 0 : data.size()));

        mVideoView.updateVideoSuggest(entity, data);
        if (mNormalPanel != null) {
            mNormalPanel.updateVideoSuggest(entity, data, category);
        }
    }

    void setHasNextMedia(boolean hasNext) {
        mVideoController.setHasNextMedia(hasNext);
    }

    /**
     * True if either controller is playing; a missing controller counts as not playing.
     */
    public boolean isPlaying() {
        return (mVideoController != null && mVideoController.isPlaying())
                || (mAdVideoController != null && mAdVideoController.isPlaying());
    }

    /**
     * Consulted when feature 55 arrives to decide whether to request the status bar: true only in
     * fullscreen after playback has completed.
     */
    public boolean isCompleteOnFullscreen() {
        return mVideoView.isFullscreen() && mVideoController != null
                && mVideoController.getPlaybackData().isPlayCompleted();
    }

    /**
     * Acts only in fullscreen; the ad controller, when present, follows the main one.
     */
    public void exitFullscreen() {
        if (mVideoView.isFullscreen()) {
            mVideoController.toggleFullscreen(false, "auto", true);
            if (mAdVideoController != null) {
                mAdVideoController.toggleFullscreen(false, "auto", true);
            }
        }
    }

    VideoViewEx getVideoView() {
        return mVideoView;
    }

    MediaPlayerEx<NewsVideoPlayData> cutMediaPlayer() {
        return mVideoController.cutMediaPlayer();
    }

    /**
     * Entry point for showing a video. A null entity shows the error state and leaves the earlier
     * state untouched. multi selects the related-videos page, with a separate page when the mode
     * is fullscreen only. Order: hide the status bar, fill the panel, show loading, then bind and
     * start playback.
     */
    void bindDataToView(NewsVideoEntity data, PlayMode mode, boolean multi,
            boolean playNow) {
        if (data == null) {
            showErrorView();
            return;
        }
        mEntity = data;

        mPlayMode = mode;
        if (multi) {
            mPlayPage = mode == PlayMode.ONLY_FULLSCREEN ? PlayPage.FULLSCREEN_RELATED
                    : PlayPage.RELATED_VIDEOS;
        } else {
            mPlayPage = PlayPage.UNDEFINED;
        }

        if (mCallback != null) {
            mCallback.requestStatusBarVisible(false);
        }

        refreshDetailPanel(data);

        updateLoadingState(true, false);

        bindPlayData(data, mode, playNow, false);
    }

    void bindPlayData(NewsVideoEntity data, PlayMode mode, boolean playNow,
            boolean fromFloating) {
        Log.d(TAG, "bindPlayData");

        // Stops any current playback and hides the countdown before the new video is bound.
        stopPlay();
        refreshPlayNextHint(true);

        // Resetting the heights to zero makes updateVideoRect recompute the rect for the new video
        // instead of returning early.
        mVideoHeight = 0;
        mVideoHeightMax = 0;
        updateVideoRect(getContext(), data, getWidth(), true, false);
        mVideoView.setControlBarFeature(false, false, true);
        mVideoView.setPlayerFeature(false, !data.isAdvert());
        mVideoView.markShowReplayUITmp(true, false);
        mVideoController.bindView(mVideoView);

        // Outside the floating case, a player and surface texture held by VideoPlayerHolder under
        // the "details" key are taken and handed to the controller and the video view; the
        // player's volume is set to half when one exists.
        if (fromFloating) {
            mVideoController.bindData(data, mode, null, true);
        } else {
            MediaPlayerEx<NewsVideoPlayData> playerEx = VideoPlayerHolder.cutMediaPlayer("details");
            if (playerEx != null) {
                playerEx.updateVolume(0.5f);
            }
            mVideoController.bindData(data, mode, playerEx, false);
            mVideoView.setSurfaceTexture(VideoPlayerHolder.cutSurfaceTexture("details"));
        }

        // The definition info may be null; the video view receives it either way, and a non-null
        // one reports selections back to onDefinitionSelect.
        DefinitionInfo definitionInfo = data.buildDefinitionInfo(getContext());
        if (definitionInfo != null) {
            definitionInfo.setCallback(this);
        }
        mVideoView.updateDefinitionInfo(definitionInfo);

        // If the taken-over player is already playing, feature 51 is sent to the host right away
        // through the controller callback.
        if (mVideoController.isPlaying()) {
            mControllerCallback.onFeatureRequest((byte) 51);
        }

        final ActionType actionType = playNow ? ActionType.USER_ACTION
                : ActionType.AUTO_REQUIRE;
        // Before attachment getWidth() may still be 0, so on API 18 and later the start waits for
        // onWindowAttached, which also reruns updateVideoRect with the real width and removes the
        // listener so it fires once. Below API 18 playback starts at once.
        if (!isAttachedToWindow() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getViewTreeObserver()
                    .addOnWindowAttachListener(
                            new ViewTreeObserver.OnWindowAttachListener() {
                                @Override
                                public void onWindowAttached() {
                                    Log.d(TAG, "onWindowAttached");
                                    // The isPlaying check keeps a player that already started from
                                    // being restarted.
                                    if (!mVideoController.isPlaying()) {
                                        mVideoController.play(actionType);
                                    }
                                    updateVideoRect(getContext(),
                                            mEntity, getWidth(), true, false);
                                    getViewTreeObserver()
                                            .removeOnWindowAttachListener(this);
                                }

                                @Override
                                public void onWindowDetached() {
                                    Log.d(TAG, "onWindowDetached");
                                }
                            });
        } else {
            if (!mVideoController.isPlaying()) {
                mVideoController.play(actionType);
            }
        }
    }

    /**
     * Computes and applies the video rect from the entity's size. Once a size is known it returns
     * early unless checkConfig is set, so callers that need a new size reset the heights first, as
     * bindPlayData does. The stream size mVideoWidth/mVideoHeight wins when both are positive;
     * otherwise mWidth/mHeight is used.
     */
    void updateVideoRect(Context context, NewsVideoEntity entity, int maxWidth, boolean useAminat, boolean checkConfig) {
        if (entity == null) {
            return;
        }

        if (mVideoWidth > 0 && mVideoHeight > 0 && mVideoHeightMax > 0 && !checkConfig) {
            return;
        }

        int width, height;
        if (entity.mVideoWidth > 0 && entity.mVideoHeight > 0) {
            width = entity.mVideoWidth;
            height = entity.mVideoHeight;
        } else {
            width = entity.mWidth;
            height = entity.mHeight;
        }

        VideoRect videoRect = buildVideoRect(context, width, height, maxWidth);
        Log.d(TAG, "updateVideoRect. width = %d, height = %d", videoRect.width(), videoRect.height());

        if (videoRect != null) {
            mVideoView.setVideoRect(videoRect, useAminat);
            mVideoWidth = videoRect.width();
            // Both heights take the full rect height; scrolling later lowers only mVideoHeight.
            // The panel's top padding equals the full height so its content starts below the
            // video.
            mVideoHeight = mVideoHeightMax = videoRect.height();
            if (mNormalPanel != null) {
                mNormalPanel.mRootLayout.setPadding(mNormalPanel.mRootLayout.getPaddingLeft(),
                        mVideoHeightMax,
                        mNormalPanel.mRootLayout.getPaddingRight(),
                        mNormalPanel.mRootLayout.getPaddingBottom());
            }

            // Uses the same half-screen threshold that decides whether the video shrinks on
            // scroll.
            if (mVideoHeightMax <= mNormalVideoHeightMax) {
                mVideoView.autoShowControlView();
            } else {
                mVideoView.forbidAutoShowControlView();
            }
        }
    }

    /**
     * On notch screens the helper's rect is shifted down by the status bar height, e.g. a rect
     * spanning 0 to 608 becomes 80 to 688 with an 80 px status bar.
     */
    private VideoRect buildVideoRect(Context context, int videoWidth, int videoHeight, int screenWidth) {
        VideoRect videoRect = NewsVideoHelper.buildVideoRect(getContext(), this, videoWidth,
                videoHeight, screenWidth, -1);
        if (mHeteromorphismScreen) {
            videoRect.top += mStatusHeight;
            videoRect.bottom += mStatusHeight;
        }
        return videoRect;
    }

    /**
     * Loads the bookmark for the video's URL or doc id off the main thread. Switching to another
     * URL first clears the selected state, the cached bookmark and the click listener, so the
     * button can't toggle the old video's bookmark while the lookup runs. The click listener is
     * installed only after the lookup, so toggling starts from the loaded state.
     */
    private void checkIsBookmark(final NewsVideoEntity video) {
        if (TextUtils.isEmpty(video.mUrl) || mNormalPanel == null) {
            return;
        }
        final String bookmarkUrl = video.mUrl;
        if (mCurrentUrl != null && !mCurrentUrl.equals(bookmarkUrl)) {
            mNormalPanel.mCollectBgBtn.setOnClickListener(null);
            mNormalPanel.mCollectBgBtn.setSelected(false);
            mNormalPanel.mCollectBtn.setSelected(false);
            mCurrentBookmark = null;
        }

        mCurrentUrl = bookmarkUrl;
        final String docId = video.mDocId;
        ThreadPool.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                final NewsBookmark bookmark = IflowBookmarkManager.INSTANCE.getNewsBookmarkByUrlOrDocId(bookmarkUrl, docId);
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; a result for a URL that is no longer current is
                        // discarded.
                        if (bookmarkUrl.equals(mCurrentUrl)) {
                            mCurrentBookmark = bookmark;
                            updateCollectBtnUi();
                            mNormalPanel.mCollectBgBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateBookmarkState();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps the background and icon selection in step with mCurrentBookmark.
     */
    private void updateCollectBtnUi() {
        if (mCurrentBookmark != null) {
            mNormalPanel.mCollectBgBtn.setSelected(true);
            mNormalPanel.mCollectBtn.setSelected(true);
        } else {
            mNormalPanel.mCollectBgBtn.setSelected(false);
            mNormalPanel.mCollectBtn.setSelected(false);
        }
    }

    /**
     * Builds a bookmark from mEntity, or returns null when no entity is bound. An explicit doc id
     * wins; for a URL the parser recognizes, a missing doc id and the source are read from the
     * URL, with nulls turned into empty strings. The same timestamp is used for the save time and
     * the news time.
     */
    private NewsBookmark createBookmark() {
        if (mEntity == null) {
            return null;
        }
        NewsBookmark mark = new NewsBookmark();
        mark.setUrl(mEntity.mUrl);
        mark.setFeed(NewsVideoEntity.toFeed(mEntity));
        if (!TextUtils.isEmpty(mEntity.mDocId)) {
            mark.setDocId(mEntity.mDocId);
        }

        IFlowUrlParser iFlowUrlParser = IFlowUrlParser.obtain();
        if(iFlowUrlParser.isIFlowUrl(mEntity.mUrl)) {
            if (TextUtils.isEmpty(mark.getDocId())) {
                mark.setDocId(StringUtils.nullToEmpty(iFlowUrlParser.getDocsId(mEntity.mUrl)));
            }
            mark.setNewsSource(StringUtils.nullToEmpty(iFlowUrlParser.getSource(mEntity.mUrl)));
        }
        mark.setTitle(mEntity.mTitleText);
        mark.setType(1);
        long time = System.currentTimeMillis();
        mark.setTimestamp(time);
        mark.setNewsTimeStamp(time);

        return mark;
    }

    /**
     * Toggles optimistically: the cached state and the button change at once on the main thread,
     * and the delete or save runs later on the database thread. The old or new bookmark is
     * captured in finals, so a later toggle can't change what this task writes. If createBookmark
     * returns null, both are null and the task does nothing.
     */
    private void updateBookmarkState() {
        final NewsBookmark delBookmark;
        final NewsBookmark insertBookmark;
        if (mCurrentBookmark != null) {
            delBookmark = mCurrentBookmark;
            insertBookmark = null;
            mCurrentBookmark = null;
        } else {
            insertBookmark = createBookmark();
            mCurrentBookmark = insertBookmark;
            delBookmark = null;
        }

        updateCollectBtnUi();
        ThreadPool.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                if (delBookmark != null) {
                    IflowBookmarkManager.INSTANCE.deleteNewsBookmark(delBookmark);
                } else if (insertBookmark != null){
                    // The stat is sent only for inserts, before the save.
                    ModelStat stat = ModelStat.newStat(GlobalContext.getContext(), "20001", "90004");
                    stat.statId("20190014");
                    stat.with("title", insertBookmark.getTitle());
                    stat.with("docId", insertBookmark.getDocId());
                    stat.send();
                    IflowBookmarkManager.INSTANCE.saveNewsBookmark(insertBookmark);
                }
            }
        });
    }

    /**
     * Top margin for comments: a video taller than half the screen gives its 16:9 minimum,
     * otherwise its full height; e.g. 1300 against a 1170 limit gives 608, while a 608 video gives
     * 608.
     */
    int getCommentMarginTop() {
        if (mVideoHeightMax > mNormalVideoHeightMax) {
            return mNormalVideoHeightMin;
        } else {
            return mVideoHeightMax;
        }
    }

    View getSlidingIgnoreView() {
        return mVideoView.getBackgroundView();
    }

    /**
     * Lifecycle hooks with empty bodies; calling them has no effect here.
     */
    public void onStart() { }

    void onResume() { }

    public void onPause(boolean finish) { }

    public void onStop() { }

    /**
     * Only the panel is notified, and its onDestroy is empty; the player is stopped and destroyed
     * through destroyPlayer.
     */
    public void onDestroy() {
        if (mNormalPanel != null) {
            mNormalPanel.onDestroy();
        }
    }

    /**
     * Notch screens use a fixed background color, others the themed one; themeMode itself is
     * passed on only to the panel.
     */
    private void updateFromThemeMode(int themeMode) {
        if (mHeteromorphismScreen) {
            setBackgroundColor(getResources().getColor(R.color.iflow_common_color_bg_ng));
        } else {
            setBackgroundColor(ThemeResourcesHelper.getColor(getContext(), R.color.iflow_common_color_bg));
        }

        if (mNormalPanel != null) {
            mNormalPanel.updateFromThemeMode(themeMode);
        }
    }

    /**
     * Never consumes the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Error state: hides the spinner and shows the panel's empty text.
     */
    public void showErrorView() {
        updateLoadingState(false, true);
    }

    /**
     * Custom measuring applies only once a video size is known; before that RelativeLayout
     * measures normally. The view takes the full spec size, refreshes the rect from the new width
     * and gives the video view the whole area. In windowed mode the toolbar is measured first so
     * its height can be subtracted from what the scroll panel, loading view and back button get,
     * along with the status bar height on notch screens.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            updateVideoRect(getContext(), mEntity, width, false, false);
            mVideoView.measure(widthMeasureSpec, heightMeasureSpec);

            if (mPlayNextHintPanel != null && mPlayNextHintPanel.mPanel != null
                    && mPlayNextHintPanel.mPanel.getVisibility() != View.GONE) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                mPlayNextHintPanel.mPanel.measure(childWidthSpec, childHeightSpec);
            }

            if (!mVideoView.isFullscreen()) {
                // Video height at the measured width, computed in integer math: a 1080 x 608 rect
                // at width 720 gives 720 * 608 / 1080 = 405.
                int videoViewHeight = Math.round(
                        MeasureSpec.getSize(widthMeasureSpec) * mVideoHeight / mVideoWidth);

                int infoToolbarHeight = 0;
                if (mNormalPanel != null) {
                    if (mNormalPanel.mInfoToolbar != null
                            && mNormalPanel.mInfoToolbar.getVisibility() != View.GONE) {
                        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                        mNormalPanel.mInfoToolbar.measure(childWidthSpec, childHeightSpec);
                        infoToolbarHeight = mNormalPanel.mInfoToolbar.getMeasuredHeight();
                    }
                    if (mNormalPanel.mScrollView != null
                            && mNormalPanel.mScrollView.getVisibility() != View.GONE) {
                        // The scroll panel fills the height above the toolbar; its top padding,
                        // set in updateVideoRect, keeps its content below the video.
                        int childHeightSpec =
                                MeasureSpec.makeMeasureSpec(height - infoToolbarHeight - (mHeteromorphismScreen ? mStatusHeight : 0), MeasureSpec.EXACTLY);
                        mNormalPanel.mScrollView.measure(widthMeasureSpec, childHeightSpec);
                    }
                }

                if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
                    // The loading view gets only the strip between the video and the toolbar.
                    int childHeightSpec =
                            MeasureSpec.makeMeasureSpec(height - videoViewHeight - infoToolbarHeight - (mHeteromorphismScreen ? mStatusHeight : 0), MeasureSpec.AT_MOST);
                    mLoadingView.measure(widthMeasureSpec, childHeightSpec);
                }

                if (mTopBackBtn != null && mTopBackBtn.getVisibility() != View.GONE) {
                    int backHeight = height - videoViewHeight - infoToolbarHeight - (mHeteromorphismScreen ? mStatusHeight : 0);
                    int backWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                    int backHeightSpec = MeasureSpec.makeMeasureSpec(backHeight, MeasureSpec.AT_MOST);
                    mTopBackBtn.measure(backWidthSpec, backHeightSpec);
                }
            }

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Mirrors onMeasure: the video view covers the whole area and the countdown is centered
     * horizontally at a top margin that depends on fullscreen; in fullscreen nothing else is
     * placed. In windowed mode the toolbar sits at the bottom, the scroll panel directly above it,
     * the loading view is centered between the video and the toolbar, and the back button is
     * placed from its margins.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mVideoView.layout(l, t, r, b);
            boolean isFullscreen = mVideoView.isFullscreen();

            if (mPlayNextHintPanel != null && mPlayNextHintPanel.mPanel != null
                    && mPlayNextHintPanel.mPanel.getVisibility() != View.GONE) {
                View panel = mPlayNextHintPanel.mPanel;
                int width = panel.getMeasuredWidth();
                int height = panel.getMeasuredHeight();
                // Example: a 1080 px wide parent and a 300 px panel leave 390 px on each side.
                int padding = ((r - l) - width) / 2;

                int left = l + padding, top = isFullscreen
                        ? mPlayNextHintPanel.mMarginTopHor : mPlayNextHintPanel.mMarginTop;
                panel.layout(left, top, left + width, top + height);
            }

            if (isFullscreen) {
                return;
            }

            int toolbarHeight = 0;
            if (mNormalPanel != null) {
                if (mNormalPanel.mInfoToolbar != null
                        && mNormalPanel.mInfoToolbar.getVisibility() != View.GONE) {
                    View toolbar = mNormalPanel.mInfoToolbar;
                    int width = toolbar.getMeasuredWidth();
                    toolbarHeight = toolbar.getMeasuredHeight();
                    int top = b - toolbarHeight;
                    toolbar.layout(l, top, l + width, top + toolbarHeight);
                }
                if (mNormalPanel.mScrollView != null
                        && mNormalPanel.mScrollView.getVisibility() != View.GONE) {
                    View commentView = mNormalPanel.mScrollView;
                    int width = commentView.getMeasuredWidth();
                    int height = commentView.getMeasuredHeight();
                    int top = b - height - toolbarHeight;
                    commentView.layout(l, top, l + width, top + height);
                }
            }
            // Same height formula as onMeasure, taken from the video view's measured width.
            int video_height = Math.round(mVideoView.getMeasuredWidth() * mVideoHeight / mVideoWidth);
            int areaHeight = (b - t) - video_height - toolbarHeight;

            if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
                View loadingView = mLoadingView;
                int width = loadingView.getMeasuredWidth();
                int height = loadingView.getMeasuredHeight();

                int areaW = r - l, areaH = areaHeight;
                int paddingW = (areaW - width) / 2, paddingH = (areaH - height) / 2;
                // Example: height 2340, video 608 and toolbar 144 leave 1588; a 100 px loading
                // view is placed at top t + 608 + 744.
                int left = paddingW, top = t + video_height + paddingH;
                loadingView.layout(left, top, left + width, top + height);
            }

            if (mTopBackBtn != null && mTopBackBtn.getVisibility() != View.GONE) {
                View topBack = mTopBackBtn;
                MarginLayoutParams lp = (MarginLayoutParams) topBack.getLayoutParams();
                int width = topBack.getMeasuredWidth();
                int height = topBack.getMeasuredHeight();
                int left = lp.getMarginStart();
                // On notch screens the back button moves below the status bar.
                int top = mHeteromorphismScreen ? mStatusHeight + lp.topMargin : lp.topMargin;
                topBack.layout(left, top, left + width, top + height);
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Stops playback, ads included, before destroying the controller.
     */
    void destroyPlayer() {
        stopPlay();
        mVideoController.destroy();
    }

    private void stopPlay() {
        mVideoController.stop(true, true, (byte) 0);
        stopAdvertPlay();
    }

    void stopAdvertPlay() {
        if (mAdVideoController != null) {
            mAdVideoController.stop(true, true, (byte) 0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Forwards the user's quality choice to the host; returns false when no callback is set.
     */
    @Override
    public boolean onDefinitionSelect(String definition) {
        return (mCallback != null) && mCallback.onDefinitionSelect(definition);
    }

    @Override
    public void onDefinitionDismiss() {
        // nothing
    }

    /**
     * Receives events from the main controller. Start, pause, progress and fullscreen changes all
     * re-evaluate the countdown, so it follows the position as playback advances.
     */
    private final IControllerCallback mControllerCallback = new IControllerCallback() {
        @Override
        public void onPlayStart() {
            refreshPlayNextHint(false);
            checkMarkIntegraionTask();
        }

        @Override
        public void onPlayPaused() {
            refreshPlayNextHint(false);
        }

        // The back button hides in fullscreen and reappears on exit, and the host is told in both
        // cases.
        @Override
        public void onHandleFullscreenChanged(boolean isFullscreen, String setting) {
            refreshPlayNextHint(false);
            if (mTopBackBtn != null) {
                if (isFullscreen) {
                    mTopBackBtn.setVisibility(GONE);
                } else {
                    mTopBackBtn.setVisibility(VISIBLE);
                }
            }
            if (mCallback != null) {
                mCallback.onHandleFullscreenChanged(isFullscreen, setting);
            }
        }

        @Override
        public void onProgressChanged() {
            refreshPlayNextHint(false);
        }

        // Auto-play is blocked by the same host flag that hides the countdown.
        @Override
        public boolean isAutoPlayBlock() {
            return (mCallback != null) && mCallback.isAutoNextBlock();
        }

        @Override
        public boolean onFeatureRequest(byte featureId, Object... args) {
            // Most listed ids are simply forwarded to the host, 18 and 55 are handled here, and
            // unknown ids return false.
            switch (featureId) {
                case 17:
                case 19: {
                    return mCallback != null && mCallback.onFeatureRequest(featureId, args);
                }
                case 11:
                case 51:
                case 53: {
                    return mCallback != null && mCallback.onFeatureRequest(featureId, args);
                }
                // Only a VideoSuggestionObject in args[0] is forwarded, with args[1] as the
                // position when it is an Integer and 0 otherwise; the request counts as handled
                // even when nothing is forwarded.
                case 18: {
                    if (args != null && args.length > 0
                            && mCallback != null
                            && (args[0] != null && args[0] instanceof VideoSuggestionObject)) {
                        VideoSuggestionObject object = (VideoSuggestionObject) args[0];

                        int position = 0;
                        if (args.length > 1 && args[1] instanceof Integer) {
                            position = (int) args[1];
                        }
                        mCallback.requestPlaySuggest(object, position);
                    }
                    return true;
                }
                // With null args or a false first argument, the status bar is requested visible
                // only when playback completed in fullscreen; a true first argument skips the
                // request. Either way the request counts as handled.
                case 55: {
                    if (mCallback != null && ((args == null) || !((boolean) args[0]))) {
                        mCallback.requestStatusBarVisible(isCompleteOnFullscreen());
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        @Override
        public boolean canShowFeatureTips() {
            return true;
        }
    };

    private void checkMarkIntegraionTask() {
        if (mEntity == null || TextUtils.isEmpty(mEntity.mUniqueId)) {
            return;
        }
    }

    /**
     * Handlers that ignore every event and report no feature handled, no auto-play block and no
     * feature tips.
     */
    private final IControllerCallback mAdControllerCallback = new IControllerCallback() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayPaused() {

        }

        @Override
        public void onHandleFullscreenChanged(boolean isFullscreen, String setting) {

        }

        @Override
        public void onProgressChanged() {

        }

        @Override
        public boolean onFeatureRequest(byte featureId, Object... args) {
            return false;
        }

        @Override
        public boolean isAutoPlayBlock() {
            return false;
        }

        @Override
        public boolean canShowFeatureTips() {
            return false;
        }
    };

    /**
     * Host-side contract for back, fullscreen, status bar, auto-next, suggestion and quality
     * requests; every call site in this view null-checks the callback, so the view works without
     * one.
     */
    interface IVideoDetailCallback extends IFeatureCallback {
        void onHandleFullscreenChanged(boolean isFullscreen, String setting);

        void requestStatusBarVisible(boolean visible);

        boolean isAutoNextBlock();

        String getPlayActionSrc();

        boolean requestPlaySuggest(VideoSuggestionObject suggestion, int position);

        boolean onDefinitionSelect(String definition);
    }

    /**
     * Wraps the scroll panel inflated from a stub below the video: title, play count, bookmark
     * button, optional publisher bar, suggestion list and bottom info toolbar. It listens for list
     * clicks, row recycling and list draws for exposure stats, the toolbar's back button, and
     * scroll-view touches, scrolls and flings, which drive the shrinking of a tall video.
     */
    private class NormalPanel implements AdapterView.OnItemClickListener,
            AbsListView.RecyclerListener,
            ViewTreeObserver.OnDrawListener,
            IFlowInfoToolBar.IFlowInfoToolBarListener,
            VideoDetailScrollView.IScrollViewCallback {
        private VideoDetailScrollView mScrollView;
        private VideoDetailNormalLayout mRootLayout;

        private RelativeLayout mTitleLayout;
        private TextView mVideoTitle;
        private TextView mPlayCount;
        private View mCollectBgBtn;
        private ImageView mCollectBtn;

        private View mTitleDivider;
        private ImageView mSuggestTitle;
        private ViewStub mIFlowInfoTitleBarSub;
        private VideoPublisherBar mIFlowInfoTitleBar;

        private View mSuggestDivider;
        private NoScrollListView mSuggestionListView;
        private VideoSuggestionAdapter mSuggestionAdapter;
        private TextView mEmptyView;

        private IFlowInfoToolBar mInfoToolbar;

        /**
         * Converts between fling velocity and distance for handleScrollViewFling.
         */
        private final ScrollFlingCompute mFlingCompute;

        /**
         * A ViewStub can be inflated only once, so the panel is built once per view, as
         * refreshDetailPanel ensures.
         */
        private NormalPanel(ViewGroup root) {
            mFlingCompute = new ScrollFlingCompute(root.getContext());

            ViewStub scrollViewStub = Views.findViewById(root, R.id.video_detail_normal_stub);
            mScrollView = (VideoDetailScrollView) scrollViewStub.inflate();
            mScrollView.setOnScrollChangeCallback(this);

            mRootLayout = mScrollView.findViewById(R.id.normal_root);
            mRootLayout.setVideoTouchCallback(this);

            mTitleLayout = Views.findViewById(root, R.id.title_layout);
            mVideoTitle = Views.findViewById(root, R.id.video_title);
            mPlayCount = Views.findViewById(root, R.id.video_play_count);
            mCollectBgBtn = Views.findViewById(root, R.id.video_collect_bg);
            mCollectBtn = Views.findViewById(root, R.id.video_collect);

            mCollectBgBtn.setBackground(ThemeResourcesHelper.getDrawable(getContext(), R.drawable.iflow_collect_bg_selector));
            mCollectBtn.setImageDrawable(ThemeResourcesHelper.getDrawable(getContext(), R.drawable.iflow_collect_selector));

            mTitleDivider = Views.findViewById(root, R.id.title_divider);
            mSuggestTitle = Views.findViewById(root, R.id.video_suggest_title);
            mIFlowInfoTitleBarSub = Views.findViewById(root, R.id.publish_bar);

            mSuggestionAdapter = new VideoSuggestionAdapter(root.getContext());

            mSuggestDivider = Views.findViewById(root, R.id.suggest_divider);
            mSuggestionListView = Views.findViewById(root, R.id.video_suggest_list);
            // Uses the padding stored by setNavigationBottomPadding before the panel existed.
            mSuggestionListView.setPaddingRelative(mSuggestionListView.getPaddingStart(),
                    mSuggestionListView.getPaddingTop(), mSuggestionListView.getPaddingEnd(), mBottomNavPadding);
            mSuggestionListView.setOverScrollMode(OVER_SCROLL_NEVER);
            mEmptyView = Views.findViewById(root, android.R.id.empty);
            mSuggestionListView.setAdapter(mSuggestionAdapter);
            mSuggestionListView.setOnItemClickListener(this);
            mSuggestionListView.setFocusable(false);
            mSuggestionListView.setFocusableInTouchMode(false);
            mSuggestionListView.setOnDrawListener(this);
            mSuggestionListView.setRecyclerListener(this);

            ViewStub infoToolbarStub = Views.findViewById(root, R.id.iflow_info_toolbar_stub);
            mInfoToolbar = (IFlowInfoToolBar) infoToolbarStub.inflate();
            mInfoToolbar.setVisibility(GONE);
            mInfoToolbar.setIFlowInfoBarListener(this);

            // On notch screens the scroll panel's top margin grows by the status bar height;
            // without layout params, defaults aligned to the parent bottom with a 150 dp top
            // margin and a toolbar-height bottom margin are used first.
            if (mHeteromorphismScreen) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lp.addRule(ALIGN_PARENT_BOTTOM);
                    lp.topMargin = DimenUtils.dp2px(getContext(), 150);
                    lp.bottomMargin = WEB_TOOLBAR_HEIGHT;
                }
                lp.topMargin += mStatusHeight;
                mScrollView.setLayoutParams(lp);
            }
        }

        /**
         * Does nothing while the panel is hidden. The publisher bar is inflated on first need for
         * same-source URLs and hidden otherwise. When full video viewing is supported, the title
         * loses its bottom padding and an exposure stat is fired from mEntity, which
         * bindDataToView sets before this runs; otherwise 10 dp of padding is kept. Ends by
         * loading the bookmark state.
         */
        void bindData(NewsVideoEntity video) {
            if (mScrollView.getVisibility() != VISIBLE) {
                return;
            }

            Resources res = getResources();
            mVideoTitle.setText(video.mTitleText);
            mPlayCount.setText(NewsVideoHelper.getFriendlyNumber(video.mViewCnt, res));
            Log.d(TAG, "video bindData url:"+ video.mUrl);
            if (IFlowUrlUtil.isSameSource(video.mUrl)) {
                if (mIFlowInfoTitleBar == null) {
                    mIFlowInfoTitleBar = (VideoPublisherBar) mIFlowInfoTitleBarSub.inflate();
                }
                mIFlowInfoTitleBar.updateView(video.mPublisherInfo, video.mUrl, video.mDocId, video.mTitleText);
            } else if (mIFlowInfoTitleBar != null) {
                mIFlowInfoTitleBar.setVisibility(GONE);
            }

            if (video.checkViewFullVideoSupport(getContext()) > 0) {
                mTitleLayout.setPaddingRelative(mTitleLayout.getPaddingStart(), mTitleLayout.getPaddingTop(),
                        mTitleLayout.getPaddingEnd(), 0);
                ModelStat.newStat(getContext())
                        .statId(R.string.stat_video_view_full_video_expose)
                        .category("10012")
                        .module("21006")
                        .with("docID", mEntity.mUniqueId)
                        .with("title", mEntity.mTitleText)
                        .with("url", mEntity.mFullVideoWebUrl)
                        .with("deeplink", mEntity.mFullVideoAppLink)
                        .with("source", mEntity.mSource)
                        .fire();
            } else {
                mTitleLayout.setPaddingRelative(mTitleLayout.getPaddingStart(), mTitleLayout.getPaddingTop(),
                        mTitleLayout.getPaddingEnd(), DimenUtils.dp2px(getContext(), 10));
            }

            checkIsBookmark(video);
        }

        /**
         * Scrolls to the top now and again in a posted task, so a position shifted by the new rows
         * is reset too. Without an entity the adapter gets null ids and empty strings, and an
         * empty adapter leads to the empty state.
         */
        void updateVideoSuggest(NewsVideoEntity entity,
                List<VideoSuggestionObject> data, String category) {
            if (mScrollView.getVisibility() != VISIBLE) {
                return;
            }

            mScrollView.scrollTo(0, 0);
            if (entity != null) {
                mSuggestionAdapter.setData(data, entity.mStatId, entity.mSource, category, entity.mAttach, entity.mThirdSourceFreshId);
            } else {
                mSuggestionAdapter.setData(data, null, null, "", "", "");
            }

            updateLoadingState(false, mSuggestionAdapter.isEmpty());

            mSuggestionListView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }

        /**
         * While loading, the list stays INVISIBLE, keeping its space, and the empty text is
         * hidden; afterwards either the empty text or the list shows.
         */
        void updateLoadingStatus(boolean isLoading, boolean isEmpty) {
            if (mScrollView.getVisibility() != VISIBLE) {
                return;
            }

            if (isLoading) {
                mSuggestionListView.setVisibility(INVISIBLE);
                mEmptyView.setVisibility(GONE);
            } else if (isEmpty) {
                mSuggestionListView.setVisibility(GONE);
                mEmptyView.setVisibility(VISIBLE);
            } else {
                mSuggestionListView.setVisibility(VISIBLE);
                mEmptyView.setVisibility(GONE);
            }
        }

        void setVisibility(int visibility) {
            mScrollView.setVisibility(visibility);
        }

        boolean isVisible() {
            return mScrollView.getVisibility() == VISIBLE;
        }

        void onDestroy() {
        }
        
        /**
         * themeMode is used only by the toolbar; the other colors and drawables come from the
         * theme helper or fixed resources.
         */
        private void updateFromThemeMode(int themeMode) {
            Resources res = getResources();

            mScrollView.setBackgroundColor(ThemeResourcesHelper
                    .getColor(getContext(), R.color.iflow_common_color_bg));

            mSuggestDivider.setBackgroundResource(R.drawable.video_detail__list_divider);
            Drawable selector = ThemeResourcesHelper.getDrawable(getContext(), R.drawable.iflow_common_item_selected);
            mSuggestionListView.setSelector(selector);

            if (mInfoToolbar != null) {
                mInfoToolbar.updateFromThemeMode(themeMode);
            }
        }

        /**
         * Ignores positions past the adapter's end and null items. A click stat is sent for every
         * handled click, a detail stat only for non-ad items, then the host plays the suggestion
         * at that position.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                long l) {
            if (i >= mSuggestionAdapter.getCount()) {
                return;
            }
            VideoSuggestionObject object = mSuggestionAdapter.getSuggestion(i);
            if (object == null) {
                Log.e(TAG, "onItemClick return,for suggestionObject null");
                return;
            }

            ModelStat modelStat = ModelStat.newStat(getContext(), "20001", "90004");
            modelStat.statId("20190017");
            modelStat.with("launchSource", 1);
            modelStat.send();

            if (!object.isAdvert()) {
                ModelStat.newStat(getContext(), "20001", "90004")
                        .with("url", object.getUrl())
                        .with("title", object.getTitle())
                        .with("docId", object.getUniqueId())
                        .with("source", object.getSource())
                        .with("category", object.getCategory())
                        .with("style", 1)
                        .with("type", object.isVideo() ? "Video" : "Article")
                        .with("position", i)
                        .with("source_name", object.getSourceName())
                        .with("launchSource", 1)
                        .with("stat_id", object.getStatId())
                        .statId("20190005")
                        .send();
            }

            if (mCallback != null) {
                mCallback.requestPlaySuggest(object, i);
            }
        }

        @Override
        public void onBackButtonClick(IFlowInfoToolBar toolBar, View v) {
            if (mCallback != null) {
                mCallback.onFeatureRequest((byte) 11);
            }
        }

        /**
         * Posts an exposure stat per item only when every item is a child view, i.e. the list
         * shows all its content; with 5 items and 4 children nothing is posted. It runs on every
         * list draw and every scroll.
         */
        private void checkExposeStat() {
            int visibleNum = mSuggestionListView.getChildCount();
            int itemCount = mSuggestionAdapter.getCount();
            if (visibleNum != itemCount) {
                return;
            }

            int index = 0;
            while (index < itemCount) {
                VideoSuggestionAdapter.DataWrapper object = mSuggestionAdapter.getItem(index);
                object.postExposeStat(mSuggestionListView, index);
                index++;
            }
        }

        @Override
        public void onDraw() {
            checkExposeStat();
        }

        /**
         * Notifies recycled rows that implement Recycler.
         */
        @Override
        public void onMovedToScrapHeap(View view) {
            if (view instanceof Recycler) {
                ((Recycler) view).onRecycle();
            }
        }

        @Override
        public boolean isTouchOnVideo(MotionEvent event) {
            return mVideoView.isTouchAtUi(event.getX(), event.getY());
        }

        /**
         * Only videos taller than half the screen shrink: the height is the full height minus the
         * scroll offset, clamped between the 16:9 minimum and the full height. Example: full 1300
         * and minimum 608 with scrollY 400 give 900; scrollY 800 gives 500, raised to 608.
         */
        @Override
        public void onScrollChanged(int l, int t, int oldL, int oldT) {
            checkExposeStat();
            if (mVideoHeightMax > mNormalVideoHeightMax) {
                int tmp = mVideoHeightMax - t;

                if (tmp < mNormalVideoHeightMin) {
                    mVideoHeight = mNormalVideoHeightMin;
                } else if (tmp > mVideoHeightMax) {
                    mVideoHeight = mVideoHeightMax;
                } else {
                    mVideoHeight = tmp;
                }

                // Rebuilt from the current width on each scroll step, with animation enabled.
                VideoRect videoRect = buildVideoRect(getContext(), mVideoWidth, mVideoHeight, getWidth());
                if (videoRect != null) {
                    mVideoView.setVideoRect(videoRect, true);
                }
            }
        }

        /**
         * Touches on the video's UI go to the video view so its controls work through the scroll
         * view; others are left to the scroll view.
         */
        @Override
        public boolean onScrollViewTouchEvent(MotionEvent event) {
            if (mVideoView.isTouchAtUi(event.getX(), event.getY())) {
                return mVideoView.onContainerTouchEvent(event);
            } else {
                return false;
            }
        }

        /**
         * Adjusts a fling so a tall video tends to end fully expanded or fully shrunk; the shrink
         * range is mVideoHeightMax - mNormalVideoHeightMin. A positive velocity whose spline
         * distance stops short of that range is replaced by one that reaches it; a negative one
         * whose target lies inside the range is replaced by one back to 0. Short videos keep the
         * original velocity. A zoom stat reports up or down.
         */
        @Override
        public int handleScrollViewFling(int velocityY) {
            if (mVideoHeightMax <= mNormalVideoHeightMax) {
                return velocityY;
            }

            int newVelocity = velocityY;
            int dstY = 0;
            int curY = mScrollView.getScrollY();

            if (newVelocity > 0) {   // fling向上时，判断是否需要改变
                float distance = mFlingCompute.getSplineFlingDistance(newVelocity);
                int targetY = (int) (curY + distance);
                // Example: full 1300 and minimum 608 give dstY 692; from curY 100 a fling reaching
                // 500 is replaced by one covering 592.
                dstY = mVideoHeightMax - mNormalVideoHeightMin;
                if (targetY < dstY) {
                    newVelocity = mFlingCompute.getVelocityByDistance((dstY - curY));
                }
            } else if (newVelocity < 0) {
                float distance = mFlingCompute.getSplineFlingDistance(newVelocity);
                int targetY = (int) (curY - distance);
                dstY = targetY;
                if (targetY > 0 &&
                        targetY < (mVideoHeightMax - mNormalVideoHeightMin)) {
                    dstY = 0;
                    newVelocity = mFlingCompute.getVelocityByDistance((dstY - curY));
                }
            }

            // For a zero velocity away from the destination, a smooth scroll to y finalVelocity,
            // which is 0 here, is posted 10 ms later.
            if (newVelocity == 0 && curY != dstY) {
                final int finalVelocity = newVelocity;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, finalVelocity);
                    }
                }, 10);

                ModelStat.newStat(getContext())
                        .category("10012")
                        .module("21006")
                        .statId(R.string.stat_iflow_video_detail_area_zoom)
                        .with("action", dstY <= 0 ? "down" : "up")
                        .fire();
            } else if (newVelocity != velocityY) {
                ModelStat.newStat(getContext())
                        .category("10012")
                        .module("21006")
                        .statId(R.string.stat_iflow_video_detail_area_zoom)
                        .with("action", dstY <= 0 ? "down" : "up")
                        .fire();
            } else {
                // An unchanged fling still counts as a zoom when it heads to the top, or starts
                // inside the range and moves further down the content.
                if ((curY > dstY && dstY <= 0) || (curY < dstY && curY < mVideoHeightMax - mNormalVideoHeightMin)) {
                    ModelStat.newStat(getContext())
                            .category("10012")
                            .module("21006")
                            .statId(R.string.stat_iflow_video_detail_area_zoom)
                            .with("action", dstY <= 0 ? "down" : "up")
                            .fire();
                }
            }


            return newVelocity;
        }
    }

    /**
     * Countdown overlay inflated from its stub on first need and hidden until refreshPlayNextHint
     * shows it; onLayout places it at mMarginTop (28 dp) in windowed mode and mMarginTopHor (70
     * dp) in fullscreen.
     */
    private class PlayNextHintPanel {
        private final LinearLayout mPanel;
        private final TextView mLabel;
        private final TextView mCountDownText;

        private final int mMarginTop;
        private final int mMarginTopHor;

        private PlayNextHintPanel(ViewGroup root) {
            ViewStub panelStub = Views.findViewById(root, R.id.video_detail_play_next_hint_stub);
            mPanel = (LinearLayout) panelStub.inflate();
            mLabel = Views.findViewById(mPanel, R.id.play_next_hint_label);
            mCountDownText = Views.findViewById(mPanel, R.id.play_next_hint_countdown);
            mPanel.setVisibility(GONE);

            mMarginTop = DimenUtils.dp2px(root.getContext(), 28);
            mMarginTopHor = DimenUtils.dp2px(root.getContext(), 70);

            // On notch screens the status bar height is added to the top margin, with defaults
            // aligned to the parent top at 28 dp when there were no layout params.
            if (mHeteromorphismScreen) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPanel.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lp.addRule(ALIGN_PARENT_TOP);
                    lp.topMargin = DimenUtils.dp2px(getContext(), 28);
                }
                lp.topMargin += mStatusHeight;
                mPanel.setLayoutParams(lp);
            }
        }

        void setVisibility(@Visibility int visibility) {
            mPanel.setVisibility(visibility);
        }
    }

    /**
     * Source-only marker annotation for the visibility argument of
     * PlayNextHintPanel.setVisibility; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }
}
