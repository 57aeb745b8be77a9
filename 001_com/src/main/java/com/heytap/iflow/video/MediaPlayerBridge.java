/*
 * Wraps a player implemented by subclasses behind one control interface that runs in one of two
 * modes chosen at construction. In synchronous mode each public call invokes the matching abstract
 * *Impl method directly on the caller's thread. In async mode the call only posts a message to
 * LocalHandler on the media thread looper, which later runs the *Impl method there and discards
 * its result. Async mode also caches position, duration and the live flag, refreshed by a 200 ms
 * self-rescheduling poll that runs from start until pause, destroy, error, completion or
 * period-pool play. Subclasses raise player events through the report* methods, which forward them
 * to the single IPlayerListener on the main thread.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class MediaPlayerBridge implements MediaError {

    /**
     * 缓冲开始.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * 缓冲结束.
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * 元数据更新.
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * 视频开始渲染.
     * {@link android.media.MediaPlayer#MEDIA_INFO_VIDEO_RENDERING_START}
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    protected final String NAME;
    /**
     * Built as MediaEx.<name>-<hex identity hash>, so two bridges with the same name log apart;
     * for example name "sys" with identity hash 0x1a2b gives MediaEx.sys-1a2b.
     */
    protected final String TAG;
    /**
     * Bound to the media thread looper; in async mode every *Impl call and every progress poll
     * runs on its thread, in the order the public calls were made.
     */
    protected final Handler mHandler;
    /**
     * Video referer.
     */
    protected String mReferer;

    /**
     * The sole event receiver. It is cleared by destroy and re-read at dispatch time by every
     * report method, so callbacks already posted but run after destroy reach no one.
     */
    private IPlayerListener mListener;
    /**
     * Fixed at construction; every control method checks it to choose between a direct *Impl call
     * and posting to mHandler.
     */
    private final boolean mAsync;
    /**
     * Set by seekTo and cleared only by reportOnSeekComplete, reportOnError, reportOnCompletion
     * and reportOnPeriodPoolPlay. While it is true, further seekTo calls are refused and position
     * reads return the cached value.
     */
    private boolean mSeeking = false;
    /**
     * Latest surface given to setSurface in async mode. The handler reads this field rather than
     * the message, so if two calls are queued, both messages apply the newer surface.
     */
    private Surface mSurface;
    /**
     * Same latest-wins handoff as mSurface, read by the MSG_SET_VOLUME case.
     */
    private float mVolume = 1.0f;

    protected String mStatModule = "23001";
    protected final Map<String, String> mStatMap = new HashMap<>();

    /**
     * True while the async poll should keep rescheduling itself. MSG_START sets it; destroy,
     * pause, error, completion and period-pool play clear it.
     */
    private boolean mUpdateProgress = false;
    /**
     * Caches returned by the getters in async mode and written by updateProgressPollForAsync. They
     * stay at 0 and false until the first poll runs.
     */
    private int mCurrentPosition = 0;
    private int mDuration = 0;
    private boolean mIsLive = false;

    /**
     * The built-in message codes all lie between 1 and 32, below this value, and any code the
     * handler's switch does not list goes to handleMessageImpl.
     */
    protected static final byte MSG_WHAT_BASE = 100;
    private static final byte MSG_DESTROY = 1;
    private static final byte MSG_SET_SURFACE = 2;
    private static final byte MSG_PREPARE_ASYNC = 3;
    private static final byte MSG_SET_VOLUME = 4;
    private static final byte MSG_START = 5;
    private static final byte MSG_PAUSE = 6;
    private static final byte MSG_SEEK_TO = 7;
    private static final byte MSG_STOP = 8;
    private static final byte MSG_RESET = 9;
    private static final byte MSG_SET_AUDIO_STREAM_TYPE = 16;
    private static final byte MSG_SET_DATA_SOURCE = 17;
    private static final byte MSG_SET_DATA_SOURCE_FROM_FD = 18;
    private static final byte MSG_SET_DATA_URI_DATA_SOURCE = 19;
    private static final byte MSG_UPDATE_PROGRESS = 32;

    /**
     * hashText only needs the identity hash, which is already available inside the constructor.
     * The handler keeps only a weak reference to this bridge.
     */
    public MediaPlayerBridge(String name, boolean async) {
        NAME = name;
        TAG = String.format(Locale.US, "MediaEx.%s-%s", name, hashText());
        mAsync = async;
        mHandler = new LocalHandler(this, ThreadPool.getMediaThreadLooper());
    }

    /**
     * Every callback arrives on the main thread through the report methods, except onSeeking from
     * seekTo, which runs on the thread that called seekTo.
     */
    public static interface IPlayerListener {
        void onPlaying(MediaPlayerBridge p);

        void onSeeking(MediaPlayerBridge p);

        void onVideoSizeChanged(MediaPlayerBridge p, int width, int height);

        void onSeekComplete(MediaPlayerBridge p);

        void onPrepared(MediaPlayerBridge p);

        void onPaused(MediaPlayerBridge p);

        void onCompletion(MediaPlayerBridge p);

        void onPeriodPoolPlay(MediaPlayerBridge p);

        void onBufferingUpdate(MediaPlayerBridge p, int percent);

        /**
         * The boolean returned here and by onInfo is ignored; reportOnError and reportOnInfo
         * always return true.
         */
        boolean onError(MediaPlayerBridge p, int what, int extra);

        boolean onInfo(MediaPlayerBridge p, int what, int extra);
    }

    final void setPlayerListener(IPlayerListener l) {
        mListener = l;
    }

    protected abstract int getCurrentPositionImpl();

    protected boolean isLiveImpl() {
        return false;
    }

    protected abstract int getDurationImpl();

    protected abstract void stopImpl();

    protected abstract boolean prepareAsyncImpl();

    protected abstract void resetImpl();

    protected abstract void setVolumeImpl(double volume);

    protected abstract boolean setSurfaceImpl(Surface surface);

    protected abstract void startImpl();

    protected abstract void pauseImpl();

    protected abstract void seekToImpl(int msec);

    protected abstract void destroyImpl(boolean async);

    protected abstract boolean setDataSourceImpl(Context context,
                                                 String url,
                                                 String cookies,
                                                 String userAgent,
                                                 boolean hideUrlLog,
                                                 boolean loopPlay);

    protected abstract boolean setDataSourceFromFdImpl(int fd, long offset, long length);

    protected abstract boolean setDataUriDataSourceImpl(Context context, String dataUri);

    protected abstract void setAudioStreamTypeImpl(int streamType);

    protected abstract boolean ShouldStopOnError(boolean isNetError, int what, int extra);

    protected abstract boolean ShouldRetryOnError(boolean isNetError, int what, int extra);

    /**
     * 销毁播放器.
     *
     * @param async passed on to destroyImpl
     */
    public final void destroy(boolean async) {
        // The listener is dropped first, on the caller's thread, so callbacks that are queued but
        // not yet run find no listener.
        mListener = null;
        // The async flag travels in arg1 as 1 or 0. destroyImpl then runs on the handler thread
        // after every command queued before it, and that handler case also stops the progress
        // poll.
        if (mAsync) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DESTROY;
            msg.arg1 = async ? 1 : 0;
            mHandler.sendMessage(msg);
        } else {
            destroyImpl(async);
        }
    }

    /**
     * Async mode returns true at once, whatever the surface; the validity check happens later on
     * the handler thread. Sync mode returns false for an invalid non-null surface without touching
     * the player, and passes null through.
     */
    public final boolean setSurface(Surface surface) {
        if (mAsync) {
            mSurface = surface;
            mHandler.sendEmptyMessage(MSG_SET_SURFACE);
            return true;
        }
        if (surface != null && !surface.isValid()) {
            return false;
        }
        return setSurfaceImpl(surface);
    }

    public final boolean prepareAsync() {
        // Async mode returns true once the message is queued; the handler discards the result of
        // prepareAsyncImpl.
        if (mAsync) {
            mHandler.sendEmptyMessage(MSG_PREPARE_ASYNC);
            return true;
        }
        return prepareAsyncImpl();
    }

    public abstract boolean isPlaying();

    // /////////////////////////////////////////////////
    // / methods for async

    /**
     * 获取当前的播放位置（毫秒）
     *
     * @return 当前播放位置
     */
    public final int getCurrentPosition() {
        // In sync mode a pending seek keeps the pre-seek value: after seeking from 10000 to 30000
        // ms this still returns 10000 until the seek completes. Async mode always returns the
        // polled cache, which the poll also leaves alone while seeking.
        if (!mSeeking && !mAsync) {
            mCurrentPosition = getCurrentPositionImpl();
        }
        return mCurrentPosition;
    }

    public final boolean isLive() {
        // Async mode returns the last polled value, which is false until the first poll (on start,
        // prepared or seek complete).
        if (!mAsync) {
            mIsLive = isLiveImpl();
        }
        return mIsLive;
    }

    public final int getDuration() {
        // Same caching as isLive: async mode returns 0 until a poll has read the duration.
        if (!mAsync) {
            mDuration = getDurationImpl();
        }
        return mDuration;
    }

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    public final void setVolume(float volume) {
        // The float is widened to double for setVolumeImpl. Async mode stores it in mVolume, so
        // the newest value wins when the message is handled.
        if (mAsync) {
            mVolume = volume;
            mHandler.sendEmptyMessage(MSG_SET_VOLUME);
        } else {
            setVolumeImpl(volume);
        }
    }

    /**
     * 开始播放
     */
    public final void start() {
        if (mAsync) {
            // Besides starting playback, the handler begins the 200 ms progress poll; the sync
            // path never polls.
            mHandler.sendEmptyMessage(MSG_START);
            return;
        }
        startImpl();
    }

    /**
     * 暂停播放
     */
    public final void pause() {
        if (mAsync) {
            // The handler clears mUpdateProgress before pauseImpl. A poll already scheduled still
            // runs once, refreshes the cache and then does not reschedule.
            mHandler.sendEmptyMessage(MSG_PAUSE);
            return;
        }
        pauseImpl();
    }

    public final boolean isSeeking() {
        return mSeeking;
    }

    /**
     * 跳转到指定位置播放
     *
     * @param msec 毫秒
     * @return 是否已发起跳转
     */
    final boolean seekTo(int msec) {
        // Only one seek may be in flight: a call made before the current seek completes or fails
        // returns false and queues nothing.
        if (mSeeking) {
            return false;
        }
        mSeeking = true;
        // onSeeking is called directly on the caller's thread, before the seek is posted or
        // performed, not through reportOnSeeking.
        IPlayerListener l = mListener;
        if (l != null) {
            l.onSeeking(this);
        }
        if (mAsync) {
            final Message msg = mHandler.obtainMessage();
            msg.what = MSG_SEEK_TO;
            // The target in msec travels in arg1, and the async path returns true once queued.
            msg.arg1 = msec;
            mHandler.sendMessage(msg);
            return true;
        }
        // In sync mode an exception from seekToImpl is logged and reported as false.
        try {
            seekToImpl(msec);
        } catch (Throwable e) {
            Log.w(TAG, e, "seekTo");
            return false;
        }
        return true;
    }

    /**
     * 停止播放
     */
    public final void stop() {
        if (mAsync) {
            mHandler.sendEmptyMessage(MSG_STOP);
            return;
        }
        stopImpl();
    }

    /**
     * 重置
     */
    public final void reset() {
        if (mAsync) {
            mHandler.sendEmptyMessage(MSG_RESET);
            return;
        }
        resetImpl();
    }

    public final void setAudioStreamType(int streamType) {
        if (mAsync) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SET_AUDIO_STREAM_TYPE;
            msg.arg1 = streamType;
            mHandler.sendMessage(msg);
            return;
        }
        setAudioStreamTypeImpl(streamType);
    }

    /**
     * 设置视频的referer
     *
     * @param referer referer
     */
    public final void setVideoReferer(String referer) {
        // This class only stores the value; the field is protected for subclasses to read.
        mReferer = referer;
    }

    public final void setStatModule(String module) {
        mStatModule = module;
    }

    public final void addStatParam(String k, String v) {
        // A repeated key replaces the earlier value, and values pass through
        // StringUtils.nullToEmpty first.
        mStatMap.put(k, StringUtils.nullToEmpty(v));
    }

    public final boolean setDataSource(
            Context context,
            String url,
            String cookies,
            String userAgent,
            boolean hideUrlLog,
            boolean loopPlay) {
        // All six arguments are packed into one UrlDataSource so they reach the handler together.
        // True only means queued; the handler discards the result of setDataSourceImpl.
        if (mAsync) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SET_DATA_SOURCE;
            msg.obj = new UrlDataSource(context, url, cookies, userAgent, hideUrlLog, loopPlay);
            mHandler.sendMessage(msg);
            return true;
        }
        return setDataSourceImpl(context, url, cookies, userAgent, hideUrlLog, loopPlay);
    }

    public final boolean setDataSourceFromFd(int fd, long offset, long length) {
        if (mAsync) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SET_DATA_SOURCE_FROM_FD;
            // Only the int descriptor number is carried, so the handler passes whatever that
            // number refers to when it runs.
            msg.obj = new FdDataSource(fd, offset, length);
            mHandler.sendMessage(msg);
            return true;
        }
        return setDataSourceFromFdImpl(fd, offset, length);
    }

    public final boolean setDataUriDataSource(Context context, String dataUri) {
        if (mAsync) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SET_DATA_URI_DATA_SOURCE;
            // The data URI goes into the url field through the two-argument constructor; the
            // handler reads only context and url.
            msg.obj = new UrlDataSource(context, dataUri);
            mHandler.sendMessage(msg);
            return true;
        }
        return setDataUriDataSourceImpl(context, dataUri);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing bridge, for example one built
     * inside a subclass's getAllowedOperations. Its accessors are package-private.
     */
    public class AllowedOperations {
        private final boolean mCanPause;
        private final boolean mCanSeekForward;
        private final boolean mCanSeekBackward;

        public AllowedOperations(boolean canPause, boolean canSeekForward,
                                 boolean canSeekBackward) {
            mCanPause = canPause;
            mCanSeekForward = canSeekForward;
            mCanSeekBackward = canSeekBackward;
        }

        boolean canPause() {
            return mCanPause;
        }

        boolean canSeekForward() {
            return mCanSeekForward;
        }

        boolean canSeekBackward() {
            return mCanSeekBackward;
        }
    }

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean hasAudio();

    public abstract boolean hasVideo();

    public abstract AllowedOperations getAllowedOperations();

    public boolean isAutoLoopPlaySupport() {
        return false;
    }

    /**
     * Static, and it holds the bridge weakly, so queued or delayed messages such as the 200 ms
     * poll do not keep a dropped bridge reachable.
     */
    private static class LocalHandler extends Handler {

        private WeakReference<MediaPlayerBridge> mWeakPlayerBridge;

        public LocalHandler(MediaPlayerBridge rtcEx, Looper looper) {
            super(looper);
            mWeakPlayerBridge = new WeakReference<>(rtcEx);
        }

        @Override
        public void handleMessage(Message msg) {
            // The bridge is looked up for each message; once it has been collected, remaining
            // messages are ignored.
            super.handleMessage(msg);
            MediaPlayerBridge b = mWeakPlayerBridge.get();
            if (b == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DESTROY:
                    b.mUpdateProgress = false;
                    b.destroyImpl(msg.arg1 == 1);
                    break;
                case MSG_SET_SURFACE:
                    // Validity is checked on the handler thread at the time of use. An invalid
                    // non-null surface is skipped with no report, while null is still passed to
                    // setSurfaceImpl.
                    if (b.mSurface == null || b.mSurface.isValid()) {
                        b.setSurfaceImpl(b.mSurface);
                    }
                    break;
                case MSG_PREPARE_ASYNC:
                    b.prepareAsyncImpl();
                    break;
                case MSG_SET_VOLUME:
                    b.setVolumeImpl(b.mVolume);
                    break;
                case MSG_START:
                    b.startImpl();

                    // 定时更新时间进度
                    b.mUpdateProgress = true;
                    // Polls at once, then every 200 ms while mUpdateProgress stays true.
                    b.updateProgressPollForAsync();
                    break;
                case MSG_PAUSE:
                    b.mUpdateProgress = false; // 暂停期间不更新进度
                    b.pauseImpl();
                    break;
                case MSG_SEEK_TO:
                    b.seekToImpl(msg.arg1);
                    break;
                case MSG_STOP:
                    b.stopImpl();
                    break;
                case MSG_RESET:
                    b.resetImpl();
                    break;
                case MSG_SET_AUDIO_STREAM_TYPE:
                    b.setAudioStreamTypeImpl(msg.arg1);
                    break;
                case MSG_SET_DATA_SOURCE: {
                    // msg.obj for this code is always built by setDataSource, so the cast matches.
                    UrlDataSource uds = (UrlDataSource) msg.obj;
                    b.setDataSourceImpl(uds.context, uds.url, uds.cookies, uds.userAgent,
                            uds.hideUrlLog, uds.loop);
                }
                break;
                case MSG_SET_DATA_SOURCE_FROM_FD: {
                    FdDataSource fds = (FdDataSource) msg.obj;
                    b.setDataSourceFromFdImpl(fds.fd, fds.offset, fds.length);
                }
                break;
                case MSG_SET_DATA_URI_DATA_SOURCE: {
                    UrlDataSource uds = (UrlDataSource) msg.obj;
                    b.setDataUriDataSourceImpl(uds.context, uds.url);
                    break;
                }
                case MSG_UPDATE_PROGRESS:
                    // Each poll message schedules the next, forming the 200 ms chain.
                    b.updateProgressPollForAsync();
                    break;
                default:
                    // Subclass codes, which lie at or above MSG_WHAT_BASE, land here.
                    b.handleMessageImpl(msg);
                    break;
            }
        }
    }

    /**
     * The default ignores unknown codes; a subclass that posts its own codes to mHandler overrides
     * this to act on them.
     */
    protected void handleMessageImpl(Message msg) {
        // only fill if need
    }

    /**
     * Returns at once in sync mode, so the calls from reportOnPrepared and reportOnSeekComplete do
     * nothing there. It runs on whichever thread called it: the handler thread for start and poll
     * messages, or the subclass's reporting thread for those two report methods.
     */
    private void updateProgressPollForAsync() {
        if (!mAsync) {
            return; // 不支持或不需要异步
        }
        mIsLive = isLiveImpl(); // 更新直播状态
        // Position and duration keep their cached values while a seek is pending. The catch means
        // a throwing getter leaves the earlier values in place and still lets the chain
        // reschedule.
        if (!mSeeking) {
            try {
                mCurrentPosition = getCurrentPositionImpl();
                mDuration = getDurationImpl();
                Log.v(TAG, "updateProgressPoll curr:%d, duration:%d", mCurrentPosition,
                        mDuration);
            } catch (Throwable t) {
                // 轮询失败时忽略
            }
        }
        // Removing the pending poll first keeps at most one in the queue even when this is also
        // called from start, prepared or seek complete; otherwise each extra call would start
        // another 200 ms chain.
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        // Once polling has been stopped, nothing is rescheduled and this run is the last.
        if (mUpdateProgress) {
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
        }
    }

    /**
     * Shared by all report methods: call the listener directly on the main thread, or else post a
     * Runnable that re-reads mListener when it runs, so the listener current at that moment is the
     * one notified.
     */
    protected final void reportOnPlaying() {
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onPlaying(this);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onPlaying(MediaPlayerBridge.this);
                    }
                }
            });
        }
    }

    protected final void reportOnPaused() {
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onPaused(this);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onPaused(MediaPlayerBridge.this);
                    }
                }
            });
        }
    }

    protected final void reportOnSeeking() {
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onSeeking(this);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onSeeking(MediaPlayerBridge.this);
                    }
                }
            });
        }
    }

    protected final void reportOnVideoSizeChanged(final int width, final int height) {
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onVideoSizeChanged(this, width, height);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onVideoSizeChanged(MediaPlayerBridge.this, width, height);
                    }
                }
            });
        }
    }

    protected final void reportOnSeekComplete() {
        // Seeking is cleared before the refresh so the poll reads the new position, and before the
        // listener runs so it can call seekTo again.
        mSeeking = false;
        // seek结束后立即刷新一次进度
        updateProgressPollForAsync();
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onSeekComplete(this);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onSeekComplete(MediaPlayerBridge.this);
                    }
                }
            });
        }
    }

    protected final void reportOnPrepared() {
        // Refreshing first lets onPrepared read duration and live state at once; otherwise the
        // async getters would still return 0 and false.
        updateProgressPollForAsync();
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onPrepared(this);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onPrepared(MediaPlayerBridge.this);
                    }
                }
            });
        }
    }

    /**
     * Always returns true. The listener's boolean is ignored, and in the posted case it is not
     * known yet anyway.
     */
    protected final boolean reportOnInfo(final int what, final int extra) {
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onInfo(MediaPlayerBridge.this, what, extra);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onInfo(MediaPlayerBridge.this, what, extra);
                    }
                }
            });
        }
        return true;
    }

    protected final boolean reportOnError(final int what, final int extra) {
        // Stopping the poll and releasing the seek guard before notifying lets seekTo work again
        // after an error.
        mUpdateProgress = false;
        mSeeking = false; // 清除seeking状态
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onError(MediaPlayerBridge.this, what, extra);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onError(MediaPlayerBridge.this, what, extra);
                    }
                }
            });
        }
        return true;
    }

    protected final void reportOnCompletion() {
        // The same state reset as reportOnError: polling stops and a pending seek no longer blocks
        // seekTo.
        mUpdateProgress = false;
        mSeeking = false; // 清除seeking状态
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onCompletion(MediaPlayerBridge.this);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onCompletion(MediaPlayerBridge.this);
                    }
                }
            });
        }
    }

    protected final void reportOnPeriodPoolPlay() {
        // The same reset as on completion, before onPeriodPoolPlay is delivered.
        mUpdateProgress = false;
        mSeeking = false;
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onPeriodPoolPlay(MediaPlayerBridge.this);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onPeriodPoolPlay(MediaPlayerBridge.this);
                    }
                }
            });
        }
    }

    protected final void reportOnBufferingUpdate(final int percent) {
        if (ThreadPool.isMainThread()) {
            IPlayerListener l = mListener;
            if (l != null) {
                l.onBufferingUpdate(MediaPlayerBridge.this, percent);
            }
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPlayerListener l = mListener;
                    if (l != null) {
                        l.onBufferingUpdate(MediaPlayerBridge.this, percent);
                    }
                }
            });
        }
    }

    public void onNetworkChanged() {
    }

    protected boolean shouldErrorOnNetworkDisconnectedWhenPlayingAndBuffering() {
        return true;
    }

    /**
     * Carries data-source arguments from the calling thread to the handler thread in msg.obj.
     */
    private class UrlDataSource {
        final Context context;
        final String url;
        final String cookies;
        final String userAgent;
        final boolean hideUrlLog;
        final boolean loop;

        UrlDataSource(Context context, String url, String cookies, String userAgent,
                      boolean hideUrlLog, boolean loopPlay) {
            this.context = context;
            this.url = url;
            this.cookies = cookies;
            this.userAgent = userAgent;
            this.hideUrlLog = hideUrlLog;
            loop = loopPlay;
        }

        /**
         * Used for data URIs. Only context and url are read; the rest are fixed defaults, with URL
         * logging hidden and no looping.
         */
        UrlDataSource(Context context, String url) {
            this.context = context;
            this.url = url;
            this.cookies = null;
            this.userAgent = null;
            this.hideUrlLog = true;
            this.loop = false;
        }

    }

    /**
     * Carries the setDataSourceFromFd arguments to the handler thread in msg.obj.
     */
    private class FdDataSource {
        final int fd;
        final long offset;
        final long length;

        FdDataSource(int fd, long offset, long length) {
            this.fd = fd;
            this.offset = offset;
            this.length = length;
        }
    }

    @Override
    public String toString() {
        // Uses the same hex identity hash as TAG, so toString output matches log lines; NAME "sys"
        // with hash 0x1a2b gives sys(1a2b).
        return String.format("%s(%s)", NAME, Integer.toHexString(System.identityHashCode(this)));
    }

    private String hashText() {
        return Integer.toHexString(System.identityHashCode(this));
    }
}
