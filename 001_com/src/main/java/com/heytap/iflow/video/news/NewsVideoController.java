/*
 * Drives playback of one news-feed video entity in a VideoViewEx, adding entity binding,
 * fullscreen switching and statistics to the shared MediaController. bindView attaches the view,
 * then bindData resets the shared PlaybackData from the entity, adopts a handed-over player or
 * restores a saved position, and sets up the view and the initial play mode. Player callbacks
 * (onStart, onPlaybackProgressChanged, onSeekComplete, onCompletion, onError, onMediaPlayerEnd)
 * then send stat events and pass feature codes on to mCallback. The inner view callback turns view
 * actions into play, pause, replay, seek and fullscreen calls. A static mobile-play flag set
 * through scheduleMediaControl is shared by all instances and is honoured only on the day it was
 * set.
 */
package com.heytap.iflow.video.news;

import android.content.Context;

import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.DateUtils;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.video.ActionType;
import com.heytap.iflow.video.MediaController;
import com.heytap.iflow.video.MediaManager;
import com.heytap.iflow.video.MediaPlayerEx;
import com.heytap.iflow.video.PlayMode;
import com.heytap.iflow.video.PlaybackData;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.VideoViewEx;
import com.heytap.iflow.video.data.NewsVideoEntity;

class NewsVideoController extends MediaController<NewsVideoPlayData, VideoViewEx> {
    /**
     * Shared by every instance: set by scheduleMediaControl with method id 6, and
     * isAllowPlayOnMobile honours it only while sAllowPlayOnMobileTime falls on today.
     */
    private static boolean sNewsAllowPlayOnMobile;
    private static long sAllowPlayOnMobileTime;

    private PlayMode mPlayMode = PlayMode.DEFAULT_PORTRAIT;
    /**
     * Set after the first bindData that has a bound view, so DEFAULT_FULLSCREEN enters fullscreen
     * only once per controller.
     */
    private boolean mDefaultPlayModeHandled = false;
    /**
     * Entity from the last bindData; the stat and callback code dereferences it without a null
     * check, so those paths assume bindData has run.
     */
    private NewsVideoEntity mEntity;

    static {
        checkPkg();
    }

    NewsVideoController(Context context) {
        super(context, new NewsVideoPlayData(), "News");
    }

    /**
     * Matches by video URL rather than by object, so a different entity instance with the same URL
     * counts as attached; false when either side is null.
     */
    public boolean isEntityAttached(NewsVideoEntity entity) {
        return entity != null && mEntity != null && StringUtils.equals(entity.mVideoUrl, mEntity.mVideoUrl);
    }

    @Override
    public boolean isForeground() {
        return true;
    }

    /**
     * Clears the callback on the previous view so it no longer drives this controller; the new
     * view receives mViewCallback only later, in bindData.
     */
    public void bindView(VideoViewEx view) {
        if (mVideoView != null) {
            mVideoView.setCallback(null);
        }
        mVideoView = view;
        mCurrView = view;
    }

    public void bindData(final NewsVideoEntity entity, PlayMode playMode, MediaPlayerEx<NewsVideoPlayData> player, boolean inScrollMode) {
        Log.i(TAG, "bindData");
        // The previous player's media bridge is torn down before mData is reset and refilled from
        // the new entity.
        if (mPlayer != null) {
            mPlayer.destroyMediaBridge();
        }

        mData.reset();
        mData.updateFromEntity(entity, player != null);
        mEntity = entity;
        mPlayMode = playMode;

        // A handed-over player brings its own state through replaceMediaPlayer; otherwise start
        // and current position are both set to the saved position, so the one-second check in
        // onPlaybackProgressChanged counts from the resume point.
        if (player != null) {
            replaceMediaPlayer(player);
        } else {
            //缓存的视频播放进度
            mData.mStartPosition = mData.mCurrentPosition = VideoPosKeeper.getLastPosition(entity);
        }
        mData.mPlayPage = mEntity.mPlayPage;
        // Video type 2 is the small-video case throughout this class: it loops, never gets the
        // preview image here, is always allowed on mobile and is labelled "smallVideo" in stats.
        mData.mLoopPlay = entity.mVideoType == 2;
        if (mVideoView != null) {
            // The preview image is set only for non-looping videos outside scroll mode, with no
            // handed-over player or one still IDLE, and only when the entity asks for the preview
            // aspect ratio; it stays hidden if playback is already running.
            if (entity.mVideoType != 2
                    && !inScrollMode && (player == null || mData.mStatus == PlaybackData.IDLE)
                    && entity.isAspectRatioAsPreview()) {
                mVideoView.setVideoPreviewImage(mData.mImageUrl, entity.mVideoWidth, entity.mVideoHeight);
                mVideoView.setVideoPreviewVisible(!mData.isPlaying(), false);
            }
            mVideoView.reset(inScrollMode);
            mVideoView.bindPlayBackData(mData);
            mVideoView.setCallback(mViewCallback);
            switch (mPlayMode) {
                case DEFAULT_FULLSCREEN:
                    // DEFAULT_FULLSCREEN enters fullscreen only on the first bind with a view.
                    // Later binds break here and still reach the onPlayStarted notice below.
                    if (mDefaultPlayModeHandled) break;
                    // first bind falls through to enter fullscreen
                case ONLY_FULLSCREEN:
                    toggleFullscreen(true, "active", true);
                    break;
                // Forces portrait; reaching default afterwards does nothing more.
                case ONLY_PORTRAIT:
                    toggleFullscreen(false, "active", true);
                default:
                    break;
            }
            mDefaultPlayModeHandled = true;
        }
        // A handed-over player that is already playing is announced to MediaManager as a started
        // playback.
        if (isPlaying()) {
            MediaManager.getInstance().onPlayStarted(this);
        }
    }

    @Override
    public boolean isAllowPlayOnMobile() {
        //小视频默认允许4g绘播放
        if (sNewsAllowPlayOnMobile && DateUtils.isToday(sAllowPlayOnMobileTime)) return true;
        // Without today's flag, small videos are always allowed on mobile and other videos defer
        // to the base rule.
        if (mEntity == null || mEntity.mVideoType != 2) {
            return super.isAllowPlayOnMobile();
        }
        return true;
    }

    @Override
    public void onStart(MediaPlayerEx player, boolean isAutoPausePlay) {
        super.onStart(player, isAutoPausePlay);
        // mStartReported makes the start stat, start exposure and monitor success fire once per
        // playback; onCompletion clears it so a loop or replay reports again.
        if (!mData.mStartReported) {
            mData.mStartReported = true;
            statPlayStart();
            VideoStatHelper.exposeStartPlay(mEntity, mData.mCurrentPosition);
            //检测视频播放开始
            VideoDebugPlayMonitor.getInstance().onPlaySuccess(mEntity);
        }
        // Feature codes 51, 52, 53 and 54 are sent to mCallback on start, seek complete,
        // completion and player end.
        if (mCallback != null) {
            mCallback.onFeatureRequest((byte) 51);
        }
    }

    private void statPlayStart() {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("20001").module("90004").statId("20190010");
        buildPlayParams(stat);
        stat.send();
    }

    private void statPlayDuration(long time, int duration) {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("20001").module("90004").statId("20190011");
        // Example: time 15000 ms and duration 60000 give progress "0.25" and time "15"; a zero
        // duration yields a float Infinity or NaN, not an exception.
        stat.with("progress", String.valueOf((float) time / duration));
        stat.with("time", String.valueOf(time / 1000));
        buildPlayParams(stat);
        stat.send();
    }

    private void statPlayError(int what, int extra) {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.statId("20190012").category("20001").module("90004");
        stat.with("playError", String.valueOf(what));
        stat.with("playExtra", String.valueOf(extra));
        buildPlayParams(stat);
        stat.send();
    }

    /**
     * Common fields for the three play stats; needs mEntity and its mPlayPage to be non-null.
     */
    private void buildPlayParams(ModelStat stat) {
        stat.with("docId", mEntity.mUniqueId);
        stat.with("title", mEntity.mTitleText);
        stat.with("position", mEntity.mPosition);
        stat.with("category", mEntity.mCategory);
        stat.with("source", mEntity.mSource);
        stat.with("source_name", mEntity.mSourceName);
        stat.with("playMode", mEntity.mPlayTrigger);
        stat.with("playPage", mEntity.mPlayPage.toDescString(false));
        stat.with("stat_id", mEntity.mStatId);
    }

    @Override
    public boolean onError(MediaPlayerEx player, int what, int extra) {
        // The error stat and monitor failure are recorded before the base class handles the error,
        // and its result is returned unchanged.
        statPlayError(what, extra);
        //检测点:视频播放错误上报
        VideoDebugPlayMonitor.getInstance().onPlayFailed(mEntity);
        return super.onError(player, what, extra);
    }

    @Override
    public void onCompletion(MediaPlayerEx player) {
        super.onCompletion(player);
        // Clears the start and one-second flags so the next run of the same video reports them
        // again; mReportedOnTwoSec is left as is.
        mData.mStartReported = false;
        mData.mReportedOnOneSec = false;

        //检测点:视频播放完成
        VideoDebugPlayMonitor.getInstance().onPlayComplete(mEntity);
        VideoPosKeeper.reportPlayCompletion(mEntity);

        if (mCallback != null) {
            mCallback.onFeatureRequest((byte) 53);
        }

        //自动播放
        if (mData.mLoopPlay && (mPlayer == null || !mPlayer.isAutoLoopPlaySupport())) {
            mData.mCurrentPosition = 0;
            this.play(ActionType.AUTO_REQUIRE);
        }
    }

    @Override
    protected void fillErrorStatParams(ModelStat stat) {
        // Error stats use category 10012 / module 21001 and label the video type the same way as
        // the progress stats.
        stat.category("10012").module("21001").with("channelCategory", mData.getFrameName())
                .withStatExtraParams(mData.mUrl).with("source", mEntity.mPlayPage.toDescString(false))
                .with("news_source", mEntity.mSource).with("videoType", mEntity.mVideoType == 2 ? "smallVideo" : "shortVideo");
        mData.fillStatEntityData(stat);
        mEntity.fillStatMap(stat);
    }

    @Override
    public void onMediaPlayerEnd(MediaPlayerEx player) {
        super.onMediaPlayerEnd(player);
        mEntity.resetExpose();
        if (player != null) {
            // Reports how far playback got when the player ends, with the same shape as the
            // periodic report in onPeriodPoolPlay.
            statPlayDuration(player.getCurrentPosition(), player.getDuration());
        }

        if (mCallback != null) {
            mCallback.onFeatureRequest((byte) 54);
        }
    }

    @Override
    public void onPeriodPoolPlay(MediaPlayerEx player) {
        super.onPeriodPoolPlay(player);
        Log.d(TAG, "onPeriodPoolPlay");
        if (player != null) {
            statPlayDuration(player.getCurrentPosition(), player.getDuration());
        }
    }

    @Override
    public void onPlaybackProgressChanged(MediaPlayerEx player) {
        super.onPlaybackProgressChanged(player);
        // Position is saved on every tick so a later bindData without a player can resume from it.
        VideoPosKeeper.reportCurrPosition(mEntity, mData);
        // Interval is measured from the start position, so it counts time watched in this run:
        // start 30000, current 31200 gives 1200 and fires the one-second stat. Because of the
        // else-if, the two-second exposure can come only on a later tick than the one-second stat,
        // e.g. a first tick at 2500 sends just the one-second stat.
        int interval = mData.mCurrentPosition - mData.mStartPosition;
        if (interval >= 1000 && !mData.mReportedOnOneSec) {
            mData.mReportedOnOneSec = true;
            ModelStat stat = ModelStat.newStat(mContext, "10012", "21001");
            stat.statId(R.string.stat_video_play_one_sec);
            mData.fillStatEntityData(stat);
            stat.with("newsSource", mEntity.mSource);
            stat.with("source", mEntity.mPlayPage.toDescString(false));
            stat.with("Play_Mode", mEntity.mPlayTrigger);
            stat.with("videoType", mEntity.mVideoType == 2 ? "smallVideo" : "shortVideo");
            stat.with("screenStatus", ScreenUtils.isPortrait(mContext) ? "Portrait" : "landscape");
            if (mEntity.mVideoType == 2) {
                stat.with("smallVideoFeature", mEntity.mSmallVideoFeature);
            }
            stat.withStatExtraParams(mEntity.mUrl);
            stat.fire();
        } else if (interval >= 2000 && !mData.mReportedOnTwoSec) {
            mData.mReportedOnTwoSec = true;
            VideoStatHelper.exposePlayTwoSec(mEntity, mData.mCurrentPosition, mData.mDuration);
        }
        // Progress exposure is sent on every tick, whether or not a threshold stat fired.
        VideoStatHelper.exposePlayProgress(mEntity, mData.mCurrentPosition, mData.mDuration);

        if (mCallback != null) {
            mCallback.onProgressChanged();
        }
    }

    @Override
    protected void scheduleMediaControl(byte methodId, int param) {
        // 小视频允许4g播放标志
        if (methodId == 6) {
            sNewsAllowPlayOnMobile = true;
            sAllowPlayOnMobileTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayerEx player) {
        super.onSeekComplete(player);
        VideoStatHelper.exposeSeekComplete(mEntity, mData.mCurrentPosition, mData.mDuration);
        if (mCallback != null) {
            mCallback.onFeatureRequest((byte) 52);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // In ONLY_PORTRAIT there is no fullscreen to leave, so back is not consumed.
        if (mPlayMode == PlayMode.ONLY_PORTRAIT) return false;
        return super.onBackPressed();
    }

    @Override
    protected boolean shouldCloseMuteOnKey() {
        // The mute is closed on key events unless the play trigger is "Auto" (any case); with no
        // entity it is closed.
        return mEntity == null || !"Auto".equalsIgnoreCase(mEntity.mPlayTrigger);
    }

    @Override
    public String buildTag() {
        return "NewsVideo-" + toString();
    }

    @Override
    protected boolean forceAutoResumePlay() {
        // Auto-resume is forced only when the last pause was not a user action and either playback
        // has not completed or a callback exists that does not block autoplay.
        return mLastPauseAction != ActionType.USER_ACTION && (!mData.isPlayCompleted() || mCallback != null && !mCallback.isAutoPlayBlock());
    }

    @Override
    protected boolean checkMediaPlayer() {
        if (super.checkMediaPlayer()) {
            // Each successful check gives the player a new NewsVideoPlayStat for the current
            // entity.
            mPlayer.setPlayStat(new NewsVideoPlayStat<>(mEntity));
            return true;
        }
        return false;
    }

    @Override
    public boolean isSmallVideo() {
        return mEntity.mVideoType == 2;
    }

    @Override
    public boolean play(ActionType type) {
        boolean play = super.play(type);
        // Stat module and parameters are set only after play succeeds with a player present.
        if (play && mPlayer != null) {
            mPlayer.setStatModule("21001");
            mPlayer.addStatParam("newsSource", mEntity.mSource);
            mPlayer.addStatParam("docId", mEntity.mUniqueId);
        }
        return play;
    }

    @Override
    public boolean toggleFullscreen(boolean fullscreen, String mode, boolean smoothly) {
        // Returns false with no view or when already in the requested state; mInFullscreen changes
        // only when the view reports success.
        if (mVideoView == null) return false;
        if (fullscreen == mInFullscreen) return false;

        if (!mVideoView.supportFullscreen()) {
            return mCallback != null && mCallback.onFeatureRequest((byte) 21);
        }
        // Here the request must be to leave fullscreen; in ONLY_FULLSCREEN that is passed to the
        // callback as feature 11 after a "left fullscreen" notice, and mInFullscreen is not
        // changed.
        if (mPlayMode == PlayMode.ONLY_FULLSCREEN && mInFullscreen) {
            MediaManager.getInstance().notifyFullscreenChanged(this, false);
            return mCallback != null && mCallback.onFeatureRequest((byte) 11);
        }
        // Orientation is read before the view toggles, so it records the orientation at the time
        // of the request.
        boolean enterOnLand = !ScreenUtils.isPortrait(mContext);
        boolean succeed = mVideoView.toggleFullscreen(fullscreen, "auto".equals(mode));
        Log.i(TAG, "toggleFullscreen fullscreen(%b), success(%b), enterOnLand(%b)", fullscreen, succeed, enterOnLand);
        if (succeed) {
            mInFullscreen = fullscreen;
            MediaManager.getInstance().notifyFullscreenChanged(this, fullscreen);
            if (mCallback != null) {
                mCallback.onHandleFullscreenChanged(fullscreen, mode);
            }

            // Ids 8 and 9 mark entering and leaving fullscreen.
            scheduleMediaControl(fullscreen ? (byte) 8 : (byte) 9, 0);

            if (fullscreen) {
                mLandscapeWhenEnterFullscreen = enterOnLand;
                ModelStat.newStat(mContext, "10008", "23001")
                        .statId(R.string.stat_video_fullscreen).with("mode", mode)
                        .with("tab", "news").fire();
                VideoStatHelper.exposeFullScreenPlay(mEntity, mData.mCurrentPosition);
            } else {
                // Leaving fullscreen resets the view's system UI visibility flags to 0.
                mVideoView.setSystemUiVisibility(0);
            }
            // After any successful switch the controls are shown and the data is rebound so the
            // view redraws in its new layout.
            mVideoView.toggleControlViewVisible(true);
            mVideoView.bindPlayBackData(mData);
        }
        return succeed;
    }

    // Exits the process when this class cannot be resolved by its name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . N e w s V i d e o C o n t r o l l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * View callback for this controller: it never lets the parent scroll, has no mini mode,
     * reports isCurrentMedia as false and treats every feature as enabled.
     */
    private final VideoViewEx.ICallback mViewCallback = new VideoViewEx.ICallback() {
        @Override
        public boolean canParentScroll() {
            return false;
        }

        @Override
        public boolean supportMiniMode() {
            return false;
        }

        @Override
        public void onMiniReplaced() {

        }

        @Override
        public void onFixedTopStateChanged(boolean onTop) {

        }

        @Override
        public boolean isCurrentMedia() {
            return false;
        }

        @Override
        public boolean canBackPage() {
            return false;
        }

        @Override
        public boolean isFeatureEnabled(byte feature) {
            return true;
        }

        @Override
        public boolean onFeatureRequest(byte feature, Object... arg) {
            // Feature codes: 12 toggles play/pause and sends a pause stat only when playing; 13
            // starts only if stopped; 15 replays from 0 with trigger "replay"; 16 always calls
            // play; 20 and 22 flip fullscreen from the view's state; 17, 18, 19, 55, 57 and 58 go
            // to mCallback. Every code, known or not, returns true.
            switch (feature) {
                case 12:
                    if (isPlaying()) {
                        ModelStat stat = ModelStat.newStat(mContext, "10012", "21001");
                        stat.statId(R.string.stat_video_play_paused);
                        mData.fillStatEntityData(stat);
                        mEntity.fillStatMap(stat);
                        stat.with("source", mEntity.mPlayPage.toDescString(false));
                        stat.with("Key_Pause", "Click");
                        stat.with("videoType", mEntity.mVideoType == 2 ? "smallVideo" : "shortVideo");
                        stat.with("position", mEntity.mPosition);
                        if (mEntity != null) {
                            stat.with("news_source", mEntity.mSource);
                            stat.withStatExtraParams(mEntity.mUrl);
                        }
                        stat.fire();
                    }
                    playOrPause();
                    return true;
                case 13:
                    if (!isPlaying()) {
                        play(ActionType.USER_ACTION);
                    }
                    return true;
                case 15:
                    mData.mCurrentPosition = 0;
                    mEntity.mPlayTrigger = "replay";
                    if (!isPlaying()) {
                        play(ActionType.USER_ACTION);
                    }
                    return true;
                case 16:
                    play(ActionType.USER_ACTION);
                    return true;
                case 17:
                    if (mCallback != null) {
                        mCallback.onFeatureRequest((byte) 17, arg);
                    }
                    return true;
                case 18:
                    if (mCallback != null) {
                        mCallback.onFeatureRequest((byte) 18, arg);
                    }
                    return true;
                case 19:
                    if (mCallback != null) {
                        mCallback.onFeatureRequest((byte) 19);
                    }
                    return true;
                case 20:
                case 22:
                    if (mVideoView != null && mVideoView.isFullscreen()) {
                        toggleFullscreen(false, "active", true);
                    } else {
                        toggleFullscreen(true, "active", true);
                    }
                    return true;
                case 26:
                    ToastEx.makeText(mContext, "did not impl for barrage").show();
                    return true;
                case 55:
                    if (mCallback != null) {
                        mCallback.onFeatureRequest((byte) 55, arg);
                    }
                    return true;
                case 57:
                case 58:
                    if (mCallback != null) {
                        mCallback.onFeatureRequest(feature, arg);
                    }
                    return true;
            }
            return true;
        }

        @Override
        public boolean onUserSeekTo(int msec) {
            // Seeking needs a player; the true flag marks it as a user seek for seekToMsec.
            return mPlayer != null && seekToMsec(msec, true);
        }

        @Override
        public boolean canShowFeatureTips() {
            return mCallback != null && mCallback.canShowFeatureTips();
        }

        @Override
        public PlaybackData getPlaybackData() {
            return mData;
        }

        @Override
        public String getVideoTitle() {
            return mData.mTitle;
        }

        @Override
        public void onSurfaceEvent(byte event) {
            // Only surface events 1 and 3 trigger a surface check; others are ignored.
            if (event == 1 || event == 3) {
                checkVideoSurface();
            }
        }
    };
}
