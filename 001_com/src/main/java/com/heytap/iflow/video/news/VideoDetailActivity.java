/*
 * Plays a news video entity passed in the launch intent, shows related suggestions for it, and
 * replaces it with a suggested video when the user picks one or playback completes. A
 * VideoDetailView draws the player and suggestion list and reports back through mDetailCallback
 * for feature requests, definition changes, fullscreen changes and status-bar changes; the
 * activity answers by updating mEntity, mPlayMode and mPlayFrom and rebinding the view.
 * VideoSuggestionFetcher delivers results to onFinishVideoSuggestion, which stores mResult for
 * playNextVideo to scan later. A UrlStat is started for each entity with a URL, resumed and paused
 * with the activity, and ended before switching video or finishing. While mWaitForFinish is set,
 * playNextVideo and most view callbacks return without acting.
 */
package com.heytap.iflow.video.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.heytap.browser.platform.utils.INetworkChangeListener;
import com.heytap.browser.platform.utils.INetworkStateManager;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.browser.tools.util.SoftAp;
import com.heytap.iflow.IFlowBaseActivity;
import com.heytap.iflow.bean.Article;
import com.heytap.iflow.bean.Video;
import com.heytap.iflow.business.schema.OpenSchema;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetworkUtils;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.ui.system.ImmersiveUtils;
import com.heytap.iflow.common.util.DurationRecord;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.video.MediaManager;
import com.heytap.iflow.video.PlayMode;
import com.heytap.iflow.video.PlayPage;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.VideoPlayerHolder;
import com.heytap.iflow.video.VideoViewEx;
import com.heytap.iflow.video.data.NewsVideoEntity;
import com.heytap.iflow.video.definition.DefinitionInfo;
import com.heytap.iflow.video.lifecycle.ActivityLifecycle;
import com.heytap.iflow.video.network.NetworkChangingController;
import com.heytap.iflow.video.setting.VideoSettings;
import com.heytap.iflow.video.stat.UrlStat;
import com.heytap.iflow.video.suggest.IVideoSuggestionFetcherCallback;
import com.heytap.iflow.video.suggest.VideoSuggestionFetcher;
import com.heytap.iflow.video.suggest.VideoSuggestionObject;
import com.heytap.iflow.video.suggest.VideoSuggestionResult;
import com.heytap.iflow.video.widget.SystemUIFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also registers itself with NetworkChangingController, but only between onSafelyResume and
 * onSafelyPause, so network changes while paused are not seen.
 */
public class VideoDetailActivity extends IFlowBaseActivity implements
        IVideoSuggestionFetcherCallback, IVideoKey, INetworkChangeListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "MediaEx.DetailActivity";

    private static final int REQUEST_CODE_COMMENT = 1;

    private VideoDetailView mVideoDetailView;

    /**
     * Replaced from the "play_mode" extra in prepareVideoEntity, and reset to DEFAULT_PORTRAIT
     * when that extra is absent.
     */
    private PlayMode mPlayMode = PlayMode.DEFAULT_PORTRAIT;

    /**
     * 当前播放的视频的详情页出口所沿用的标识.
     * <p>若为true，则结束详情页时，不会暂停视频播放，交给后续页面自行控制.
     */
    private boolean mContinuePlayWhenFinish = false;

    /**
     * 当前详情页是否是第三方跳转进入的
     */
    private boolean mFromThird = false;

    /**
     * Parsed from the "play_from" extra by enum name and kept unchanged when the extra is empty or
     * matches no constant; playNextVideo sets it to PLAY_FROM_RELATED.
     */
    private PlayFrom mPlayFrom = PlayFrom.PLAY_FROM_LIST;

    /**
     * Starts from the "launch_source" extra, defaulting to 3, and is set to 1 once a next video
     * plays; it is reported as launchSource by the URL stat callback.
     */
    private int mLaunchDetailSource = 3;

    /**
     * Overwritten only when the intent actually carries the key, and sent as
     * mFromHistoryOrFavourite in each suggestion request.
     */
    private boolean mIgnoreFromIdRedirect = true;

    /**
     * Unique IDs of the entities bound in this activity, in play order; isSuggestionValid rejects
     * suggestions whose ID appears here, so videos already played are not offered again.
     */
    private final List<String> mPlayHistory = new ArrayList<>();

    /**
     * The entity currently bound to the view. It is null when the intent carried none and after
     * recycleData, and is replaced by playNextVideo.
     */
    private NewsVideoEntity mEntity;

    /**
     * Replaced by startLoadUrl only for entities with a non-empty URL.
     */
    private UrlStat mUrlStat;

    /**
     * URL of the entity the activity was opened with. playNextVideo does not change it, so the
     * VideoDetailPlay calls keep keying on the entry video.
     */
    private String mEnterVideoWebUrl;

    private DurationRecord mDurationRecord;

    /**
     * Set only through markAutoNextBlock; getAutoPlayNextBlock reports FULLSCREEN instead while
     * the view is fullscreen.
     */
    private AutoNextBlockType mAutoNextBlockType = AutoNextBlockType.NONE;

    private static final int OPEN_URL_FAILURE = 0;
    private static final int OPEN_URL_SUCCESS = 1;
    private static final int OPEN_URL_DEEPLINK = 2;
    private static final int OPEN_URL_INSTANT_APP = 3;

    /**
     * Guards the view callbacks and playNextVideo; handleAdvertClick sets it for the span of
     * opening an ad link.
     */
    private boolean mWaitForFinish = false;
    /**
     * Notch-screen flag read once in onSafelyCreate; updateStatusBarVisible uses it to keep the
     * status bar shown outside fullscreen.
     */
    private boolean mHeteromorphismScreen;

    /**
     * Last suggestion result, null until the first fetch finishes. It drives setHasNextMedia and
     * playNextVideo, and while it is null onNetworkStateChanged retries the fetch.
     */
    private VideoSuggestionResult mResult;
    private VideoSuggestionFetcher mSuggestionFetcher;

    /**
     * Builds the stat from whatever mEntity holds when UrlStat reports; nothing is sent when the
     * entity is null or has an empty URL.
     */
    private UrlStat.Callback mUrlStatCallback = new UrlStat.Callback() {
        @Override
        public void onStat(long loadTime, long viewTime, String link) {
            if (mEntity != null && !TextUtils.isEmpty(mEntity.mUrl)) {
                ModelStat stat = ModelStat.newStat(
                        getApplicationContext(), "20001", "90004");
                stat.with("loadTime", loadTime);
                stat.with("viewTime", viewTime);
                stat.with("source", mEntity.mSource);
                stat.with("url", mEntity.mUrl);
                stat.with("docId", mEntity.mUniqueId);
                stat.with("title", mEntity.mTitleText);
                stat.with("type", "Video");
                stat.with("source_name", mEntity.mSourceName);
                stat.with("style", mEntity.mStyleType);
                stat.with("category", mEntity.mCategory);
                stat.withStatExtraParams(mEntity.mUrl);
                stat.with("launchSource", mLaunchDetailSource);
                stat.with("stat_id", mEntity.mStatId);
                stat.statId("20190009");
                stat.send();
            }
        }
    };

    /**
     * All methods here except getPlayActionSrc and isAutoNextBlock first refuse while
     * mWaitForFinish is set, returning false or doing nothing.
     */
    private final VideoDetailView.IVideoDetailCallback mDetailCallback = new VideoDetailView.IVideoDetailCallback() {
        @Override
        public String getPlayActionSrc() {
            // Dereferences mEntity without a null check, so the view may only ask while an entity
            // is bound.
            return mEntity.mPlayPage.toActionSrc();
        }

        @Override
        public boolean isAutoNextBlock() {
            return false;
        }

        // Video suggestions become a new entity seeded from the current one and played as a manual
        // "Click"; any other suggestion is opened as an ad link. Returns true once the click has
        // been recorded, and false when the request is ignored.
        @Override
        public boolean requestPlaySuggest(VideoSuggestionObject object, int position) {
            if (mWaitForFinish) {
                Log.w(TAG, "requestPlaySuggest wait for finish, ignore");
                return false;
            }

            if (object == null) {
                Log.w(TAG, "requestPlaySuggest suggestionObject is null");
                return false;
            }
            if (mEntity == null) {
                Log.w(TAG, "requestPlaySuggest mEntity is null");
                return false;
            }
            // Recorded before the branch, so ad clicks and video clicks are both counted.
            statRelatedVideoClick(mEntity.mUniqueId, mEntity.mPageId, position, object);
            if (object.isVideo()) {
                NewsVideoEntity entity = createSuggestEntity(object, position, mEntity);
                entity.mPlayTrigger = "Click";
                playNextVideo(entity, true);
            } else {
                handleAdvertClick(object);
            }
            return true;
        }

        @Override
        public void requestStatusBarVisible(boolean visible) {
            if (mWaitForFinish) {
                Log.w(TAG, "requestStatusBarVisible wait for finish, ignore");
                return;
            }
            updateStatusBarVisible(visible);
        }

        @Override
        public void onHandleFullscreenChanged(boolean fullscreen, String eventTag) {
            if (mWaitForFinish) {
                Log.w(TAG, "onHandleFullscreenChanged wait for finish, ignore");
                return;
            }
            handleFullscreenChanged(fullscreen);
        }

        // Dispatches numeric feature codes. Handled codes return true and unknown codes return
        // false; codes 31 to 34 are acknowledged without any action.
        @Override
        public boolean onFeatureRequest(byte type, Object... params) {
            if (mWaitForFinish) {
                Log.w(TAG, "onFeatureRequest wait for finish, ignore");
                return false;
            }
            Log.i(TAG, "onFeatureRequest feature:%d", type);
            switch (type) {
                case 11:
                    // Finishes through handleFinish(false), so the non-hardware back stat is sent.
                    handleFinish(false);
                    return true;
                case 17:
                    // A null entity makes playNextVideo pick the first normal suggestion, marked
                    // as a manual next.
                    playNextVideo(null, true);
                    return true;
                case 51:
                    // Marks the end of the page load for the current URL stat, if one was started.
                    if (mUrlStat != null) {
                        mUrlStat.loadEnd();
                    }
                    return true;
                case 31:
                case 32:
                case 33:
                case 34:
                    return true;
                case 41:
                case 53:
                    // Playback ended: the completion is reported for the entry URL, then the first
                    // normal suggestion is played as "autoNext". If there is none, playNextVideo
                    // leaves fullscreen and shows the replay UI instead.
                    VideoDetailPlay.notifyVideoDetailPlayComplete(mEnterVideoWebUrl, mPlayMode);
                    switch (getAutoPlayNextBlock()) {
                        case FULLSCREEN:
                            break;
                    }
                    playNextVideo(null, false);
                    return true;
                case 35:
                    // The app link is tried first through AppUtils.lunchAppByUrl. The stat records
                    // "deeplink" only when that launch returned true; otherwise it records the web
                    // URL, which is not opened here.
                    ModelStat fullVideostat = ModelStat.newStat(getApplicationContext());
                    fullVideostat.statId(R.string.stat_video_view_full_video_click)
                            .category("10012")
                            .module("21006")
                            .with("docID", mEntity.mUniqueId)
                            .with("title", mEntity.mTitleText)
                            .with("source", mEntity.mSource);
                    if (StringUtils.isNonEmpty(mEntity.mFullVideoAppLink) &&
                            AppUtils.lunchAppByUrl(getApplicationContext(), mEntity.mFullVideoAppLink)) {
                        fullVideostat.with("deeplink", mEntity.mFullVideoAppLink);
                    } else {
                        fullVideostat.with("url", mEntity.mFullVideoWebUrl);
                    }
                    fullVideostat.fire();
                    return true;
            }
            return false;
        }

        // Reports quality labels smooth→320p, sd→480p and hd→720p, and passes any other name
        // through; for example "hd" is sent as "720p" while the entity and settings receive "hd".
        // Returns false, without rebinding or saving, when no DefinitionInfo is built or it
        // rejects the name.
        @Override
        public boolean onDefinitionSelect(String definition) {
            if (mWaitForFinish) {
                Log.w(TAG, "onDefinitionSelect wait for finish, ignore");
                return false;
            }

            String entity = "";
            switch (definition) {
                case "smooth":
                    entity = "320p";
                    break;
                case "sd":
                    entity = "480p";
                    break;
                case "hd":
                    entity = "720p";
                    break;
                default:
                    entity = definition;
                    break;
            }
            ModelStat.newStat(getApplicationContext())
                    .category("10012")
                    .module("21001")
                    .statId(R.string.stat_iflow_video_definition_select)
                    .with("quality", entity)
                    .fire();

            Context context = VideoDetailActivity.this;
            boolean ok = false;
            DefinitionInfo info = mEntity.buildDefinitionInfo(context);
            if (info != null) {
                ok = info.setCurrDefinition(definition);
            }
            if (!ok) {
                return false;
            }
            // Rebinds with the new definition and then re-applies the next-media flag from the
            // current suggestion result.
            mVideoDetailView.bindPlayData(mEntity, mPlayMode, true, true);
            mVideoDetailView.setHasNextMedia(mResult != null && mResult.hasNormalVideo());
            // A soft-AP connection does not count as Wi-Fi here; the flag selects which default
            // definition is stored and which toast text is shown.
            boolean isWiFi = NetworkUtils.isWifiAvailable(context)
                    && !SoftAp.isSoftAp(context);
            VideoSettings.getInstance().setIflowVideoDefDefinition(isWiFi, definition);
            if (isWiFi) {
                ToastEx.makeText(context,
                        context.getString(R.string.video_definition_changed_toast_wifi,
                                info.getDefinitionLabel(definition)),
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastEx.makeText(context,
                        context.getString(R.string.video_definition_changed_toast_mobile,
                                info.getDefinitionLabel(definition)),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    static {
        // Runs the class-name check once, when this class is initialized.
        checkPkg();
    }

    /**
     * Immersive handling from the base class is turned off; onSafelyCreate sets up its own with
     * transparent status and navigation drawables.
     */
    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    /**
     * The view and its callback must exist before prepareVideoEntity, because
     * handleVideoEntityReady binds data into mVideoDetailView or shows its error view. The notch
     * flag is read first so that later status-bar updates can use it.
     */
    @Override
    protected void onSafelyCreate(Bundle savedInstanceState) {
        super.onSafelyCreate(savedInstanceState);
        mHeteromorphismScreen = SystemUIFeature.isNotchScreen(this);
        Drawable drawable = getResources().getDrawable(R.drawable.transparent);
        ImmersiveUtils.enableImmersiveMode(this, drawable, drawable,
                ImmersiveUtils.supportInvertStatusBarColor(this), false);
        ImmersiveUtils.invertStatusBarColor(getWindow().getDecorView(), true);
        onThemeChanged(ThemeConfig.getInstance(this).getCurrentTheme());
        mVideoDetailView = new VideoDetailView(this);
        mVideoDetailView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVideoDetailView.setDetailCallback(mDetailCallback);
        setContentView(mVideoDetailView);
        // The view returned by getSlidingIgnoreView is registered with the sliding layout's ignore
        // list.
        mSlidingLayout.addIgnoreView(mVideoDetailView.getSlidingIgnoreView());
        // The navigation bar padding height is applied both to the view's bottom padding and to
        // the sliding layout's pull-bottom handling.
        ImmersiveUtils.enableNavigationBarPadding(mVideoDetailView, paddingHeight -> {
            mVideoDetailView.setNavigationBottomPadding(paddingHeight);
            ImmersiveUtils.hideNavigationBarBg(getWindow());
            mSlidingLayout.enablePullBottomWithNavHeight(paddingHeight);
        });

        prepareVideoEntity(getIntent());
        Log.d(TAG, "onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Night mode selects the _ng slide style; it is called during creation, before the content
     * view is set.
     */
    protected void onThemeChanged(int theme) {
        if (theme == ThemeConfig.THEME_MODE_NIGHT) {
            setTheme(R.style.iflow_theme_activity_slide_ng);
        } else {
            setTheme(R.style.iflow_theme_activity_slide);
        }
    }

    @Override
    protected void onSafelyStart() {
        super.onSafelyStart();
        if (mVideoDetailView != null) {
            mVideoDetailView.onStart();
        }
        Log.d(TAG, "onStart");
    }

    /**
     * The status bar is refreshed from the view's complete-on-fullscreen state, and the network
     * observer added here is removed again in onSafelyPause.
     */
    @Override
    protected void onSafelyResume() {
        super.onSafelyResume();
        ActivityLifecycle.onActivityResumed(this);
        resumeViewUrl();
        updateStatusBarVisible(mVideoDetailView.isCompleteOnFullscreen());
        VideoDetailPlay.notifyVideoDetailShow(mEnterVideoWebUrl, mPlayMode);

        if (mDurationRecord != null) {
            mDurationRecord.setFocused(true);
        }
        if (mVideoDetailView != null) {
            mVideoDetailView.onResume();
        }
        NetworkChangingController.getInstance().addObserver(this);
        Log.d(TAG, "onResume");
    }

    @Override
    public void onSafelyPause() {
        super.onSafelyPause();
        NetworkChangingController.getInstance().delObserver(this);
        ActivityLifecycle.onActivityPaused(this);
        if (mVideoDetailView != null) {
            mVideoDetailView.onPause(isInMultiWindowMode());
        }

        if (mDurationRecord != null) {
            mDurationRecord.setFocused(false);
        }

        pauseViewUrl();
        Log.d(TAG, "onPause");
    }

    /**
     * When the activity stops without finishing, mFromThird is cleared, so a later finish does not
     * move the task to the back.
     */
    @Override
    protected void onSafelyStop() {
        super.onSafelyStop();
        ActivityLifecycle.onActivityStopped(this, false);
        if (mVideoDetailView != null) {
            mVideoDetailView.onStop();
        }
        if (!isFinishing()) {
            mFromThird = false;
        }
        Log.d(TAG, "onStop");
    }

    /**
     * destroyDetailView runs before recycleData, so the player is handed off or destroyed before
     * the view's onDestroy is called.
     */
    @Override
    protected void onSafelyDestroy() {
        super.onSafelyDestroy();
        if (mVideoDetailView != null) {
            destroyDetailView();
        }
        VideoDetailPlay.markVideoDetailShowing(mEnterVideoWebUrl, false);
        ActivityLifecycle.onActivityDestroyed(this);
        recycleData();
        if (mDurationRecord != null) {
            mDurationRecord.setSelected(false);
        }
        Log.d(TAG, "onDestroy");
    }

    /**
     * The view gets the first chance to consume back; only when it declines does the activity
     * finish, recording the hardware back stat.
     */
    @Override
    public void onBackPressed() {
        boolean ret = false;
        if (mVideoDetailView != null) {
            ret = mVideoDetailView.onBackPressed();
        }

        if (ret) {
            return;
        }
        handleFinish(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MediaManager sees key events before the default handling and may consume them.
        if (MediaManager.getInstance().onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (MediaManager.getInstance().onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Keeps orientation in line with fullscreen: landscape while not fullscreen reverts to
     * portrait, and portrait while fullscreen goes to landscape. In portrait multi-window the
     * window's display width is used; otherwise the full screen width is used.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVideoDetailView == null) {
            return;
        }

        if(!mVideoDetailView.isFullscreen() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mVideoDetailView.isFullscreen() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        boolean multiInMultiWindow = isInMultiWindowMode();
        int width;
        if (multiInMultiWindow && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = getResources().getDisplayMetrics().widthPixels;
        } else {
            width = ScreenUtils.getScreenWidth(this);
        }
        mVideoDetailView.updateVideoRect(this, mEntity, width, true, multiInMultiWindow);
    }

    /**
     * Same width choice as onConfigurationChanged, but the multi-window argument passed on is
     * always true, even when leaving multi-window.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mVideoDetailView == null) {
            return;
        }
        Log.d(TAG, "onMultiWindowModeChanged %b", isInMultiWindowMode);
        int windowWidth;
        if (isInMultiWindowMode && ScreenUtils.isPortrait(this)) {
            windowWidth = getResources().getDisplayMetrics().widthPixels;
        } else {
            windowWidth = ScreenUtils.getScreenWidth(this);
        }
        mVideoDetailView.updateVideoRect(this, mEntity, windowWidth, true, true);
    }

    /**
     * stat=true records the hardware back and false the in-view back. A launch from a third party
     * moves the task to the back before finishing.
     */
    private void handleFinish(boolean stat) {
        endViewUrl();
        statBack(stat);
        Log.d(TAG, "handleFinish. mFromThird = " + mFromThird);
        if (mFromThird) {
            moveTaskToBack(true);
        }
        finishWithAnim();
    }

    /**
     * A requested continue-play is checked again: it holds only if a video view exists, it is
     * playing and VideoDetailPlay allows it for the entry URL. If so, the media player and surface
     * texture are cut from the view and held under "details" before destroyPlayer runs, and the
     * dismiss notification carries the final flag.
     */
    private void destroyDetailView() {
        Log.d(TAG, "finish. mContinuePlayWhenFinish = " + mContinuePlayWhenFinish
                + " mEnterVideoWebUrl = " + mEnterVideoWebUrl);

        if (mContinuePlayWhenFinish) {
            VideoViewEx videoView = mVideoDetailView.getVideoView();
            mContinuePlayWhenFinish = videoView != null
                    && mVideoDetailView.isPlaying()
                    && VideoDetailPlay.canContinuePlayWhenDetailDismiss(mEnterVideoWebUrl);
            if (mContinuePlayWhenFinish) {
                VideoPlayerHolder.holdPlayerAndSurface("details", mVideoDetailView.cutMediaPlayer(),
                        videoView.cutSurfaceTexture(true, true));
            }
        }
        VideoDetailPlay.notifyVideoDetailDismiss(mEnterVideoWebUrl, mPlayMode,
                mContinuePlayWhenFinish);
        mVideoDetailView.destroyPlayer();

        endViewUrl();
        VideoDebugPlayMonitor.getInstance().saveMonitorLog();
    }

    private void markAutoNextBlock(AutoNextBlockType type) {
        mAutoNextBlockType = type;
    }

    /**
     * Fullscreen takes precedence over the stored block type.
     */
    private AutoNextBlockType getAutoPlayNextBlock() {
        if (mVideoDetailView.isFullscreen()) {
            return AutoNextBlockType.FULLSCREEN;
        }
        return mAutoNextBlockType;
    }

    /**
     * 从 intent 中准备视频所需数据.
     *
     * @param intent 跳转的 intent
     */
    private void prepareVideoEntity(Intent intent) {
        // Without an intent there is nothing to bind, so the activity finishes at once.
        if (intent == null) {
            Log.i(TAG, "prepareVideoEntity playFrom(%s), playMode(%s)", mPlayFrom,
                    mPlayMode);
            finish();
            return;
        }
        // The extra must match a PlayFrom constant name exactly; an invalid value is logged and
        // the previous mPlayFrom kept.
        String action = intent.getStringExtra("play_from");
        try {
            if (StringUtils.isNonEmpty(action)) {
                mPlayFrom = PlayFrom.valueOf(action);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "Failed to convert action from string %s", action);
        }
        mLaunchDetailSource =
                intent.getIntExtra("launch_source", 3);
        mPlayMode = (PlayMode) intent
                .getSerializableExtra("play_mode");
        mContinuePlayWhenFinish = intent.getBooleanExtra(
                "continue_play_when_finish", false);
        mFromThird = intent.getBooleanExtra("from_third",
                false);
        mFromThird = false;

        if (mPlayFrom == null) {
            mPlayFrom = PlayFrom.PLAY_FROM_LIST;
        }
        // getSerializableExtra yields null when "play_mode" is absent, so the default is restored
        // here.
        if (mPlayMode == null) {
            mPlayMode = PlayMode.DEFAULT_PORTRAIT;
        }

        if (intent.hasExtra("ignore_fromid_redirect")) {
            mIgnoreFromIdRedirect = intent.getBooleanExtra("ignore_fromid_redirect",
                    false);
        }
        // Even when the parcel yields null, handleVideoEntityReady runs and shows the lost-entity
        // dialog.
        if (intent.hasExtra("video_entity")) {
            Log.i(TAG,
                    "prepareVideoEntity playFrom(%s), playMode(%s), play with entity.",
                    mPlayFrom, mPlayMode);
            mEntity = intent.getParcelableExtra("video_entity");
            if (mEntity != null) {
                // Entities from the intent are always unmuted, and the advert flag is derived only
                // from play_from.
                mEntity.mPlayMute = false;
                mEntity.mIsAdvert = mPlayFrom == PlayFrom.PLAY_FROM_VIDEO_AD;
                mEnterVideoWebUrl = mEntity.mUrl;
                ModelStat.setExternalEntrance(String.valueOf(mEntity.mEntrance));
            }
            handleVideoEntityReady(true);
        } else {
            Log.i(TAG,
                    "prepareVideoEntity playFrom(%s), playMode(%s), play with nothing, finish!",
                    mPlayFrom, mPlayMode);
            mEntity = null;
            handleVideoEntityReady(true);
        }
    }

    /**
     * With an entity: its ID goes into the play history, a URL stat starts, the view is bound, and
     * suggestions are fetched unless it is an ad. Without one: an error view and a dialog that
     * finishes on OK or cancel; if showing the dialog throws, the activity finishes directly.
     */
    private void handleVideoEntityReady(boolean manual) {
        if (mEntity != null) {
            mPlayHistory.add(mEntity.mUniqueId);
            startLoadUrl();
            mEntity.mPlayMute = false;

            mVideoDetailView.bindDataToView(mEntity, mPlayMode,
                    mPlayFrom == PlayFrom.PLAY_FROM_RELATED, manual);

            if (!mEntity.isAdvert()) {
                refreshVideoSuggest();
            }
        } else {
            mVideoDetailView.showErrorView();
            try {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.video_detail_lost_entity)
                        .setNegativeButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        finishWithAnim();

                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finishWithAnim();
                            }
                        }).create().show();
            } catch (Throwable e) {
                finish();
            }
        }
    }

    private void refreshVideoSuggest() {
        // Requires a non-null mEntity. The URI is parsed only when present, and a single fetcher
        // is reused, with its callback set again on each request.
        VideoSuggestionFetcher.NewsVideoSuggestionRequest request = new VideoSuggestionFetcher.NewsVideoSuggestionRequest(mEntity.mUri != null ? Uri.parse(mEntity.mUri) : null, mEntity.mDatabaseId);
        request.mSource = mEntity.mSource;
        request.mFromId = mEntity.mFromId;
        request.mUniqueId = mEntity.mUniqueId;
        request.mStatId = mEntity.mStatId;
        request.mVideoName = mEntity.mTitleText;
        request.mFromHistoryOrFavourite = mIgnoreFromIdRedirect;
        if (mSuggestionFetcher == null) {
            mSuggestionFetcher = new VideoSuggestionFetcher(this);
        }
        mSuggestionFetcher.setCallback(this);
        mSuggestionFetcher.request(request);
    }

    /**
     * Recycle data.
     */
    private void recycleData() {
        // Clearing the fetcher's callback keeps a late result from reaching
        // onFinishVideoSuggestion after destroy.
        mEntity = null;
        ModelStat.clearExternalEntrance();
        if (mSuggestionFetcher != null) {
            mSuggestionFetcher.setCallback(null);
            mSuggestionFetcher = null;
        }
        if (mVideoDetailView != null) {
            mVideoDetailView.onDestroy();
        }
    }

    @Override
    public void onFinishVideoSuggestion(int requestCode, VideoSuggestionResult result) {
        Log.d(TAG, "onFinishVideoSuggestion. result = " + result);
        mResult = result;
        NewsVideoEntity entity = mEntity;
        mVideoDetailView.updateVideoSuggest(entity,
                result != null ? result.mQueue : null, entity.mUniqueId);
        mVideoDetailView.setHasNextMedia(mResult != null && mResult.hasNormalVideo());
    }

    @Override
    public boolean isSuggestionValid(VideoSuggestionObject suggestionObject) {
        if (suggestionObject == null
                || (suggestionObject.getUniqueId() != null && mPlayHistory
                        .contains(suggestionObject.getUniqueId()))) {
            return false;
        }
        return true;
    }

    @Override
    public void onCancelVideoSuggestion(int requestCode) {
        Log.d(TAG, "onCancelVideoSuggestion");
    }

    /**
     * Source, frame, channel and from-ID are copied from the seed, and content fields come from
     * the suggestion. The page ID is "DOC_" plus the seed ID, e.g. seed "123" gives "DOC_123", and
     * the stat ID and name fall back to the seed's when the suggestion's are empty.
     */
    private NewsVideoEntity createSuggestEntity(VideoSuggestionObject suggestionObject,
            int position, NewsVideoEntity seedEntity) {
        NewsVideoEntity entity = new NewsVideoEntity();
        entity.mSource = seedEntity.mSource;
        entity.mFrameId = seedEntity.mFrameId;
        entity.mFromId = seedEntity.mFromId;
        entity.mChannel = seedEntity.mChannel;
        entity.mChannelName = seedEntity.mChannelName;

        entity.mPlayPage = PlayPage.RELATED_VIDEOS;
        entity.mPageId = String.format(Locale.US, "DOC_%s", seedEntity.mUniqueId);
        entity.mStatId = TextUtils.isEmpty(suggestionObject.getStatId()) ? seedEntity.mStatId : suggestionObject.getStatId();
        entity.mStatName = TextUtils.isEmpty(suggestionObject.getStatName()) ? seedEntity.mStatName : suggestionObject.getStatName();

        entity.mUniqueId = suggestionObject.getUniqueId();
        entity.mTitleText = suggestionObject.getTitle();

        entity.mDatabaseId = suggestionObject.mDatabaseId;
        entity.mSourceName = suggestionObject.getSourceName();
        // Display size is fixed at 1080×608 for all suggestion entities; the real video size is
        // set separately below.
        entity.mWidth = 1080;
        entity.mHeight = 608;
        entity.mPreviewImgUrl = suggestionObject.getImageUrl();
        entity.mCategory = suggestionObject.getCategory();
        entity.mViewCnt = suggestionObject.getViewCount();
        entity.mUrl = suggestionObject.getUrl();
        entity.mStyleType = suggestionObject.getStyle();
        entity.mPosition = position;
        entity.mFactor = suggestionObject.getFactor();
        // getVideo must not return null here. The duration is the length times 1000, so a length
        // of 95 becomes 95000.
        Video video = suggestionObject.getVideo();
        entity.mDuration = video.length * 1000;
        entity.mVideoUrl = video.url;
        entity.mQuality = video.videoUrls;

        entity.mFullVideoTitle = video.fullVideoTitle;
        entity.mFullVideoDesc = video.fullVideoDesc;
        entity.mFullVideoWebUrl = video.fullVideoWebUrl;
        entity.mFullVideoAppLink = video.fullVideoAppLink;

        entity.mTracks = video.trackings;
        entity.mVideoWidth = video.videoWidth;
        entity.mVideoHeight = video.videoHeight;
        entity.mSpecialStatShown = suggestionObject.isSpecialStatShownMethod();
        entity.mThirdSourceFreshId = suggestionObject.getThirdSourceFreshId();
        entity.mAttach = String.valueOf(suggestionObject.getAttach());
        entity.mDevId = suggestionObject.getDevId();
        return entity;
    }

    /**
     * A null entity means "next from suggestions": the first normal video in the queue is used,
     * with its index as position. Otherwise, or afterwards, the old URL stat is ended before
     * mEntity is replaced, and handleVideoEntityReady rebinds and fetches new suggestions.
     */
    private void playNextVideo(NewsVideoEntity entity, boolean manual) {
        if (mWaitForFinish) {
            Log.w(TAG, "requestStatusBarVisible wait for finish, ignore");
            return;
        }
        VideoDetailPlay.notifyVideoDetailPlayNext(mEnterVideoWebUrl, mPlayMode);
        // Once playback moves past the entry video, finishing no longer hands the player off in
        // destroyDetailView.
        mContinuePlayWhenFinish = false;

        if (entity == null) {
            if (mResult == null || !mResult.hasNormalVideo()) {
                Log.w(TAG, "playNextVideo return,for check null");
                // With no playable suggestion, the view leaves fullscreen and shows the replay UI
                // instead of advancing.
                mVideoDetailView.exitFullscreen();
                mVideoDetailView.getVideoView().markShowReplayUITmp(true, true);
                return;
            }
            VideoSuggestionObject suggestionObject = null;
            int videoIndex = 0;
            int size = mResult.mQueue.size();
            for (int i = 0; i < size; i++) {
                VideoSuggestionObject obj = mResult.mQueue.get(i);
                if (obj.isNormalVideo()) {
                    suggestionObject = obj;
                    videoIndex = i;
                    break;
                }
            }
            // mEntity is needed as the seed for createSuggestEntity.
            if (suggestionObject == null || mEntity == null) {
                Log.w(TAG, "playNextVideo return,for suggestionObject null");
                mVideoDetailView.exitFullscreen();
                updateStatusBarVisible(true);
                return;
            }

            entity = createSuggestEntity(suggestionObject, videoIndex, mEntity);
            entity.mPlayTrigger = manual ? "manualNext" : "autoNext";
        }

        endViewUrl();
        entity.mPlayPage = PlayPage.RELATED_VIDEOS;
        mEntity = entity;
        mLaunchDetailSource = 1;
        mPlayFrom = PlayFrom.PLAY_FROM_RELATED;
        handleVideoEntityReady(manual);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * elapsedRealtime is monotonic, so view durations are not affected by wall-clock changes.
     */
    private void resumeViewUrl() {
        if (mUrlStat != null) {
            mUrlStat.viewResume(SystemClock.elapsedRealtime());
        }
    }

    private void pauseViewUrl() {
        if (mUrlStat != null) {
            mUrlStat.viewPause();
        }
    }

    private void endViewUrl() {
        if (mUrlStat != null) {
            mUrlStat.viewEnd();
        }
    }

    private void startLoadUrl() {
        // Entities without a URL get no new stat, and the URL stat callback would skip them
        // anyway.
        if (mEntity == null || TextUtils.isEmpty(mEntity.mUrl)) {
            return;
        }
        mUrlStat = UrlStat.startStat(mEntity.mUrl);
        mUrlStat.setTitle(mEntity.mTitleText);
        mUrlStat.setCallback(mUrlStatCallback);
    }

    /**
     * The type label checks ad first, then normal video, and anything else is "article"; an ad
     * that is also a normal video is reported as "ad".
     */
    private void statRelatedVideoClick(String docId, String pageId, int index,
            VideoSuggestionObject suggestion) {
        boolean isAd = suggestion.isAdvert();
        boolean isVideo = suggestion.isNormalVideo();
        String url = suggestion.getUrl();
        String title = suggestion.getTitle();
        String style = String.valueOf(suggestion.getStatStyle());
        String sourceName = suggestion.getSourceName();
        String category = suggestion.getCategory();
        String source = suggestion.getSource();
        String type = isAd ? "ad" : (isVideo ? "video"
                : "article");
        String extra = suggestion.getStatId();

        ModelStat.newStat(this).category("10012")
                .module("21006")
                .statId(R.string.stat_control_bar_detail_page_related).with("url", url)
                .with("type", type).with("title", title).with("docId", docId)
                .with("dev_id", suggestion.getDevId())
                .with("source", source)
                .withStatExtraParams(url)
                .with("origin", 4)
                .with("position", index).with("category", category)
                .with("source_name", sourceName).with("style", style)
                .fire();
    }

    /**
     * True only for the four list-style entry points named below.
     */
    private boolean isPlayFromList(PlayFrom playFrom) {
        return playFrom == PlayFrom.PLAY_FROM_LIST
                || playFrom == PlayFrom.PLAY_FROM_LIST_COMMENT_BUTTON
                || playFrom == PlayFrom.PLAY_FROM_VIDEO_AD
                || playFrom == PlayFrom.PLAY_FROM_VIDEO_NOT_VIDEO;
    }

    /**
     * Re-applies the status bar state each time the window regains focus, using the same input as
     * onSafelyResume.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mVideoDetailView != null) {
            updateStatusBarVisible(mVideoDetailView.isCompleteOnFullscreen());
        }
    }

    /**
     * Sends two stats per back action; systemAction is true for the hardware back in onBackPressed
     * and false for the in-view finish from feature code 11.
     */
    private void statBack(boolean systemAction) {
        ModelStat.newStat(this)
                .statId(systemAction ? R.string.stat_control_bar_hard_back
                        : R.string.stat_control_bar_back)
                .category("10012")
                .module("21008")
                .fire();

        ModelStat.newStat(this)
                .statId(systemAction ? "20081078"
                        : "20081073")
                .category("10009").module("21001")
                .fire();
    }

    /**
     * The bar is forced visible when hiding was requested outside fullscreen on a notch screen, or
     * when the view is complete on fullscreen. For example, a notch phone in portrait with
     * callerVisible false shows the bar, while a phone without a notch hides it with the immersive
     * flags.
     */
    private void updateStatusBarVisible(boolean callerVisible) {
        boolean visible = callerVisible;
        if ((!callerVisible && !mVideoDetailView.isFullscreen()) && mHeteromorphismScreen ||
                mVideoDetailView.isCompleteOnFullscreen()) {
            visible = true;
        }
        Log.d(TAG, "updateStatusBarVisible. show = " + visible);
        View decorView = getWindow().getDecorView();
        if (visible) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Entering fullscreen zeroes the top padding and allows either landscape by sensor. Leaving
     * returns to portrait and asks to hide the status bar, which notch screens override to
     * visible. requestLayout applies the padding change.
     */
    private void handleFullscreenChanged(boolean fullscreen) {
        Log.d(TAG, "handleFullscreenChanged. fullscreen = " + fullscreen);
        if (fullscreen) {
            mVideoDetailView.setPaddingRelative(mVideoDetailView.getPaddingLeft(), 0,
                    mVideoDetailView.getPaddingRight(), mVideoDetailView.getPaddingBottom());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            updateStatusBarVisible(mVideoDetailView.isCompleteOnFullscreen());
            ImmersiveUtils.invertStatusBarColor(getWindow().getDecorView(), true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            updateStatusBarVisible(false);
        }
        mVideoDetailView.requestLayout();
    }

    /**
     * Opens the ad through OpenSchema, with the article URL as the backup for its deep link; the
     * URL stat is ended first. mWaitForFinish is set only while open runs, so callbacks during
     * that call are ignored. getArticle must not return null.
     */
    private void handleAdvertClick(VideoSuggestionObject suggestionObject) {
        if (mWaitForFinish) {
            return;
        }
        mWaitForFinish = true;
        endViewUrl();

        Article article = suggestionObject.getArticle();
        Bundle info = new Bundle();
        info.putString("deepLink", article.deepLink);
        info.putString("backupUrl", article.url);
        OpenSchema.open(this, info);
        Log.i(TAG, "OpenSchema. deepLink: %s, url: %s, pkg: %s", article.deepLink,
                article.url, article.pkgName);
        mWaitForFinish = false;
    }

    /**
     * Returns null for empty URLs, http(s) URLs, URLs that fail to parse, and intents with no
     * exported handler. success is true only when exactly one exported activity matches; with two
     * matches the result holds the first one and success is false.
     */
    private AppLaunchResult checkLaunchResult(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return null;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, 0);
        } catch (Throwable e) {
        }
        if (intent == null) {
            return null;
        }

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        list = doFilter(list);
        if (list == null || list.isEmpty()) {
            return null;
        }
        ResolveInfo info = list.get(0);
        AppLaunchResult result = new AppLaunchResult(info);
        boolean ignore = shouldIgnoreActivityInfo(list);
        if (!ignore) {
            return result.result(true);
        }
        if (info != null && info.activityInfo != null) {
            Log.d(TAG, "checkLaunchResult: %s, %s, %s", url,
                    info.activityInfo.packageName, info.activityInfo.name);
        }
        return result.result(false);
    }

    /**
     * Returns null for null or empty input, but an empty list when no resolved activity is
     * exported.
     */
    private List<ResolveInfo> doFilter(List<ResolveInfo> src) {
        if (src == null || src.size() == 0) {
            return null;
        }
        List<ResolveInfo> list = new ArrayList<>();
        for (ResolveInfo info : src) {
            if (info.activityInfo != null && info.activityInfo.exported) {
                list.add(info);
            }
        }
        return list;
    }

    private boolean shouldIgnoreActivityInfo(List<ResolveInfo> resolves) {
        return resolves == null || resolves.size() != 1;
    }

    /**
     * Holds the first matching ResolveInfo and the launch flag; result sets the flag and returns
     * the same object for chaining.
     */
    private static class AppLaunchResult {
        final ResolveInfo info;
        boolean success;

        static {
            // Runs the same name check when the nested class is first initialized.
            checkPkg();
        }

        AppLaunchResult(ResolveInfo info) {
            this.info = info;
        }

        AppLaunchResult result(boolean success) {
            this.success = success;
            return this;
        }

        // Exits the process if this class cannot be resolved under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . V i d e o D e t a i l A c t i v i t y $ A p p L a u n c h R e s u l t "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    @Override
    public void onNetworkStateChanged(INetworkStateManager networkStateMgr) {
        // Retries the fetch only while no result has arrived yet, a non-ad entity is bound, and
        // the network is Wi-Fi or mobile; once mResult is set, network changes no longer trigger a
        // fetch.
        if(mResult == null &&
                mEntity != null && !mEntity.isAdvert()
                && (networkStateMgr.isWifi() || networkStateMgr.isMobile())){
            refreshVideoSuggest();
        }
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . V i d e o D e t a i l A c t i v i t y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
