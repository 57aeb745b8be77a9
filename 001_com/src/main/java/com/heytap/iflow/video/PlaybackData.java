/*
 * Holds the mutable state of one media playback: a status code from the constants below, loading
 * and seek flags, size, timing, buffering and error values, plus request headers for the media
 * URL. The query methods turn status plus flags into answers a UI can use, such as whether
 * playback is loading, playing or paused. reset and resetStatus return the object to a fresh
 * state. cloneFrom, the Parcel constructor and writeToParcel copy the same set of fields, so they
 * must be kept in step.
 */
package com.heytap.iflow.video;

import android.os.Parcel;

/**
 * 视频播放基础数据
 */
public class PlaybackData {
    // Player status
    public static final int IDLE = 0;
    public static final int PREPARING = 1;
    public static final int INITIALIZED = 2;
    public static final int PREPARED = 3;
    public static final int STARTED = 4;
    public static final int STOPPED = 5;
    public static final int PAUSED = 6;
    public static final int PLAYBACK_COMPLETED = 7;
    /**
     * ERROR (-999) and END (100) lie outside the 0..7 run of ordinary states; statusText maps any
     * other value to "UNKNOWN".
     */
    public static final int ERROR = -999;
    public static final int END = 100;

    /**
     * Scale for progress values: getSeekingTargetProgress returns 0..10000 and canPlayThrough
     * compares mBufferedPercent against this value.
     */
    public static final int PROGRESS_MAX = 10000;
    public static final float DEFAULT_VOLUME = 0.5F;

    public boolean mStarted = false;
    public boolean mIsVideo;
    /**
     * Holds one of the status constants above; most query methods branch on it.
     */
    public int mStatus = IDLE;
    public PlayPage mPlayPage = PlayPage.UNDEFINED;
    public float mVolume = DEFAULT_VOLUME;
    public int mReplayTimes;
    boolean mIsLive;
    boolean mPreparing;
    boolean mSeeking;
    boolean mBuffering;
    public boolean mAutoStart = true;
    public String mVideoUrl;
    /**
     * Checked by isPlaying: in the pre-prepared states and in STARTED, playback only counts as
     * playing while this is set.
     */
    protected boolean mBegin;
    protected boolean mPlayCompleted;
    /**
     * Stays true after a completion until the next onPlayStarted consumes it, even if
     * mPlayCompleted is cleared in between.
     */
    protected boolean mLastPlayCompleted;
    public boolean mLoopPlay = false;
    public int mWidth;
    public int mHeight;
    public int mStartPosition;
    public int mDuration;
    public int mCurrentPosition;
    public boolean mStoppedByNetwork = false;
    /**
     * -1 means no pending seek; isPendingSeek treats any value >= 0 as a queued seek position.
     */
    int mPendingSeekPos = -1;

    public boolean mSeekingByTouch = false;
    /**
     * -1 when no touch seek target is set; getSeekingTargetProgress converts it to the
     * 0..PROGRESS_MAX scale.
     */
    public int mSeekingTargetByTouch = -1;
    public int mBufferedPercent;
    public int mErrorCode;
    public int mErrorExtra;

    public String mReferer;
    public String mCookies;
    public String mUserAgent;

    public String statusText() {
        switch (mStatus) {
            case ERROR:
                return "ERROR";
            case IDLE:
                return "IDLE";
            case PREPARING:
                return "PREPARING";
            case INITIALIZED:
                return "INITIALIZED";
            case PREPARED:
                return "PREPARED";
            case STARTED:
                return "STARTED";
            case STOPPED:
                return "STOPPED";
            case PAUSED:
                return "PAUSED";
            case PLAYBACK_COMPLETED:
                return "PLAYBACK_COMPLETED";
            case END:
                return "END";
            default:
                return "UNKNOWN";
        }
    }

    public boolean isPlayError() {
        return mStatus == PlaybackData.ERROR;
    }

    public boolean isPlayCompleted() {
        // True if completion was marked explicitly or the status says PLAYBACK_COMPLETED, so
        // either source is enough.
        return mPlayCompleted || mStatus == PlaybackData.PLAYBACK_COMPLETED;
    }

    public boolean mCanPause = false;
    public boolean mCanSeekBack = false;
    public boolean mCanSeekForward = false;

    /**
     * Clears media-specific facts (capabilities, byte count, duration, position, size, next-video
     * flag) and then the transient status. The URL, headers, volume, replay count, mBegin and
     * completion flags are kept.
     */
    public void reset() {
        mCanPause = false;
        mCanSeekBack = false;
        mCanSeekForward = false;
        mTotalBytes = 0L;
        mDuration = 0;
        mCurrentPosition = 0;
        mWidth = 0;
        mHeight = 0;
        mHasNextVideo = false;
        resetStatus();
    }

    /**
     * Returns to IDLE with auto start re-enabled, clears errors and the loading flags, and drops
     * any pending seek by setting it back to -1.
     */
    public void resetStatus() {
        mAutoStart = true;
        mStatus = IDLE;
        mErrorCode = 0;
        mErrorExtra = 0;
        mPreparing = false;
        mSeeking = false;
        mPendingSeekPos = -1;
        mBuffering = false;
        mBufferedPercent = 0;
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    public final boolean isLoading() {
        // Loading covers preparation, an active seek or buffering; any one of them is enough.
        return isPreparing() || mSeeking || mBuffering;
    }

    /**
     * The negated clause makes every status other than PREPARED, STARTED or PAUSED count as
     * preparing, including STOPPED, PLAYBACK_COMPLETED, ERROR and END. In those three states, only
     * the mPreparing flag can still make this true.
     */
    public final boolean isPreparing() {
        return mStatus == IDLE || mStatus == PREPARING || mStatus == INITIALIZED ||
                !(mStatus == PREPARED || mStatus == STARTED || mStatus == PAUSED) || mPreparing;
    }

    public final boolean isSeeking() {
        return mSeeking;
    }

    public final boolean isBuffering() {
        return mBuffering;
    }

    public boolean isPlaying() {
        // Playing before prepared
        if (mStatus == INITIALIZED || mStatus == PREPARING || mStatus == PREPARED) {
            // Before the player is ready, "playing" means playback was begun and will start on its
            // own once prepared.
            return mBegin && mAutoStart;
        }

        // Playing after started
        if (mStatus != STARTED) return false;

        return mBegin;
    }

    /**
     * In the states before playback starts, a disabled auto start counts as paused. After that,
     * only the PAUSED status does.
     */
    public boolean isPaused() {
        if (mStatus == IDLE || mStatus == INITIALIZED || mStatus == PREPARING || mStatus == PREPARED) {
            return !mAutoStart;
        }
        return mStatus == PAUSED;
    }

    public final int getSeekingTargetProgress() {
        if (mDuration <= 0) return 0;
        // Example: target 30000 with duration 120000 gives 30000/120000*10000 = 2500. The default
        // target of -1 rounds to 0, and a non-positive duration returns 0 early, which avoids a
        // division by zero.
        return Math.round((float) mSeekingTargetByTouch / mDuration * PROGRESS_MAX);
    }

    public final boolean isPendingSeek() {
        return mPendingSeekPos >= 0;
    }

    public final boolean canPlayThrough() {
        // True only when mBufferedPercent equals PROGRESS_MAX (10000).
        return mBufferedPercent == PROGRESS_MAX;
    }

    public boolean mHideUrlLog = false;
    public boolean mHasH5AttrsType = false;
    public boolean mNoFixedTop = false;
    public boolean mNoAutoFullscreen = false;
    boolean mHasNextVideo = false;

    /**
     * Counts a replay once for each start that follows a completion. Example: complete, then
     * markPlayCompleted(false), then start raises mReplayTimes from 0 to 1, because
     * mLastPlayCompleted is still set.
     */
    public final void onPlayStarted() {
        if (mLastPlayCompleted) {
            mReplayTimes++;
            mLastPlayCompleted = false;
        }
    }

    /**
     * Passing false clears only mPlayCompleted. mLastPlayCompleted is cleared solely by
     * onPlayStarted.
     */
    public final void markPlayCompleted(boolean completed) {
        mPlayCompleted = completed;
        if (mPlayCompleted) {
            mLastPlayCompleted = true;
        }
    }

    /**
     * A null source is ignored. The fields copied match the Parcel format; mIsLive,
     * mLastPlayCompleted and mHasNextVideo are not copied and keep their current values.
     */
    public void cloneFrom(PlaybackData data) {
        if (data == null) return;

        mStarted = data.mStarted;
        mStatus = data.mStatus;
        mPlayCompleted = data.mPlayCompleted;
        mStoppedByNetwork = data.mStoppedByNetwork;
        mVideoUrl = data.mVideoUrl;
        mReferer = data.mReferer;
        mCookies = data.mCookies;
        mUserAgent = data.mUserAgent;
        mHideUrlLog = data.mHideUrlLog;
        mHasH5AttrsType = data.mHasH5AttrsType;
        mNoFixedTop = data.mNoFixedTop;
        mNoAutoFullscreen = data.mNoAutoFullscreen;
        mLoopPlay = data.mLoopPlay;
        mIsVideo = data.mIsVideo;
        mCanPause = data.mCanPause;
        mCanSeekBack = data.mCanSeekBack;
        mCanSeekForward = data.mCanSeekForward;
        mPlayPage = data.mPlayPage;
        mBegin = data.mBegin;
        mSeekingByTouch = data.mSeekingByTouch;
        mSeekingTargetByTouch = data.mSeekingTargetByTouch;
        mBufferedPercent = data.mBufferedPercent;
        mTotalBytes = data.mTotalBytes;
        mDuration = data.mDuration;
        mStartPosition = data.mStartPosition;
        mCurrentPosition = data.mCurrentPosition;
        mWidth = data.mWidth;
        mHeight = data.mHeight;
        mPreparing = data.mPreparing;
        mSeeking = data.mSeeking;
        mPendingSeekPos = data.mPendingSeekPos;
        mBuffering = data.mBuffering;
        mErrorCode = data.mErrorCode;
        mErrorExtra = data.mErrorExtra;
        mAutoStart = data.mAutoStart;
        mVolume = data.mVolume;
        mReplayTimes = data.mReplayTimes;
    }

    // Download state
    public long mTotalBytes = 0L;

    // Parcel support
    public PlaybackData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel carries no field
     * names. Adding, removing or reordering a field on one side without the other shifts every
     * later read.
     */
    protected PlaybackData(Parcel in) {
        mStarted = in.readInt() == 1;
        mStatus = in.readInt();
        mPlayCompleted = in.readInt() != 0;
        mStoppedByNetwork = in.readInt() != 0;
        mVideoUrl = in.readString();
        mReferer = in.readString();
        mCookies = in.readString();
        mUserAgent = in.readString();
        mHideUrlLog = in.readByte() != 0;
        mHasH5AttrsType = in.readByte() != 0;
        mNoFixedTop = in.readByte() != 0;
        mNoAutoFullscreen = in.readByte() != 0;
        mLoopPlay = in.readByte() != 0;
        mIsVideo = in.readByte() != 0;
        mCanPause = in.readByte() != 0;
        mCanSeekBack = in.readByte() != 0;
        mCanSeekForward = in.readByte() != 0;
        // PlayPage travels as its integer value (getValue on write) and is rebuilt here with
        // valueOf.
        mPlayPage = PlayPage.valueOf(in.readInt());
        mBegin = in.readByte() != 0;
        mSeekingByTouch = in.readByte() != 0;
        mSeekingTargetByTouch = in.readInt();
        mBufferedPercent = in.readInt();
        mTotalBytes = in.readLong();
        mDuration = in.readInt();
        mStartPosition = in.readInt();
        mCurrentPosition = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mPreparing = in.readByte() != 0;
        mSeeking = in.readByte() != 0;
        mPendingSeekPos = in.readInt();
        mBuffering = in.readByte() != 0;
        mErrorCode = in.readInt();
        mErrorExtra = in.readInt();
        mAutoStart = in.readByte() != 0;
        mVolume = in.readFloat();
        mReplayTimes = in.readInt();
    }

    /**
     * Writes booleans as ints for the first few fields and as bytes afterwards; the constructor
     * reads each with the matching width.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStarted ? 1 : 0);
        dest.writeInt(mStatus);
        dest.writeInt(mPlayCompleted ? 1 : 0);
        dest.writeInt(mStoppedByNetwork ? 1 : 0);
        dest.writeString(mVideoUrl);
        dest.writeString(mReferer);
        dest.writeString(mCookies);
        dest.writeString(mUserAgent);
        dest.writeByte((byte) (mHideUrlLog ? 1 : 0));
        dest.writeByte((byte) (mHasH5AttrsType ? 1 : 0));
        dest.writeByte((byte) (mNoFixedTop ? 1 : 0));
        dest.writeByte((byte) (mNoAutoFullscreen ? 1 : 0));
        dest.writeByte((byte) (mLoopPlay ? 1 : 0));
        dest.writeByte((byte) (mIsVideo ? 1 : 0));
        dest.writeByte((byte) (mCanPause ? 1 : 0));
        dest.writeByte((byte) (mCanSeekBack ? 1 : 0));
        dest.writeByte((byte) (mCanSeekForward ? 1 : 0));
        dest.writeInt(mPlayPage.getValue());
        dest.writeByte((byte) (mBegin ? 1 : 0));
        dest.writeByte((byte) (mSeekingByTouch ? 1 : 0));
        dest.writeInt(mSeekingTargetByTouch);
        dest.writeInt(mBufferedPercent);
        dest.writeLong(mTotalBytes);
        dest.writeInt(mDuration);
        dest.writeInt(mStartPosition);
        dest.writeInt(mCurrentPosition);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeByte((byte) (mPreparing ? 1 : 0));
        dest.writeByte((byte) (mSeeking ? 1 : 0));
        dest.writeInt(mPendingSeekPos);
        dest.writeByte((byte) (mBuffering ? 1 : 0));
        dest.writeInt(mErrorCode);
        dest.writeInt(mErrorExtra);
        dest.writeByte((byte) (mAutoStart ? 1 : 0));
        dest.writeFloat(mVolume);
        dest.writeInt(mReplayTimes);
    }

}
