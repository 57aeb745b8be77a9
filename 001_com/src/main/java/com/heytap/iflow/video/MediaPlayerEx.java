/*
 * Wraps a MediaPlayerBridge in a playback state machine whose status and figures live in a shared
 * PlaybackData object (mData). Public calls such as start, pause, seekTo, stop and release become
 * bridge calls and status changes. Bridge and audio-focus callbacks all arrive at the single
 * mMediaListener, which updates mData and forwards events to the PlayerListener, while a Handler
 * polls the position on each whole second of playback. Starting is gated twice: first
 * MobileChecker may ask for mobile-network confirmation, then a video waits with mStartPending
 * until the bridge has accepted a surface. Most state changes end in notifyPlaybackDataChanged,
 * which also retries a pending surface handoff.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetworkUtils;
import com.heytap.iflow.common.util.Objects;

/**
 * Implements MobileChecker.ICallback so the checker can ask the PlayerListener for context and
 * confirm dialogs and can report the user's answer, and Handler.Callback so progress messages are
 * handled on mHandler's thread.
 */
public final class MediaPlayerEx<Data extends PlaybackData> implements MobileChecker.ICallback,
        Handler.Callback, MediaError {

    /**
     * One interface for both audio-focus and bridge callbacks, so the same object can be
     * registered with AudioManager and with every bridge.
     */
    private interface MediaListener extends AudioManager.OnAudioFocusChangeListener,
            MediaPlayerBridge.IPlayerListener {
        /**
         * Interface field initializers run when the interface is initialized, so this runs
         * checkPkg at that point.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                // The spaced literal has its spaces stripped before the lookup; it names this
                // nested interface.
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a P l a y e r E x $ M e d i a L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                // Any exception from the lookup ends the whole process rather than only failing
                // this player.
                System.exit(0);
            }
        }
    }

    /**
     * toString is overridden to return the identity hash, so each player's log lines carry a
     * distinct tag; this works during construction because it does not depend on any field.
     */
    private final String TAG = "MediaEx.Player-" + toString();
    private static final boolean DEBUG = false;

    /**
     * mPlayerType is final and the constructor sets it to PLAYER_SYSTEM; isLocalPlayer is true for
     * PLAYER_SYSTEM and PLAYER_EXO.
     */
    private static final int PLAYER_SYSTEM = 1;
    private static final int PLAYER_KERNEL = 2;
    private static final int PLAYER_EXO = 3;

    /**
     * Only message sent to mHandler; reSendEmptyMsg removes queued copies first, so at most one
     * poll is pending at a time.
     */
    private static final byte MSG_UPDATE_PROGRESS = 10;

    private static final String EXO_PLAYER_ENABLED = "ExoPlayerEnabled";

    private static final boolean FORCE_SET_SURFACE_FIRST = true;

    private final MobileChecker mMobileChecker;

    private final Handler mHandler;
    private final int mPlayerType;

    private PlayerListener mPlayerListener;
    private IMediaPlayStat<Data> mPlayStat;

    private Context mContext;
    private AudioManager mAudioManager;
    private Surface mSurface;

    private MediaPlayerBridge mPlayerBridge;
    private Data mData;
    /**
     * Set only when a transient focus loss paused playback, so a later AUDIOFOCUS_GAIN restarts
     * playback only in that case.
     */
    private boolean mLostFocusTmp = false;
    /**
     * Remembered so restarts triggered from callbacks (prepared, surface ready, focus regained,
     * mobile confirm, error retry) report the same user-action flag.
     */
    private boolean mStartByUserAction = false;
    /**
     * One-way flag: once set, release returns early, handleMessage ignores messages and startImpl
     * refuses to run.
     */
    private boolean mIsReleased = false;
    /**
     * Ensures the end statistic and onMediaPlayerEnd fire only once per start; startImpl clears
     * it, and stop and release set it.
     */
    private boolean mIsEnded = false;

    /**
     * Set when the PLAYER_EXO path has already seeked before play, so the fall-through into the
     * start case does not seek a second time.
     */
    private boolean mSeekedBeforePlay = false;
    /**
     * True while the current surface still has to be handed to the bridge; it is set again
     * whenever the surface or the bridge changes.
     */
    private boolean mNeedSetSurface = true;
    /**
     * True while a start waits for the surface; setSurfaceImpl with checkStart resumes it once the
     * handoff succeeds.
     */
    private boolean mStartPending = false;

    /**
     * Holds the last error pair reported to onError; start() resets it.
     */
    private final ErrorInfo mLastError = new ErrorInfo();

    /**
     * Field initializers, including mMediaListener, run before this body, so the listener exists
     * when createMediaBridge registers it. Because destroyIfExist is true and the type is not
     * PLAYER_KERNEL, a new LocalMediaPlayerBridge always replaces the passed bridge, and the
     * passed bridge is destroyed. new Handler(this) binds to the calling thread's Looper, so
     * construction must happen on a thread that has one.
     */
    public MediaPlayerEx(Context context, Data data, MediaPlayerBridge bridge) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mData = data;
        mContext = context;
        mPlayerType = PLAYER_SYSTEM;

        mMobileChecker = new MobileChecker(context, this);
        mData.mStatus = PlaybackData.IDLE;
        Log.d(TAG, "IDLE");
        mData.mBufferedPercent = 0;
        mData.mHeight = mData.mWidth = 0;
        mPlayerBridge = bridge;
        createMediaBridge(true);
        mHandler = new Handler(this);
    }

    public MediaPlayerEx(Context context, Data data) {
        this(context, data, null);
    }

    public boolean isAutoLoopPlaySupport() {
        return mPlayerBridge != null && mPlayerBridge.isAutoLoopPlaySupport();
    }

    /**
     * Adopts replacement data only when it is non-null; if the mobile-network dialog is up, it is
     * rebuilt with the new data's duration, byte count and buffered figure.
     */
    void handlePlayerReplaced(Data data) {
        if (data != null) {
            mData = data;
        }
        if (mMobileChecker.isShowing()) {
            mMobileChecker.replaceMobileChecker(mData.mIsVideo, mData.mDuration,
                    mData.mTotalBytes, mData.mBufferedPercent);
        }
    }

    public boolean isMobileCheckShowing() {
        return mMobileChecker.isShowing();
    }

    /**
     * Removing first restarts the delay instead of stacking duplicate messages.
     */
    private void reSendEmptyMsg(int what, long delayMills) {
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, delayMills);
    }

    public Data getPlaybackData() {
        return mData;
    }

    public int getDuration() {
        return mData.mDuration;
    }

    public int getCurrentPosition() {
        return mData.mCurrentPosition;
    }

    public void setListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setPlayStat(IMediaPlayStat<Data> playStat) {
        mPlayStat = playStat;
    }

    /**
     * Only stores the source parameters; the data source is applied later in startImpl's IDLE
     * case. createMediaBridge(false) keeps an existing bridge and only builds one if
     * destroyMediaBridge left none.
     */
    public void onCreateMediaPlayer(String videoUrl, String referer, String cookies, String ua, boolean hideUrlLog) {
        mData.mVideoUrl = videoUrl;
        mData.mReferer = referer;
        mData.mCookies = cookies;
        mData.mUserAgent = ua;
        mData.mHideUrlLog = hideUrlLog;
        createMediaBridge(false);

    }

    private boolean isLocalPlayer() {
        return mPlayerType == PLAYER_EXO || mPlayerType == PLAYER_SYSTEM;
    }

    /**
     * With destroyIfExist false and a bridge present, the bridge is kept and the listener is
     * simply registered again. Otherwise a new local bridge is built (given the inverse of
     * mHasH5AttrsType), and mNeedSetSurface is raised because the new bridge has no surface yet.
     */
    private void createMediaBridge(boolean destroyIfExist) {
        final MediaPlayerBridge lastBridge = mPlayerBridge;
        if (mPlayerBridge == null || (destroyIfExist && (mPlayerType != PLAYER_KERNEL))) {
            mPlayerBridge = new LocalMediaPlayerBridge(!mData.mHasH5AttrsType);
            Log.i(TAG, "createMediaBridge needSetSurface");
            mNeedSetSurface = true;
        }
        mPlayerBridge.setPlayerListener(mMediaListener);

        MediaPlayerBridge currBridge = mPlayerBridge;
        // the replaced bridge is no longer used
        if (lastBridge != null && lastBridge != currBridge) {
            lastBridge.destroy(false);
        }
        Log.i(TAG, "MediaBridge create player:%s, type:%d, destroyIfExist:%b, last: %s, curr: %s",
                this, mPlayerType, destroyIfExist, lastBridge, currBridge);
    }

    /**
     * The destroy flag is true only for statuses reached after a successful prepare. mData's
     * status is left unchanged, and a later startImpl recreates a bridge through
     * createMediaBridge(false).
     */
    public void destroyMediaBridge() {
        Log.i(TAG, "MediaBridge destroy player:%s, curr: %s", this, mPlayerBridge);
        final MediaPlayerBridge lastBridge = mPlayerBridge;
        if (lastBridge != null) {
            int status = mData.mStatus;
            boolean destroyFlag = (status == PlaybackData.PREPARED) || (status == PlaybackData.STARTED)
                    || (status == PlaybackData.STOPPED) || (status == PlaybackData.PAUSED)
                    || (status == PlaybackData.PLAYBACK_COMPLETED);
            mPlayerBridge.destroy(destroyFlag);
            mPlayerBridge = null;
        }
    }

    public boolean isValid() {
        return (mPlayerBridge != null) && !mIsReleased;
    }

    /**
     * Example: at position 2350 ms the delay is 1000 - 350 = 650 ms, so the next poll lands at
     * 3000 ms.
     */
    private void updateProgressPoll() {
        updateProgressImpl();
        // schedule the next update at the next whole second of playback
        long nextDelay = 1000L - mData.mCurrentPosition % 1000L;
        reSendEmptyMsg(MSG_UPDATE_PROGRESS, nextDelay);
    }

    /**
     * Skips statuses in which the bridge has no usable position, and returns while the bridge is
     * seeking so the stored position does not jump back. If a bridge query throws, the failure is
     * logged and listeners are still notified with the previous values.
     */
    private void updateProgressImpl() {
        if (mPlayerBridge != null
                && mData.mStatus != PlaybackData.IDLE
                && mData.mStatus != PlaybackData.INITIALIZED
                && mData.mStatus != PlaybackData.ERROR
                && mData.mStatus != PlaybackData.PREPARING) {
            if (mPlayerBridge.isSeeking()) {
                return;
            }
            try {
                final int currPos = mPlayerBridge.getCurrentPosition();
                final int duration = mPlayerBridge.getDuration();
                final boolean isLive = mPlayerBridge.isLive();
                final int lastDuration = mData.mDuration;
                // Listeners get a durationchange event only when the reported duration differs
                // from the stored one.
                if (duration != lastDuration) {
                    mData.mDuration = duration;
                    scheduleMediaEvent("durationchange");
                }
                mData.mCurrentPosition = currPos;
                mData.mIsLive = isLive;
            } catch (Throwable e) {
                Log.w(TAG, e, "updateProgressImpl failed.");
            }
            notifyProgressChanged();
        }
    }

    /**
     * Only valid from IDLE; success moves to INITIALIZED. On failure the status becomes ERROR, any
     * pending start is dropped, and the error (2, 1003) goes straight to the PlayerListener,
     * bypassing mMediaListener's bridge recreation and retry. Cookies are masked in both log
     * lines, and hideUrlLog only lowers the log level to debug.
     */
    private boolean setDataSource() {
        if (mPlayerBridge == null || mData.mStatus != PlaybackData.IDLE) {
            return false;
        }
        if (mData.mHideUrlLog) {
            Log.d(TAG, "setDataSource. url:%s, cookies:%s, ua:%s, hideUrlLog:true, loop:%b",
                    mData.mVideoUrl, mData.mCookies != null ? "***" : null, mData.mUserAgent, mData.mLoopPlay);
        } else {
            Log.i(TAG, "setDataSource. url:%s, cookies:%s, ua:%s, hideUrlLog:false, loop:%b",
                    mData.mVideoUrl, mData.mCookies != null ? "***" : null, mData.mUserAgent, mData.mLoopPlay);
        }
        mPlayerBridge.setVideoReferer(mData.mReferer);
        try {
            mPlayerBridge.setDataSource(mContext, mData.mVideoUrl, mData.mCookies, mData.mUserAgent,
                    mData.mHideUrlLog, mData.mLoopPlay);
            mData.mStatus = PlaybackData.INITIALIZED;
            Log.i(TAG, "setDataSource. INITIALIZED");
            notifyPlaybackDataChanged();
            return true;
        } catch (Throwable t) {
            mData.mStatus = PlaybackData.ERROR;
            mStartPending = false;
            Log.w(TAG, t, "setDataSource failed. error: %s", mData.statusText());
            if (mPlayerListener != null) {
                mPlayerListener.onError(MediaPlayerEx.this, 2, 1003);
            }
            return false;
        }
    }

    public void setStatModule(String module) {
        if (mPlayerBridge != null) {
            mPlayerBridge.setStatModule(module);
        }
    }

    public void addStatParam(String key, String value) {
        if (mPlayerBridge != null) {
            mPlayerBridge.addStatParam(key, value);
        }
    }

    /**
     * Accepts INITIALIZED or STOPPED. A local player stays PREPARING until onPrepared. Otherwise
     * the status is PREPARED at once if a duration is already known. If the bridge refuses,
     * forceError(2, 1002) runs the full error handling.
     */
    public boolean prepareAsync() {
        if (mPlayerBridge == null
                || (mData.mStatus != PlaybackData.INITIALIZED && mData.mStatus != PlaybackData.STOPPED)) {
            return false;
        }
        boolean result = mPlayerBridge.prepareAsync();
        if (result) {
            if (isLocalPlayer()) {
                mData.mStatus = PlaybackData.PREPARING;
                mData.mPreparing = true;
                scheduleMediaEvent("loadstart");
            } else {
                if (mData.mDuration > 0) {
                    mData.mStatus = PlaybackData.PREPARED;
                    mData.mPreparing = false;
                } else {
                    mData.mStatus = PlaybackData.PREPARING;
                    mData.mPreparing = true;
                }
            }
        } else {
            mData.mPreparing = false;
            forceError(2, 1002);
        }
        Log.i(TAG, "prepareAsync. %s", result ? (mData.mPreparing ? "PREPARING" : "PREPARED") : "ERROR");
        notifyPlaybackDataChanged();
        return result;
    }

    /**
     * Clearing mLastError makes the next error compare against (0, 0) rather than against an error
     * from an earlier attempt.
     */
    public boolean start(boolean isFromUser) {
        mLastError.reset();
        Log.i(TAG, "start userAction: %b", isFromUser);
        return startImpl(isFromUser);
    }

    /**
     * Can run many times for one play request: from the public start, and again from onPrepared,
     * the surface handoff, focus gain, mobile confirm and error retry. Each call moves the status
     * forward as far as it can. Example from IDLE with a surface ready: the data source is set,
     * prepareAsync moves to PREPARING, mAutoStart is set and the switch breaks; onPrepared then
     * sees mBegin and calls this again, landing in the PREPARED case that starts the bridge.
     */
    private boolean startImpl(boolean isFromUser) {
        createMediaBridge(false);
        if (mPlayerBridge == null || mIsReleased) {
            return false;
        }
        mIsEnded = false;

        // ERROR and END restart from IDLE so the switch below sets the data source again.
        if (mData.mStatus == PlaybackData.ERROR
                || mData.mStatus == PlaybackData.END) {
            mData.mStatus = PlaybackData.IDLE;
        }
        mData.mStoppedByNetwork = false;
        mData.mPlayCompleted = false;
        mStartByUserAction = isFromUser;
        // The mobile check is skipped when already STARTED. On refusal the listener is told the
        // confirm dialog is showing, and onPlayOnMobileConfirm later resumes through startImpl.
        if (mData.mStatus != PlaybackData.STARTED) {
            if (!mMobileChecker.checkPlayOnMobileNetwork(mData.mIsVideo, 1,
                    mData.mDuration, mData.mTotalBytes, mData.mBufferedPercent)) {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlaybackDataChanged(MediaPlayerEx.this);
                    mPlayerListener.onMobileConfirmShowing();
                }
                return false;
            }
        }
        Log.i(TAG, "startImpl. curr status: %s, userAction: %b", mData.statusText(), isFromUser);
        mData.mStarted = true;
        mData.mBegin = true;
        // IDLE is excluded here because the IDLE case below sets the surface and data source
        // before it checks the same condition.
        if (forceSetSurfaceFirst() && mData.mIsVideo
                && (mData.mStatus != PlaybackData.IDLE)
                && (mNeedSetSurface || mSurface == null)) {
            mStartPending = true;
            Log.i(TAG, "startImpl. pending for surface. need:%b, surface(%s)",
                    mNeedSetSurface, Objects.hashTag(mSurface));
            return true;
        }

        // cases fall through on purpose: each state continues with the steps of the later ones
        switch (mData.mStatus) {
            case PlaybackData.IDLE: {
                setSurfaceImpl(false);
                setDataSource();
                // Second gate, reached once setDataSource has left IDLE, so a video still does not
                // prepare without an accepted surface.
                if (forceSetSurfaceFirst() && mData.mIsVideo
                        && (mNeedSetSurface || mSurface == null)) {
                    mStartPending = true;
                    Log.i(TAG, "startImpl. IDLE pending for surface. need:%b, surface(%s)",
                            mNeedSetSurface, Objects.hashTag(mSurface));
                    return true;
                }
            }
            case PlaybackData.INITIALIZED:
            case PlaybackData.STOPPED: {
                mStartPending = false;
                prepareAsync();
                // On the PLAYER_EXO path the seek is issued right after prepareAsync, and
                // mSeekedBeforePlay keeps the start case from repeating it.
                if (mPlayerType == PLAYER_EXO) {
                    mSeekedBeforePlay = true;
                    onSeekBeforeStart();
                }
            }
            case PlaybackData.PREPARING: {
                mStartPending = false;
                mData.mAutoStart = true;
                notifyPlaybackDataChanged();
                // A local player stops here and waits for onPrepared; other players fall through
                // and start at once.
                if (isLocalPlayer()) {
                    break;
                }
            }
            case PlaybackData.PREPARED:
            case PlaybackData.STARTED:
            case PlaybackData.PAUSED:
            case PlaybackData.PLAYBACK_COMPLETED: {
                mStartPending = false;
                // A paused bridge is already at its position, so the restoring seek runs only when
                // resuming from other statuses.
                if (!mSeekedBeforePlay && (mData.mStatus != PlaybackData.PAUSED)) {
                    onSeekBeforeStart();
                }
                mPlayerBridge.setAudioStreamType(AudioManager.STREAM_MUSIC);
                updateVolume(mData.mVolume);
                mPlayerBridge.start();
                // Cleared after starting so the next start restores the position again.
                mSeekedBeforePlay = false;
                setSurfaceImpl(false);
                mData.onPlayStarted();
                break;
            }
        }
        return true;
    }

    /**
     * Restores the saved position before playback, taking the larger of mCurrentPosition and
     * mPendingSeekPos (-1 means none pending). Example: position 0 with pending 15000 seeks to
     * 15000; if the bridge already reports 15000, onSeekComplete is delivered directly instead.
     * seekTo(..., false) keeps a refused seek from being stored as pending again. It then requests
     * music focus; a failed request is only logged.
     */
    private void onSeekBeforeStart() {
        if (isLocalPlayer()) {
            final boolean hasPendingSeek = mData.mPendingSeekPos > 0;
            if (mData.mCurrentPosition > 0 || hasPendingSeek) {
                final int seekBack = Math.max(mData.mCurrentPosition, mData.mPendingSeekPos);
                mData.mPendingSeekPos = -1;
                if (mPlayerBridge.getCurrentPosition() != seekBack) {
                    seekTo(seekBack, false);
                } else if (hasPendingSeek) {
                    mMediaListener.onSeekComplete(mPlayerBridge);
                }
            } else {
                // With no saved position, a bridge left elsewhere is sent back to 0, and a pending
                // seek of exactly 0 is cleared and completed without a seek.
                if (mData.mCurrentPosition == 0
                        && mPlayerBridge.getCurrentPosition() != 0) {
                    seekTo(0, false);
                } else if (mData.mPendingSeekPos == 0) {
                    mData.mPendingSeekPos = -1;
                    mMediaListener.onSeekComplete(mPlayerBridge);
                }
            }
            mLostFocusTmp = false;
            int result = mAudioManager.requestAudioFocus(mMediaListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Log.w(TAG, "startImpl Audio focus request failed.");
            }
        }
    }

    /**
     * The volume is always stored, but the bridge is only given it in prepared-or-later statuses;
     * startImpl applies the stored value before starting.
     */
    public void updateVolume(float volume) {
        mData.mVolume = volume;
        if (mPlayerBridge == null) {
            return;
        }
        if (mData.mStatus == PlaybackData.PREPARED || mData.mStatus == PlaybackData.PAUSED
                || mData.mStatus == PlaybackData.STARTED || mData.mStatus == PlaybackData.PLAYBACK_COMPLETED) {
            mPlayerBridge.setVolume(volume);
            scheduleMediaEvent("volumechange");
        }
    }

    public boolean seekTo(int msec) {
        return seekTo(msec, true);
    }

    /**
     * With no known duration, the listener still receives a seek-complete callback and nothing is
     * stored. In statuses that accept a seek, a refusal is dropped while the bridge is already
     * seeking; otherwise, when keepStatus is true, it becomes the pending position. In any other
     * status, keepStatus stores the pending position. Example: seekTo(30000) while PREPARING on
     * the system player stores 30000, and onSeekBeforeStart seeks there after prepare.
     */
    private boolean seekTo(int msec, boolean keepStatus) {
        if (mPlayerBridge == null) {
            Log.w(TAG, "seekTo msec: %d ms. ignored!!! bridge is null", msec);
            return false;
        }
        if (mData.mDuration <= 0) {
            Log.w(TAG, "seekTo msec: %d ms. ignored!!! duration:%d < 0", msec, mData.mDuration);
            mMediaListener.onSeekComplete(mPlayerBridge);
            return false;
        }
        if (mData.mStatus == PlaybackData.PREPARED || mData.mStatus == PlaybackData.PAUSED
                || mData.mStatus == PlaybackData.STARTED || mData.mStatus == PlaybackData.PLAYBACK_COMPLETED
                || ((mPlayerType == PLAYER_EXO) && mData.mStatus == PlaybackData.PREPARING)) {
            if (mPlayerBridge.seekTo(msec)) {
                Log.i(TAG, "seekTo msec: %d ms, duration: %d ms", msec, mData.mDuration);
                return true;
            } else if (mPlayerBridge.isSeeking()) {
                Log.i(TAG, "seekTo failed of seeking. msec: %d ms, duration: %d ms",
                        msec, mData.mDuration);
                return false;
            } else if (keepStatus) {
                mData.mPendingSeekPos = msec;
            }
        } else {
            if (keepStatus) {
                mData.mPendingSeekPos = msec;
            }
            return false;
        }
        Log.i(TAG, "seekTo %s. msec: %d ms, duration: %d ms", (keepStatus ? "pending" : "failed"), msec, mData.mDuration);
        return false;
    }

    /**
     * stop() returns false without a bridge or in any status other than the five listed.
     */
    public boolean stop() {
        // `stop` first replaces the bridge for a non-kernel player when the status allows
        // stopping. The status check below then applies to the data kept in `mData`.
        createMediaBridge(mData.mStatus == PlaybackData.PREPARED
                || mData.mStatus == PlaybackData.PAUSED
                || mData.mStatus == PlaybackData.STARTED
                || mData.mStatus == PlaybackData.PLAYBACK_COMPLETED
                || mData.mStatus == PlaybackData.STOPPED);
        if (mPlayerBridge == null || (mData.mStatus != PlaybackData.PREPARED
                && mData.mStatus != PlaybackData.PAUSED
                && mData.mStatus != PlaybackData.STARTED
                && mData.mStatus != PlaybackData.PLAYBACK_COMPLETED
                && mData.mStatus != PlaybackData.STOPPED)) {
            return false;
        }
        Log.i(TAG, "stop");
        // The order matters: focus is released, listeners get control 3 while END is set, the end
        // statistic and onMediaPlayerEnd run once, and only then does resetStatus clear the
        // playback fields.
        if (isLocalPlayer()) {
            mAudioManager.abandonAudioFocus(mMediaListener);
        }
        mLostFocusTmp = false;
        scheduleMediaControl((byte) 3, 0);
        mData.mStatus = PlaybackData.END;
        Log.i(TAG, "END");
        if (!mIsEnded) {
            mIsEnded = true;
            statVideoPlayEnd(false, false);
            if (mPlayerListener != null) {
                mPlayerListener.onMediaPlayerEnd(MediaPlayerEx.this);
            }
        }
        mData.resetStatus();
        Log.i(TAG, "IDLE");
        notifyPlaybackDataChanged();
        return true;
    }

    /**
     * Clearing mBegin keeps onPrepared from starting on its own, and clearing mStartPending stops
     * a surface-ready resume. Statuses before playback return true with nothing to pause. The
     * PAUSED status itself comes later from the bridge's onPaused callback, and the finally block
     * notifies on every return path.
     */
    public boolean pause() {
        boolean isPlaying = mData.isPlaying();
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mData.mBegin = false;
        mStartPending = false;
        Log.i(TAG, "pause %s playing. status:%s", (isPlaying ? "in" : "not"), mData.statusText());
        try {
            if (mPlayerBridge == null) {
                return false;
            }
            if (mData.mStatus == PlaybackData.IDLE
                    || mData.mStatus == PlaybackData.INITIALIZED
                    || mData.mStatus == PlaybackData.PREPARING
                    || mData.mStatus == PlaybackData.PREPARED) {
                return true;
            }
            if (!isPlaying) {
                return false;
            }
            mPlayerBridge.pause();
            return true;
        } finally {
            notifyPlaybackDataChanged();
        }
    }

    /**
     * Safe to call repeatedly thanks to mIsReleased. The destroy flag comes from the status before
     * END is written, and END is set before the bridge is destroyed so a late onPrepared is
     * ignored. The listener is nulled last so onMediaPlayerEnd still reaches it.
     */
    public void release() {
        if (mIsReleased) {
            return;
        }
        Log.i(TAG, "release");
        mIsReleased = true;

        final int lastStatus = mData.mStatus;
        mData.mStatus = PlaybackData.END;
        mData.mPendingSeekPos = -1;
        mStartPending = false;
        notifyPlaybackDataChanged();
        if (isLocalPlayer()) {
            mAudioManager.abandonAudioFocus(mMediaListener);
        }
        mLostFocusTmp = false;
        final MediaPlayerBridge bridge = mPlayerBridge;
        if (bridge != null) {
            boolean destroyFlag = (lastStatus == PlaybackData.PREPARED) || (lastStatus == PlaybackData.STARTED)
                    || (lastStatus == PlaybackData.STOPPED) || (lastStatus == PlaybackData.PAUSED)
                    || (lastStatus == PlaybackData.PLAYBACK_COMPLETED);
            bridge.destroy(destroyFlag);
        }
        if (!mIsEnded) {
            mIsEnded = true;
            statVideoPlayEnd(false, false);
            if (mPlayerListener != null) {
                mPlayerListener.onMediaPlayerEnd(MediaPlayerEx.this);
            }
        }
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mMobileChecker.dismissIfShowing();
        mPlayerListener = null;
    }

    /**
     * Unlike release, the player stays usable: data is cleared, a fresh bridge replaces the old
     * one, and the surface is forgotten so the next start waits for setSurface.
     */
    public void reset() {
        Log.i(TAG, "reset.");
        if (mData != null) {
            mData.reset();
            mData.mStarted = false;
        }
        createMediaBridge(true);
        mSurface = null;
        mNeedSetSurface = true;
    }

    public boolean isPlaying() {
        return mData.isPlaying();
    }

    /**
     * Always true for local players; for others it depends on FORCE_SET_SURFACE_FIRST and on
     * mHasH5AttrsType being false.
     */
    private boolean forceSetSurfaceFirst() {
        return isLocalPlayer() || (FORCE_SET_SURFACE_FIRST && !mData.mHasH5AttrsType);
    }

    /**
     * Returns whether the surface differs from the stored one. Passing the same surface still
     * calls setSurfaceImpl(true), so a handoff that failed earlier is retried and can resume a
     * pending start.
     */
    public boolean setSurface(Surface surface) throws IllegalStateException {
        boolean surfaceChanged = false;
        if (surface != mSurface) {
            mSurface = surface;
            mNeedSetSurface = true;
            Log.i(TAG, "setSurface surface(%s) changed, need to reset surface.", Objects.hashTag(surface));
            surfaceChanged = true;
        } else {
            Log.d(TAG, "setSurface surface(%s) same as old.", Objects.hashTag(surface));
        }
        setSurfaceImpl(true);
        return surfaceChanged;
    }

    /**
     * The do-while(false) serves as a block that break can leave. The handoff is skipped while
     * preparing on API level 19, while seeking, for an invalid surface or without a bridge; a null
     * surface is allowed and passed through. On success with checkStart, a pending start resumes
     * only if mBegin is still set, so a pause in between cancels it.
     */
    private void setSurfaceImpl(boolean checkStart) {
        boolean success = false;
        do {
            if (!mNeedSetSurface || mIsReleased) {
                break;
            }
            final boolean preparing = mData.mPreparing;
            final boolean seeking = mData.isSeeking();
            if ((!preparing || (Build.VERSION.SDK_INT != 19))
                    && !seeking && (mSurface == null || mSurface.isValid())
                    && mPlayerBridge != null) {
                success = mPlayerBridge.setSurface(mSurface);
                if (success) {
                    Log.i(TAG, "setSurfaceImpl success. surface(%s)", Objects.hashTag(mSurface));
                    mNeedSetSurface = false;
                    break;
                }
            }
            Log.d(TAG, "setSurfaceImpl failed. surface(%s), surface valid(%b), preparing(%b), seeking(%b)",
                    Objects.hashTag(mSurface), (mSurface != null && mSurface.isValid()),
                    preparing, seeking);
        } while (false);
        if (success && checkStart) {
            Log.d(TAG, "setSurfaceImpl. check to start. pending:%b, begin:%b", mStartPending, mData.mBegin);
            if (forceSetSurfaceFirst() && mData.mIsVideo && mStartPending && mData.mBegin) {
                startImpl(mStartByUserAction);
            }
        }
    }

    /**
     * Pauses when playback is running, or the dialog is already up, and the checker refuses to
     * play with reason 2; the listener is then told the confirm dialog is showing. The return
     * value is false on every path.
     */
    public boolean onNetworkChanged() {
        if (mPlayerBridge != null) {
            Log.i(TAG, "onNetworkChanged.");
            mPlayerBridge.onNetworkChanged();

            boolean toPauseForShowingDlg = (mMobileChecker.isShowing()
                    || mData.isPlaying())
                    && !mMobileChecker.checkPlayOnMobileNetwork(mData.mIsVideo, 2,
                    mData.mDuration, mData.mTotalBytes, mData.mBufferedPercent);
            if (toPauseForShowingDlg) {
                pause();
                if (mPlayerListener != null) {
                    mPlayerListener.onMobileConfirmShowing();
                }
            }
        }
        return false;
    }

    /**
     * Goes through mMediaListener.onError so a forced error gets the same bridge replacement,
     * listener callbacks and retry decision as a bridge error.
     */
    public void forceError(int what, int extra) {
        Log.i(TAG, "forceError what:%d, extra:%d", what, extra);
        mMediaListener.onError(mPlayerBridge, what, extra);
    }

    /**
     * Ignores messages after release. Polling continues only while playing and not seeking, so the
     * chain stops until onPlaying or onSeekComplete starts it again. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mIsReleased) {
            return false;
        }
        switch (msg.what) {
            case MSG_UPDATE_PROGRESS:
                if (mData.isPlaying() && !mData.isSeeking()) {
                    updateProgressPoll();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Every data change also retries a pending surface handoff, without resuming a start.
     */
    private void notifyPlaybackDataChanged() {
        setSurfaceImpl(false);
        if (mPlayerListener != null) {
            mPlayerListener.onPlaybackDataChanged(MediaPlayerEx.this);
        }
    }

    private void notifyProgressChanged() {
        if (mPlayerListener != null) {
            mPlayerListener.onPlaybackProgressChanged(MediaPlayerEx.this);
        }
    }

    /**
     * Named media events are sent only for local players that have a listener.
     */
    private void scheduleMediaEvent(String what) {
        if (isLocalPlayer() && mPlayerListener != null) {
            Log.i("MediaEx.Event", "scheduleMediaEvent bridge: %s, event: %s", mPlayerBridge, what);
            mPlayerListener.onMediaEvent(this, what);
        }
    }

    private void scheduleMediaControl(byte control, int extra) {
        if (mPlayerListener != null) {
            mPlayerListener.onMediaControl(this, control, extra);
        }
    }

    /**
     * A non-completion end after the play already completed is skipped. Example: start 5000,
     * position 65400, duration 120000, not completed: delta 60400 gives seconds 60, totalSeconds
     * 120, currSeconds 65 and percent round(54.5) = 55. Plays shorter than 1000 ms are not
     * recorded. mPlayStat may fill modelStat but must not fire it, or this throws; looping passes
     * never fire the play-time stat.
     */
    private void statVideoPlayEnd(boolean completion, boolean isLooping) {
        if (!completion && mData.isPlayCompleted()) {
            return;
        }
        final int mark = completion ? mData.mDuration : mData.mCurrentPosition;
        final int delta = mark - mData.mStartPosition;
        final boolean logEnable = mData.mCurrentPosition > mData.mStartPosition && delta >= 1000;
        if (!logEnable) {
            Log.i(TAG, "statVideoPlayEnd playTime less 1000 ms, ignore it. startPos:%d ms, currPos:%d ms",
                    mData.mStartPosition, mData.mCurrentPosition);
            return;
        }
        Log.i(TAG, "statVideoPlayEnd startPos:%d ms, currPos:%d ms", mData.mStartPosition, mData.mCurrentPosition);
        final int totalSeconds = mData.mDuration / 1000;
        final int currSeconds = mData.mCurrentPosition / 1000;

        final int seconds = delta / 1000;
        final int percent = Math.round(mData.mCurrentPosition * 100.0F / mData.mDuration);
        final ModelStat modelStat = ModelStat.newStat(mContext, "10008", "23001");
        if (mPlayStat != null) {
            mPlayStat.onStatPlayEnd(completion, isLooping, totalSeconds, currSeconds, seconds,
                    percent, modelStat, mData);
        }
        if (modelStat.isFired()) {
            throw new IllegalStateException("Cannot fire stat on fun(onStatPlayEnd)");
        }
        if (!isLooping) {
            modelStat.statId(R.string.stat_video_play_time)
                    .with("videoUrl", mData.mVideoUrl)
                    .with("TotalTime", totalSeconds)
                    .with("Time", currSeconds)
                    .with("startPos", mData.mStartPosition / 1000)
                    .with("source", mData.mPlayPage.toDescString(false))
                    .fire();
        }
    }

    /**
     * Identity hash in hex, used in TAG and log lines; it does not depend on the player's state.
     */
    @Override
    public String toString() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public Context getCurrentContext() {
        // Without a listener there is no context, play on mobile is not allowed, and no confirm
        // dialog can be created.
        return mPlayerListener != null ? mPlayerListener.getCurrentContext() : null;
    }

    @Override
    public boolean isAllowPlayOnMobile() {
        return mPlayerListener != null && mPlayerListener.isAllowPlayOnMobile();
    }

    @Override
    public IMobileConfirm createMobileConfirm() {
        return mPlayerListener != null ? mPlayerListener.createMobileConfirm() : null;
    }

    /**
     * Marks playback as held by the network check so the UI can show it.
     */
    @Override
    public void onMobileCheckShowing() {
        Log.d(TAG, "onMobileCheckShowing, do something!");
        mData.mStoppedByNetwork = true;
        notifyPlaybackDataChanged();
    }

    /**
     * Confirming restarts with the saved user-action flag after sending control 6. Declining sends
     * control 7, and with action 1 the player is released entirely.
     */
    @Override
    public void onPlayOnMobileConfirm(boolean willPlay, int action) {
        if (willPlay) {
            mData.mStoppedByNetwork = false;
            scheduleMediaControl((byte) 6, 0);
            startImpl(mStartByUserAction);
        } else {
            mData.mStoppedByNetwork = true;
            scheduleMediaControl((byte) 7, 0);
            if (action == 1) {
                release();
            }
        }
        notifyPlaybackDataChanged();
    }

    /**
     * Receives every player event with this MediaPlayerEx as the source, and supplies context and
     * mobile-confirm objects to the checker through the ICallback methods.
     */
    public interface PlayerListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a P l a y e r E x $ P l a y e r L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        IMobileConfirm createMobileConfirm();

        Context getCurrentContext();

        boolean isAllowPlayOnMobile();

        void onPlaybackDataChanged(MediaPlayerEx player);

        void onPlaybackProgressChanged(MediaPlayerEx player);

        void onMobileConfirmShowing();

        void onStart(MediaPlayerEx player, boolean isFromUser);

        void onPaused(MediaPlayerEx player);

        void onPeriodPoolPlay(MediaPlayerEx player);

        void onMediaEvent(MediaPlayerEx player, String event);

        void onMediaControl(MediaPlayerEx player, byte control, int extra);

        void onBlockByAudioFocusLoss(MediaPlayerEx player);

        void onMediaPlayerEnd(MediaPlayerEx player);

        void onPrepared(MediaPlayerEx player);

        void onCompletion(MediaPlayerEx player);

        boolean onError(MediaPlayerEx player, int what, int extra);

        void onInfo(MediaPlayerEx player, int what, int extra);

        void onSeekComplete(MediaPlayerEx player);

        void onVideoSizeChanged(MediaPlayerEx player, int width, int height);

        void onBufferingUpdate(MediaPlayerEx player, int percent);
    }

    /**
     * Remembers one error pair so onError can tell a repeated error from a new one.
     */
    private class ErrorInfo {
        int what, extra;

        static {
            checkPkg();
        }

        /**
         * Returns true and stores the pair when it differs from the stored one; returns false when
         * it repeats. Example: after reset, (1, -1004) returns true, and a second (1, -1004)
         * returns false.
         */
        boolean onError(int w, int e) {
            if (what != w || extra != e) {
                what = w;
                extra = e;
                return true;
            }
            return false;
        }

        void reset() {
            what = extra = 0;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a P l a y e r E x $ E r r o r I n f o "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * The single listener registered with each bridge by createMediaBridge and with AudioManager
     * for focus requests and abandons.
     */
    private final MediaListener mMediaListener = new MediaListener() {

        static {
            checkPkg();
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus losses are ignored when not playing; a gain always passes so a transient pause
            // can be undone.
            if (!mData.isPlaying() && (focusChange != AudioManager.AUDIOFOCUS_GAIN)) {
                Log.d(TAG, "onAudioFocusChange But player is not playing. bridge: %s, focusChange: %d", mPlayerBridge, focusChange);
                return;
            }
            final String code;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mLostFocusTmp) {
                        scheduleMediaControl((byte) 1, 0);
                        startImpl(mStartByUserAction);
                    }
                    mLostFocusTmp = false;
                    code = "gain";
                    break;

                // Only a pause that this code made records mLostFocusTmp, so a gain does not
                // restart a player the user had paused.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    scheduleMediaEvent("suspend");
                    if (!mData.isPaused()) {
                        if (pause()) {
                            scheduleMediaControl((byte) 2, 0);
                            mLostFocusTmp = true;
                            if (mPlayerListener != null) {
                                mPlayerListener.onBlockByAudioFocusLoss(MediaPlayerEx.this);
                            }
                        }
                    }
                    code = "loss_transient";
                    break;

                // A permanent loss stops playback instead of pausing, and a later gain will not
                // restart it.
                case AudioManager.AUDIOFOCUS_LOSS:
                    scheduleMediaEvent("suspend");
                    stop();
                    mLostFocusTmp = false;
                    if (mPlayerListener != null) {
                        mPlayerListener.onBlockByAudioFocusLoss(MediaPlayerEx.this);
                    }
                    code = "loss";
                    break;

                default:
                    code = String.valueOf(focusChange);
                    break;
            }
            Log.i(TAG, "onAudioFocusChange, focusChange: %s", code);
        }

        // Entering STARTED begins the once-per-second progress chain.
        @Override
        public void onPlaying(MediaPlayerBridge player) {
            Log.i(TAG, "onPlaying STARTED");
            mData.mAutoStart = true;
            mData.mStatus = PlaybackData.STARTED;
            updateProgressPoll();
            notifyPlaybackDataChanged();
            scheduleMediaEvent("play");
            if (mPlayerListener != null) {
                mPlayerListener.onStart(MediaPlayerEx.this, mStartByUserAction);
            }
        }

        // The final position is read before polling is cancelled, so listeners see where playback
        // stopped.
        @Override
        public void onPaused(MediaPlayerBridge player) {
            Log.i(TAG, "onPaused");
            mData.mStatus = PlaybackData.PAUSED;
            scheduleMediaEvent("pause");
            updateProgressImpl();
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            mData.mAutoStart = false;
            notifyPlaybackDataChanged();
            if (mPlayerListener != null) {
                mPlayerListener.onPaused(MediaPlayerEx.this);
            }
        }

        // An initial 100 report is ignored while mStatus is below 3 and nothing is buffered yet.
        // The stored figure is scaled by 100, so 42 is stored as 4200. An unchanged report can
        // instead raise error (2, 1004) when the bridge opts in and playback is stalled buffering
        // with no network.
        @Override
        public void onBufferingUpdate(MediaPlayerBridge player, int percent) {
            if (mData.mStatus < 3 && mData.mBufferedPercent == 0
                    && percent == 100) {
                return;
            }
            final int total = percent * 100;
            if (mData.mBufferedPercent != total) {
                mData.mBufferedPercent = total;
                notifyProgressChanged();

                if (mPlayerListener != null) {
                    if (100 == percent) {
                        scheduleMediaEvent("canplaythrough");
                    }
                    mPlayerListener.onBufferingUpdate(MediaPlayerEx.this, percent);
                }
            } else if (player.shouldErrorOnNetworkDisconnectedWhenPlayingAndBuffering()
                    && isPlaying() && mData.isBuffering() && !NetworkUtils.isNetworkAvailable(mContext)) {
                onError(player, 2, 1004);
            }
        }

        // The position is pinned to the duration before the end statistic, so a completed play
        // counts as full. A seek still in progress is reported complete before ended.
        // mStartPosition is reset so the next play is measured from 0.
        @Override
        public void onCompletion(MediaPlayerBridge player) {
            Log.i(TAG, "onCompletion");
            boolean hadSeeking = mData.mSeeking;
            mData.mSeeking = false;
            mData.mStatus = PlaybackData.PLAYBACK_COMPLETED;
            mData.mCurrentPosition = mData.mDuration;
            mData.markPlayCompleted(true);
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            if (isLocalPlayer()) {
                mAudioManager.abandonAudioFocus(mMediaListener);
            }
            statVideoPlayEnd(true, false);
            if (mPlayerListener != null) {
                if (hadSeeking) {
                    scheduleMediaEvent("seeked");
                    mPlayerListener.onSeekComplete(MediaPlayerEx.this);
                }
                scheduleMediaEvent("ended");
                mPlayerListener.onCompletion(MediaPlayerEx.this);
            }
            mData.mStartPosition = 0;
        }

        // Each loop pass records a looping end statistic (which does not fire the play-time stat),
        // restarts measurement at 0 and counts the replay.
        @Override
        public void onPeriodPoolPlay(MediaPlayerBridge player) {
            Log.i(TAG, "onPeriodPoolPlay");
            statVideoPlayEnd(true, true);
            if (mPlayerListener != null) {
                mPlayerListener.onPeriodPoolPlay(MediaPlayerEx.this);
            }
            mData.mStartPosition = 0;
            mData.mReplayTimes ++;
        }

        // The failed bridge is replaced before any decision, but the decision still asks the
        // bridge that reported the error (player). A retry clears buffering and seeking and calls
        // startImpl again; a stop returns to IDLE; anything else records ERROR with its codes. The
        // method returns true on every path.
        @Override
        public boolean onError(MediaPlayerBridge player, int what, int extra) {
            Log.e(TAG, "onError code:[%d, %d]", what, extra);

            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            if (isLocalPlayer()) {
                mAudioManager.abandonAudioFocus(mMediaListener);
            }
            createMediaBridge(true);

            if (mPlayerListener != null) {
                scheduleMediaEvent("error");
                mPlayerListener.onError(MediaPlayerEx.this, what, extra);
            }

            // the same error occurring twice in a row is not retried again
            boolean retryable = !mLastError.onError(what, extra);
            // retryable is false for a first occurrence of a pair and true when it repeats the
            // previous pair; what it means for retrying is up to the bridge.
            if (player.ShouldRetryOnError(retryable, what, extra)) {
                Log.i(TAG, "onError auto retry for code:[%d, %d]", what, extra);
                mData.mBuffering = false;
                mData.mSeeking = false;
                startImpl(mStartByUserAction);
            } else if (player.ShouldStopOnError(retryable, what, extra)) {
                mData.mStatus = PlaybackData.IDLE;
                mData.mBuffering = false;
                mData.mSeeking = false;
                notifyPlaybackDataChanged();
            } else {
                mData.mStatus = PlaybackData.ERROR;
                mData.mErrorCode = what;
                mData.mErrorExtra = extra;
                notifyPlaybackDataChanged();
            }

            return true;

        }

        @Override
        public boolean onInfo(MediaPlayerBridge player, int what, int extra) {
            boolean statusChanged = false;
            final String info;
            // These codes are the Android MediaPlayer info values named in each case's info
            // string; other codes are only logged and forwarded.
            switch (what) {
                case 3:
                    mData.mBuffering = false;
                    statusChanged = true;
                    scheduleMediaEvent("playing");
                    info = "VIDEO_RENDERING_START";
                    break;

                case 701:
                    mData.mBuffering = true;
                    statusChanged = true;
                    scheduleMediaEvent("progress");
                    scheduleMediaEvent("waiting");
                    // The same offline check as in onBufferingUpdate, run when buffering starts
                    // during playback.
                    if (player.shouldErrorOnNetworkDisconnectedWhenPlayingAndBuffering()
                            && isPlaying() && !NetworkUtils.isNetworkAvailable(mContext)) {
                        onError(player, 2, 1004);
                    }
                    info = "BUFFERING_START";
                    break;

                case 702:
                    mData.mBuffering = false;
                    statusChanged = true;
                    scheduleMediaEvent("canplay");
                    scheduleMediaEvent("playing");
                    info = "BUFFERING_END";
                    break;

                case 802:
                    scheduleMediaEvent("loadedmetadata");
                    info = "METADATA_UPDATE";
                    break;

                default:
                    info = String.valueOf(what);
                    break;
            }
            Log.i(TAG, "onInfo, what: %s, extra: %d", info, extra);

            if (statusChanged) {
                notifyPlaybackDataChanged();
            }
            if (mPlayerListener != null) {
                mPlayerListener.onInfo(MediaPlayerEx.this, what, extra);
            }
            return false;
        }

        // Ignored when stop or release already moved the status to IDLE or END, or when released.
        // Missing allowed operations mean every operation is permitted. A requested start (mBegin)
        // runs before the listener hears onPrepared. Otherwise a local player is routed through
        // onPaused so it settles in PAUSED.
        @Override
        public void onPrepared(MediaPlayerBridge player) {
            if (isLocalPlayer()
                    && (mData.mStatus == PlaybackData.IDLE || mData.mStatus == PlaybackData.END)) {
                Log.w(TAG, "onPrepared but status is idle or end!!!");
                return;
            }
            if (mIsReleased) {
                Log.w(TAG, "onPrepared but status is released");
                return;
            }
            mData.mStatus = PlaybackData.PREPARED;
            mData.mPreparing = false;
            mData.mDuration = player.getDuration();

            setSurfaceImpl(false);

            MediaPlayerBridge.AllowedOperations allowedOperations = mPlayerBridge.getAllowedOperations();
            mData.mCanPause = allowedOperations == null || allowedOperations.canPause();
            mData.mCanSeekBack = allowedOperations == null || allowedOperations.canSeekBackward();
            mData.mCanSeekForward = allowedOperations == null || allowedOperations.canSeekForward();
            Log.i(TAG, "onPrepared begin:%b duration:%d, canPause:%b, canSeekBack:%b, canSeekForward:%b",
                    mData.mBegin, mData.mDuration, mData.mCanPause, mData.mCanSeekBack, mData.mCanSeekForward);
            if (mData.mBegin) {
                startImpl(mStartByUserAction);
            }
            if (mPlayerListener != null) {
                scheduleMediaEvent("loadedmetadata");
                scheduleMediaEvent("loadeddata");
                scheduleMediaEvent("durationchange");
                mPlayerListener.onPrepared(MediaPlayerEx.this);
                notifyPlaybackDataChanged();
            }
            if (isLocalPlayer()) {
                if (!mData.mBegin) {
                    onPaused(player);
                }
            }
        }

        // Polling stops during a seek so the position is not sampled mid-seek.
        @Override
        public void onSeeking(MediaPlayerBridge player) {
            mData.mSeeking = true;
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            notifyPlaybackDataChanged();
            scheduleMediaEvent("seeking");
        }

        // The surface handoff is skipped while seeking, so it is retried here and may resume a
        // pending start. Polling is rescheduled unconditionally, and handleMessage ends it if
        // playback is not running.
        @Override
        public void onSeekComplete(MediaPlayerBridge player) {
            Log.i(TAG, "onSeekComplete");
            mData.mSeeking = false;
            setSurfaceImpl(true);
            updateProgressPoll();
            notifyPlaybackDataChanged();
            if (mPlayerListener != null) {
                scheduleMediaEvent("seeked");
                mPlayerListener.onSeekComplete(MediaPlayerEx.this);
                mPlayerListener.onPlaybackProgressChanged(MediaPlayerEx.this);
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayerBridge player, int width, int height) {
            Log.i(TAG, "onVideoSizeChanged, width: %d, height: %d", width, height);
            mData.mWidth = width;
            mData.mHeight = height;
            setSurfaceImpl(false);
            // Only ever sets mIsVideo, here once a positive size is reported, and never clears it.
            mData.mIsVideo |= (width > 0 && height > 0);
            notifyPlaybackDataChanged();
            if (mPlayerListener != null) {
                mPlayerListener.onVideoSizeChanged(MediaPlayerEx.this, width, height);
            }
        }

        public static void checkPkg() {
            try {
                // The stripped literal names this anonymous listener class; a failed lookup exits
                // the process.
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a P l a y e r E x $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        // Runs the class-level check when MediaPlayerEx is initialized, before any instance
        // exists.
        checkPkg();
    }

    // exits the process if this class can't be found under its original name
    public static void checkPkg() {
        try {Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a P l a y e r E x ".replace(" ", ""));}
        catch (Exception e) {System.exit(0);}
    }
}
