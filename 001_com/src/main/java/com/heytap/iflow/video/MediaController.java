/*
 * Base controller that connects playback data, a lazily created MediaPlayerEx and one or two video
 * views. User, key, lifecycle and network events enter through play, pause, stop, onKey and
 * onNetworkChanged, and each start or pause is reported to the MediaManager singleton. The player
 * calls back through the PlayerListener methods, which refresh the current view. Those callbacks
 * register the network observer when playback starts and unregister it on pause, completion, error
 * and teardown. The mPausedOnPlaying flag is set when playback is interrupted and cleared on a
 * real start, and it decides whether a later AUTO_LIFECYCLE play resumes. A player can be detached
 * with cutMediaPlayer and adopted by another controller through replaceMediaPlayer.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetworkObserver;
import com.heytap.iflow.common.network.NetworkUtils;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.FeatureOption;
import com.heytap.iflow.video.lifecycle.ActivityLifecycle;

import java.util.Locale;

public abstract class MediaController <DATA extends PlaybackData,VIEW extends VideoViewEx>
        implements IMediaController, MediaPlayerEx.PlayerListener, MediaConstant, NetworkObserver.INetworkObserver {
    protected static final boolean DEBUG = false;

    protected final Context mContext;
    protected final DATA mData;
    protected MediaPlayerEx<DATA> mPlayer;
    /**
     * Built per instance in the constructor, so log lines from different controllers can be told
     * apart.
     */
    protected final String TAG;

    protected IControllerCallback mCallback;

    protected VIEW mVideoView;
    /**
     * Surface binding, mini mode, key locking and data binding all go through this view.
     * onNetworkChanged notifies it separately only when it is not the same object as mVideoView.
     */
    protected VideoViewEx mCurrView;

    /**
     * Set by media control type 6 and cleared by type 7 in onMediaControl.
     */
    protected boolean mAllowPlayOnMobile = false;
    /**
     * Holds only the first pause action since the last successful play, so later pauses do not
     * overwrite the original reason; play resets it to UNDEFINED.
     */
    protected ActionType mLastPauseAction = ActionType.UNDEFINED;
    /**
     * True when playback was interrupted by something other than the user, including audio focus
     * loss; an AUTO_LIFECYCLE play normally resumes only when this is set.
     */
    protected boolean mPausedOnPlaying = false;
    protected boolean mInFullscreen = false;
    protected float mBrightnessWhenEnterFullscreen = 0;
    protected boolean mLandscapeWhenEnterFullscreen = false;
    protected boolean mIgnoreActivityPause = false;

    static {
        checkPkg();
    }

    public MediaController(Context context, DATA data, String type) {
        mContext = context;
        mData = data;
        // Example: type "feed" gives "MediaEx.Controller.feed-" followed by the hex identity hash.
        // toString is final and reads only the identity hash, so it works here even though
        // subclass fields are not yet assigned.
        TAG = String.format(Locale.US, "%sController.%s-%s", "MediaEx.", type, toString());
    }

    /**
     * The value is kept on the playback data even when no player exists yet; an existing player is
     * updated at once.
     */
    public void setVolume(float v) {
        mData.mVolume = v;
        if (mPlayer != null) mPlayer.updateVolume(v);
    }

    public void setControllerCallback(IControllerCallback callback) {
        mCallback = callback;
    }

    @Override
    public final Context getBelongOwn() {
        return mContext;
    }

    @Override
    public final boolean isBelongTo(Context context) {
        return mContext == context;
    }

    @Override
    public final void setIgnoreActivityPause(boolean b) {
        mIgnoreActivityPause = b;
    }

    @Override
    public final boolean ignoreActivityPause() {
        return mIgnoreActivityPause;
    }

    @Override
    public final DATA getPlaybackData() {
        return mData;
    }

    @Override
    public final VIEW getVideoView() {
        return mVideoView;
    }

    @Override
    public final boolean isVideo() {
        return mData.isVideo();
    }

    @Override
    public final boolean isMiniMode() {
        return mCurrView != null && mCurrView.isMiniMode();
    }

    @Override
    public final boolean isPlaying() {
        // Needs both a live player and a playing status on the data; either alone gives false.
        return mPlayer != null && mData.isPlaying();
    }

    @Override
    public boolean play(ActionType actionType) {
        Log.i(TAG, "play actionType:%s", actionType);
        // Lifecycle resumes are refused in mini mode. Otherwise they need one of three things: an
        // interrupted pause that shouldResumeVideo allows, the isCmccVersion case with a visible
        // video view holding video data, or a subclass returning true from forceAutoResumePlay.
        if (actionType == ActionType.AUTO_LIFECYCLE) {
            if (isMiniMode()) return false;

            if ((!mPausedOnPlaying || !shouldResumeVideo())
                    && !(FeatureOption.isCmccVersion(mContext) && mVideoView != null && mVideoView.getVisibility() == View.VISIBLE && mData.isVideo())
                    && !forceAutoResumePlay()) {
                Log.d(TAG, "play ignored. mPausedOnPlaying:%b", mPausedOnPlaying);
                return false;
            }
        }

        // Playback proceeds when the network is up, or without network when a player already
        // exists and the data reports it can play through.
        if (NetworkUtils.isNetworkAvailable(mContext) || mPlayer != null && mData.canPlayThrough()) {
            mData.mStoppedByNetwork = false;
        } else {
            // 用户请求的播放，toast提示当前没有网络
            if (actionType == ActionType.USER_ACTION ||
                    actionType == ActionType.KERNEL_USER) {
                ToastEx.makeText(mContext, R.string.video_hint_network_unavailable, Toast.LENGTH_SHORT).show();
            }

            // 标记因无网络而停止
            mData.mStoppedByNetwork = true;
            // Rebinding lets the view reflect the stopped-by-network flag just set.
            if (mCurrView != null) mCurrView.bindPlayBackData(mData);
            return false;
        }

        // The base checkMediaPlayer always returns true; a subclass override returning false
        // becomes a player-destroyed error shown through forceError.
        if (!checkMediaPlayer()) {
            forceError(MediaError.ERROR_WHAT_LOCAL, MediaError.ERROR_EXTRA_PLAYER_DESTROYED);
            return false;
        }

        // An already running player makes play a no-op that returns false.
        if (mPlayer.isPlaying()) {
            return false;
        }

        MediaManager.getInstance().onPlayStarted(this);

        // Kernel-originated actions skip media control type 1, just as pause skips type 2 for
        // them.
        if (actionType != ActionType.KERNEL_AUTO && actionType != ActionType.KERNEL_USER) {
            scheduleMediaControl((byte) 1, 0);
        }
        // Binds the current surface before start, since the view may have changed after the player
        // was created.
        checkVideoSurface();
        mPlayer.start(actionType == ActionType.USER_ACTION);
        mLastPauseAction = ActionType.UNDEFINED;
        return true;
    }

    @Override
    public boolean pause(ActionType actionType) {
        if (mPlayer == null) return false;

        // Pauses that are not from the user leave mini-mode playback running.
        if (actionType != ActionType.USER_ACTION && isMiniMode()) {
            return false;
        }

        if (mLastPauseAction == ActionType.UNDEFINED) mLastPauseAction = actionType;

        // Status is read before calling pause, so the result reflects the state before this call.
        boolean isPlaying = mData.isPlaying();
        mPlayer.pause();

        if (isPlaying) {
            MediaManager mgr = MediaManager.getInstance();
            // Kernel pauses clear mPausedOnPlaying so a lifecycle resume will not restart
            // playback, and they release the view's top-fixed state. Other pauses that are not
            // from the user mark playback for auto-resume.
            if (actionType == ActionType.KERNEL_AUTO || actionType == ActionType.KERNEL_USER) {
                mPausedOnPlaying = false;
                if (mVideoView != null) mVideoView.releaseTopFixed(true);
            } else {
                scheduleMediaControl((byte) 2, 0);
                mPausedOnPlaying = actionType != ActionType.USER_ACTION;
            }
            mgr.onPlayPaused(this);
        }
        return isPlaying;
    }

    /**
     * Pauses only video content outside mini mode, so audio keeps playing. Unlike pause,
     * KERNEL_USER also counts as a user pause here, type 2 is sent for kernel actions too, and
     * MediaManager is not notified.
     */
    @Override
    public final boolean pauseIfNotAudio(ActionType actionType) {
        if (mPlayer == null || !mData.mIsVideo || isMiniMode()) return false;

        boolean isPlaying = mData.isPlaying();
        if (isPlaying) scheduleMediaControl((byte) 2, 0);
        if (mLastPauseAction == ActionType.UNDEFINED) mLastPauseAction = actionType;
        mPlayer.pause();
        if (isPlaying) {
            mPausedOnPlaying = actionType != ActionType.USER_ACTION && actionType != ActionType.KERNEL_USER;
        }
        return isPlaying;
    }

    /**
     * In mini mode without includeMiniMode, the view only refreshes its feature state and playback
     * continues. With checkVideo false, only video is stopped; for example, stop(false, true, 0)
     * on audio data returns false. A positive notifyMediaControl is forwarded as the control type
     * before teardown.
     */
    @Override
    public boolean stop(boolean checkVideo, boolean includeMiniMode, byte notifyMediaControl) {
        if (isMiniMode() && !includeMiniMode) {
            mCurrView.updateFeature();
            return false;
        }
        if (!checkVideo && !isVideo()) return false;
        if (notifyMediaControl > 0) scheduleMediaControl(notifyMediaControl, 0);
        destroyMediaPlayer();
        return true;
    }

    /**
     * Reports the end to MediaManager only outside mini mode; the player is not released by this
     * method.
     */
    @Override
    public boolean destroy() {
        Log.i(TAG, "destroy");

        if (!isMiniMode()) {
            MediaManager.getInstance().onPlayEnded(this);
            return true;
        }
        return false;
    }

    @Override
    public void setKeepScreenOn(boolean on) {
        if (mCurrView != null) {
            mCurrView.setKeepScreenOn(on);
        }
        if (mVideoView != null) {
            mVideoView.setKeepScreenOn(on);
        }
    }

    /**
     * The current view gets the first chance to handle back; otherwise the controller leaves
     * fullscreen if it is in it.
     */
    private boolean onBackPressedInner() {
        if (mCurrView != null && mCurrView.onBackPressed()) {
            return true;
        }
        return onBackPressed();
    }

    protected boolean onBackPressed() {
        // The base toggleFullscreen returns false, so back stays unhandled unless a subclass
        // overrides it.
        return mInFullscreen && toggleFullscreen(false, "back", true);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        if (mVideoView == null) return false;

        int action = keyEvent.getAction();
        // 只处理按下与抬起事件
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) return false;

        boolean handled = false;
        boolean down = action == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MUTE: {
                // In fullscreen, a mute key press shows the overlay used for volume with a value
                // of 0. The key is not consumed.
                if (mInFullscreen && down) {
                    mVideoView.setSeekInfo(true, (byte) 1, 0L);
                    mVideoView.hideSeekInfo(false);
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // A volume key on a muted controller restores half volume unless a subclass
                // returns false from shouldCloseMuteOnKey.
                if (mPlayer != null && mData.mVolume == 0f && shouldCloseMuteOnKey()) {
                    mPlayer.updateVolume(0.5f);
                }
                if (mInFullscreen) {
                    AudioManager audioMng = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    // The controller adjusts music volume itself and consumes the key only in
                    // fullscreen and in normal audio mode, which is not a call. The overlay
                    // refreshes on both down and up, but the volume moves only on down.
                    if (audioMng != null && audioMng.getMode() == AudioManager.MODE_NORMAL) {
                        int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                        if (down) {
                            audioMng.adjustSuggestedStreamVolume(direction, AudioManager.STREAM_MUSIC, AudioManager.FLAG_VIBRATE);
                        }
                        int curV = audioMng.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int maxV = audioMng.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Converts the volume to a percentage; for example, current 7 of max 15
                        // gives 7*100/15 = 46.67, which rounds to 47.
                        curV = Math.round(curV * 100f / maxV);
                        mVideoView.setSeekInfo(true, (byte) 1, curV);
                        mVideoView.hideSeekInfo(false);
                        handled = true;
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_POWER: {
                // A locked view swallows these keys and only reveals its controls.
                if (mCurrView != null && mCurrView.isLocked()) {
                    mCurrView.toggleControlViewVisible(true);
                    handled = true;
                    break;
                }
                // Back acts on key up only; the down event returns false.
                if (!down && keyCode == KeyEvent.KEYCODE_BACK) {
                    handled = onBackPressedInner();
                }
                break;
            }
            default:
                break;
        }
        return handled;
    }

    @Override
    public final Context getCurrentContext() {
        return mContext;
    }

    @Override
    public boolean isAllowPlayOnMobile() {
        return mAllowPlayOnMobile || mData.mVideoUrl == null || mData.mVideoUrl.startsWith("file://");
    }

    @Override
    public IMobileConfirm createMobileConfirm() {
        return mCurrView != null ? mCurrView.prepareMobileConfirm() : null;
    }

    @Override
    public void onMobileConfirmShowing() {
        Log.i(TAG, "onMobileConfirmShowing");

        // Listens for network changes while the confirm is showing, so a switch of class 1 can
        // start playback in onNetworkChanged.
        NetworkObserver.getInstance(mContext).registerObserver(this);
    }

    @Override
    public void onPrepared(MediaPlayerEx mp) {
        Log.i(TAG, "onPrepared");
    }

    @Override
    public void onStart(MediaPlayerEx mp, boolean begin) {
        NetworkObserver.getInstance(mContext).registerObserver(this);

        if (mCurrView != null) {
            mCurrView.checkShowFeatureTips();
            mCurrView.toggleControlViewVisible(false);
        }
        // A real start clears the interrupted flag, so a later lifecycle resume is decided afresh.
        mPausedOnPlaying = false;

        MediaManager.getInstance().onPlayStarted(this);

        if (mCurrView != null) {
            // Hides the preview 300 ms after start and checks mCurrView again, because the view
            // may be gone by then.
            mCurrView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCurrView != null) {
                        mCurrView.setVideoPreviewVisible(false, true);
                    }
                }
            }, 300);
        }

        if (mCallback != null) {
            mCallback.onPlayStart();
        }
    }

    @Override
    public void onPaused(MediaPlayerEx mp) {
        Log.i(TAG, "onPaused");

        NetworkObserver.getInstance(mContext).unregisterObserver(this);
        if (mCallback != null) {
            mCallback.onPlayPaused();
        }
    }

    @Override
    public void onBlockByAudioFocusLoss(MediaPlayerEx mp) {
        // Marks playback as interrupted, so a later AUTO_LIFECYCLE play can resume it.
        mPausedOnPlaying = true;
    }

    @Override
    public void onCompletion(MediaPlayerEx mp) {
        Log.i(TAG, "onCompletion");

        if (mCurrView != null) mCurrView.bindPlayBackData(mData);
        if (mVideoView != null) mVideoView.releaseTopFixed(false);
        // Completion reports a pause rather than an end and keeps the player, which lets
        // playOrPause rewind to 0 and replay.
        MediaManager.getInstance().onPlayPaused(this);

        NetworkObserver.getInstance(mContext).unregisterObserver(this);
    }

    @Override
    public boolean onError(MediaPlayerEx mp, int what, int extra) {
        Log.i(TAG, "onError what: %d, extra: %d", what, extra);

        MediaManager.getInstance().onPlayPaused(this);
        NetworkObserver.getInstance(mContext).unregisterObserver(this);

        if (what == MediaError.ERROR_WHAT_LOCAL) {
            // The toast appears only for the local network-lost-while-buffering extra, and only
            // while the app is in the foreground.
            if (ActivityLifecycle.isForeground() && extra == MediaError.ERROR_EXTRA_NETWORK_DISCONNECTED_WHEN_BUFFERING) {
                ToastEx.makeText(mContext, R.string.video_hint_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }

    protected void fillErrorStatParams(ModelStat ms) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayerEx mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayerEx mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged width: %d, height: %d", width, height);

        if (mVideoView != null) {
            mVideoView.resetOffsetX(false);
            mVideoView.setVideoSize(width, height);
        }
        // mIsVideo can only turn on here: a 0x0 size keeps the earlier value, and MediaManager is
        // told either way.
        mData.mIsVideo |= (width != 0 && height != 0);
        MediaManager.getInstance().onVideoFlagUpdate(this);
    }

    @Override
    public void onMediaPlayerEnd(MediaPlayerEx mp) {
        Log.i(TAG, "onMediaPlayerEnd");

        // Resets the data status and then releases everything through destroyMediaPlayer.
        mData.resetStatus();
        if (mVideoView != null) {
            mVideoView.releaseTopFixed(false);
        }
        destroyMediaPlayer();
    }

    @Override
    public void onPlaybackDataChanged(MediaPlayerEx mp) {
        Log.i(TAG, "onPlaybackDataChanged");

        if (mCurrView != null) {
            mCurrView.bindPlayBackData(mData);
            // While preparing, the controls are shown; otherwise any visible controls are hidden.
            // forceError calls this with a null player.
            if (mData.isPreparing()) {
                mCurrView.toggleControlViewVisible(true);
            } else if (mCurrView.isControlShowing()) {
                mCurrView.hideControlView(false);
            }
        }
    }

    @Override
    public void onPlaybackProgressChanged(MediaPlayerEx mp) {
        if (mCurrView != null && mPlayer != null) {
            mCurrView.bindPlaybackProgress(mData);
        }
    }

    /**
     * Empty hook for subclasses. This class sends type 1 on play, 2 on pause, 5 on a user seek
     * with the target ms, and also forwards the types the player sends.
     */
    protected void scheduleMediaControl(byte type, int msec) {

    }

    @Override
    public final void onMediaControl(MediaPlayerEx mp, byte type, int arg1) {
        Log.i("MediaEx.Event", "scheduleMediaControl control: %s, arg1:%d", MediaControl.tagOfControl(type), arg1);
        // Types 6 and 7 toggle mobile-data permission before the control is forwarded like any
        // other.
        switch (type) {
            case 6: {
                mAllowPlayOnMobile = true;
                break;
            }
            case 7: {
                mAllowPlayOnMobile = false;
                break;
            }
        }
        scheduleMediaControl(type, arg1);
    }

    @Override
    public void onSeekComplete(MediaPlayerEx mp) {
        Log.i(TAG, "onSeekComplete");

        if (mCurrView != null) mCurrView.hideSeekInfo(true);
    }

    @Override
    public void onInfo(MediaPlayerEx mp, int what, int extra) {
        Log.i(TAG, "onInfo what: %d, extra: %d", what, extra);
    }

    @Override
    public void onMediaEvent(MediaPlayerEx mp, String key) {

    }

    @Override
    public void onPeriodPoolPlay(MediaPlayerEx mp) {

    }

    @Override
    public void onNetworkChanged(boolean connected, int netStatus, int networkClass, boolean metered) {
        Log.d(TAG, "onNetworkChanged:%s, %s, %s, %s", connected, netStatus, networkClass, metered);
        if (mPlayer != null) {
            mPlayer.onNetworkChanged();
        }
        if (mVideoView != null) {
            mVideoView.onNetworkStateChanged();
        }
        if (mCurrView != null && mCurrView != mVideoView) {
            mCurrView.onNetworkStateChanged();
        }
        // Connected networkClass 1, which the log labels wifi, triggers AUTO_REQUIRE. This passes
        // play's lifecycle gate, because that gate applies only to AUTO_LIFECYCLE.
        if (connected && networkClass == 1) {
            Log.d(TAG, "onNetworkChanged, start auto play on wifi.");
            play(ActionType.AUTO_REQUIRE);
        }
    }

    @Override
    public boolean toggleFullscreen(boolean toFullscreen, String reason, boolean request) {
        return false;
    }

    @Override
    public boolean isSmallVideo() {
        return false;
    }

    @Override
    public final String toString() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    protected void playOrPause() {
        if (isPlaying()) {
            pause(ActionType.USER_ACTION);
        } else {
            // Rewinds a finished clip; for example, completed status with position 60000 equal to
            // duration 60000 sets position 0 and seeks the player to 0 before play.
            if (mData.mStatus == PlaybackData.PLAYBACK_COMPLETED && mData.mCurrentPosition == mData.mDuration) {
                mData.mCurrentPosition = 0;
                if (mPlayer != null) {
                    mPlayer.seekTo(0);
                }
            }
            play(ActionType.USER_ACTION);
        }
    }

    protected boolean seekTo(int progress, boolean fromUser) {
        // progress为万分比，换算为毫秒
        int msec = (int)((long) mData.mDuration * progress / 10000L);
        return seekToMsec(msec, fromUser);
    }

    protected  boolean seekToMsec(int msec, boolean fromUser) {
        if (mPlayer == null) return false;
        // A seek in progress rejects new seeks instead of queuing them.
        if (mData.isSeeking()) {
            Log.i(TAG, "seekToMsec. ignored when seeking. msec: %d, duration: %d", msec, mData.mDuration);
            return false;
        }

        // A duration of 0 or less skips the upper bound, so only negative targets are rejected
        // then.
        if (msec < 0 || mData.mDuration > 0 && msec > mData.mDuration) {
            Log.w(TAG, "invalid seekTo! msec: %d, duration: %d", msec, mData.mDuration);
            return false;
        }
        if (!canSeekTo(msec)) return false;
        if (fromUser) {
            scheduleMediaControl((byte) 5, msec);
        }
        // Position and view update only when the player accepts the seek; onSeekComplete later
        // hides the seek overlay.
        if (mPlayer.seekTo(msec)) {
            mData.mCurrentPosition = msec;
            if (mCurrView != null) {
                mCurrView.bindPlaybackProgress(mData);
            }
            return true;
        }
        return false;
    }

    protected final boolean canSeekTo(int msec) {
        return true;
    }

    /**
     * Resuming is allowed unless MediaManager reports a stop after the pause; the isCmccVersion
     * case always allows it.
     */
    private boolean shouldResumeVideo() {
        return !MediaManager.getInstance().isStoppedAfterPause() || FeatureOption.isCmccVersion(mContext);
    }

    protected boolean shouldCloseMuteOnKey() {
        return true;
    }

    protected boolean forceAutoResumePlay() {
        return false;
    }

    /**
     * Creates the player on first need and attaches this controller as listener. The finally block
     * logs even if construction throws, and the exception still propagates. Always returns true in
     * this class.
     */
    protected boolean checkMediaPlayer() {
        if (mPlayer == null) {
            try {
                mPlayer = new MediaPlayerEx<>(mContext, mData);
            } finally {
                Log.i(TAG, "checkMediaPlayer local create. player(%s)", mPlayer);
            }
            mPlayer.setListener(this);
        }
        checkVideoSurface();
        return true;
    }

    /**
     * With no player it still clears mBegin, reports a pause and drops the observer, so repeated
     * calls only repeat these notifications.
     */
    protected final void destroyMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mData.mBegin = false;
        MediaManager.getInstance().onPlayPaused(this);
        NetworkObserver.getInstance(mContext).unregisterObserver(this);
    }

    protected Surface getCustomVideoSurface() {
        return null;
    }

    /**
     * A surface from getCustomVideoSurface takes priority over the current view's surface; without
     * a player, or without both a custom surface and a view, nothing is bound.
     */
    protected final void checkVideoSurface() {
        if (mPlayer == null) {
            Log.d(TAG, "checkVideoSurface player is null");
            return;
        }
        Surface customSurface = getCustomVideoSurface();
        if (customSurface != null) {
            mPlayer.setSurface(customSurface);
            return;
        }
        if (mCurrView == null) {
            Log.d(TAG, "checkVideoSurface mCurrView is null");
            return;
        }
        mPlayer.setSurface(mCurrView.getSurface());
    }

    /**
     * Sets the error state on the data without going through the player, then refreshes the view
     * through onPlaybackDataChanged.
     */
    protected final void forceError(int what, int extra) {
        mData.mStatus = PlaybackData.ERROR;
        mData.mErrorCode = what;
        mData.mErrorExtra = extra;
        onPlaybackDataChanged(null);
    }

    public boolean hasMediaPlayer() {
        return mPlayer != null;
    }

    /**
     * Detaches the player without releasing it, so another controller can adopt it through
     * replaceMediaPlayer, and clears its listener so callbacks stop here. Returns null when there
     * is no player, but the network observer is dropped either way.
     */
    public MediaPlayerEx<DATA> cutMediaPlayer() {
        NetworkObserver.getInstance(mContext).unregisterObserver(this);
        if (mPlayer != null) {
            MediaPlayerEx<DATA> player = mPlayer;
            player.setListener(null);
            mPlayer = null;
            return player;
        }
        return null;
    }

    /**
     * Releases any current player first. It then copies the incoming player's data into mData,
     * which is final, so views stay bound to the same object before the player is rebound.
     */
    protected void replaceMediaPlayer(MediaPlayerEx<DATA> player) {
        if (player == null) return;
        if (mPlayer != null) {
            mPlayer.setListener(null);
            mPlayer.release();
        }
        DATA data = player.getPlaybackData();
        if (data != null) mData.cloneFrom(data);

        mPlayer = player;
        mPlayer.setListener(this);
        mPlayer.handlePlayerReplaced(mData);
    }

    public final void setHasNextMedia(boolean hasNext) {
        mData.mHasNextVideo = hasNext;
    }

    public final boolean hasNextMedia() {
        return mData.mHasNextVideo;
    }

    /**
     * Looks up a class named by the literal with spaces removed, and ends the process if the
     * lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a C o n t r o l l e r ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

}
