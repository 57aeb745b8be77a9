/*
 * Bridges app-market package downloads to the local downloads content provider, keeping one State
 * per package name in mAppStatus. insertOrUpdate receives a local download row and turns its
 * control value into start, pause, install, sync or cancel calls on the market DownloadApi. It
 * registers mInterceptor only while packages are tracked and the market supports inline downloads.
 * Market callbacks reach handleChange, which translates the market status, updates the State,
 * writes progress and status back to the row, and broadcasts DOWNLOAD_COMPLETE when a download
 * completes. A HandlerThread runs a one-second timeout per State that resets the reported speed to
 * zero when no callback arrives.
 */
package com.heytap.iflow.downloads.oaps;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.fenrenia.oaps.api.download.DownloadApi;
import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadParams;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.api.download.IDownloadIntercepter;
import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.core.DownloadReceiver;
import com.heytap.iflow.downloads.core.Downloads;
import com.heytap.iflow.downloads.core.FileDownInfo;
import com.heytap.iflow.downloads.iface.SystemFacade;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MarketDownHandler {
    private static final boolean DEBUG = DebugConfig.DEBUG;
    private static final String TAG = "DownloadManager.Market";

    /**
     * File name hint passed to FileDownInfo in the completion broadcast.
     */
    private static final String FILE_NAME_HINT = "market_down_with_no_file_name.apk";

    private final Context mContext;
    private final SystemFacade mSystemFacade;
    /**
     * Keyed by package name and guarded by synchronizing on the map itself. Entries are added in
     * insertOrUpdate and removed there on delete or when interception is turned off, and in
     * handleChange once the package is installed. The State objects themselves are changed outside
     * this lock.
     */
    private final Map<String /* pkgName */, State> mAppStatus = new HashMap<>();
    private final MarketHelper mMarketHelper;
    private final DownloadApi mDownloadApi;
    /**
     * Its looper runs the State timeout runnables that resetUpdateSpeed posts. onDestroy quits it.
     */
    private final HandlerThread mThread;
    private final Handler mHandler;

    /**
     * Tracks whether mInterceptor is registered with mDownloadApi, so each register call is
     * matched by one unregister.
     */
    private boolean mRegistered = false;

    /**
     * Receives market status callbacks and forwards them to handleChange.
     */
    private final IDownloadIntercepter mInterceptor = new IDownloadIntercepter() {
        @Override
        public void onChange(DownloadInfo info) {
            handleChange(info);
        }
    };

    static {
        // Runs the class-name check once, when the class is first initialised and before any
        // instance exists.
        checkPkg();
    }

    /**
     * Holds one market download. The identifying fields are copied once from the local row, while
     * progress, status and control change with each update. It is also the runnable posted to
     * mHandler, so running it after a quiet second zeroes the speed.
     */
    private class State extends NamedRunnable {
        final long mId;
        final String url;
        final String referer;

        final String apkPkgName;
        final String apkAppName;
        final String apkVerName;
        final int apkVerCode;
        final String downPos;
        final String channel;
        final String traceId;

        boolean mApkIntercept = true;
        /**
         * -1 means no pending control request. notifyThroughDatabase resets it to -1 whenever
         * removeSync is set.
         */
        int mControl = -1;
        boolean mDeleted = false;
        /**
         * Stays at -1 until a total length is known.
         */
        long mTotalBytes = -1;

        long mCurrentBytes = 0;

        int mStatus;

        long mSpeed;
        String errorMsg;

        /**
         * Bytes and time of the last progress write. reportProgress uses them to throttle its
         * writes.
         */
        long mBytesNotified = 0;
        long mTimeLastNotification = 0;
        /**
         * Set by a sync request (control 3). handleChange passes the snapshot's value as
         * forceUpdate, so the first database write after a sync writes every column.
         */
        boolean mForceUpdate = false;

        /**
         * Built from the local row the first time insertOrUpdate tracks the package. mControl
         * stays at -1, so the row's first control value always counts as a change.
         */
        State(com.heytap.iflow.downloads.core.DownloadInfo info) {
            super("updateState:" + info.mApkPkgName);
            mId = info.mId;
            mApkIntercept = info.mApkIntercept;
            url = info.mUri;
            referer = info.mReferer;
            apkPkgName = info.mApkPkgName;
            apkAppName = info.mApkAppName;
            apkVerName = info.mApkVerName;
            apkVerCode = info.mApkVerCode;
            downPos = info.mDownPos;
            channel = info.mChannel;
            traceId = info.mTraceId;
            mTotalBytes = info.mTotalBytes;
            mCurrentBytes = info.mCurrentBytes;
            mStatus = info.mStatus;
        }

        /**
         * Makes the "before" snapshot that fillContentValues and handleChange compare against.
         */
        State(State state) {
            super("updateState:" + state.apkPkgName);
            mId = state.mId;
            mApkIntercept = state.mApkIntercept;
            url = state.url;
            referer = state.referer;
            apkPkgName = state.apkPkgName;
            apkAppName = state.apkAppName;
            apkVerName = state.apkVerName;
            apkVerCode = state.apkVerCode;
            downPos = state.downPos;
            channel = state.channel;
            traceId = state.traceId;

            mControl = state.mControl;
            mDeleted = state.mDeleted;
            mTotalBytes = state.mTotalBytes;
            mCurrentBytes = state.mTotalBytes;
            mSpeed = state.mSpeed;
            mStatus = state.mStatus;
            errorMsg = state.errorMsg;

            mBytesNotified = state.mBytesNotified;
            mTimeLastNotification = state.mTimeLastNotification;
            mForceUpdate = state.mForceUpdate;
        }

        Uri getAllDownloadsUri() {
            return ContentUris.withAppendedId(
                    Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI, mId);
        }

        /**
         * Must be called before fillState, which overwrites mStatus. Example: the held status is
         * RUNNING and the market reports FINISHED, which translates to SUCCESS, so the result is
         * true. A repeated SUCCESS gives false.
         */
        boolean isStatusChangedToCompleted(DownloadInfo info) {
            int status = translateStatus(DownloadStatus.valueOf(info.getStatus()),
                    info.getErrorCode());
            return mStatus != status && Downloads.Impl.isStatusCompleted(status);
        }

        /**
         * Returns whether current bytes, status or speed changed. Total bytes and errorMsg are
         * always overwritten but do not count as a change.
         */
        boolean fillState(DownloadInfo info) {
            if (info == null) {
                return false;
            }

            int errorCode = info.getErrorCode();
            int status = translateStatus(DownloadStatus.valueOf(info.getStatus()), errorCode);
            mTotalBytes = info.getTotalLength();

            Log.w(TAG, "fillState in,error:%d, status:%d", errorCode, status);

            long currBytes = 0;
            long speed = 0;
            // The branch is chosen by the status held before this update.
            if (Downloads.Impl.isStatusSuccess(mStatus)) {
                currBytes = mTotalBytes;
            } else {
                // The byte count is derived from the percent. Example: a total of 2,000,000 at 25
                // percent gives 500,000.
                currBytes = (long) ((info.getTotalLength() * info.getPercent()) / 100);
                if (!Downloads.Impl.isStatusCompleted(mStatus)
                        && !Downloads.Impl.isStatusPaused(mStatus)) {
                    // The market speed is multiplied by 1024; it stays 0 while the held status is
                    // completed or paused.
                    speed = info.getSpeed() * 1024L;
                }
            }

            boolean updated = false;

            updated |= mCurrentBytes != currBytes;
            mCurrentBytes = currBytes;

            updated |= mStatus != status;
            mStatus = status;

            updated |= mSpeed != speed;
            mSpeed = speed;

            errorMsg = valueOfErrorCode(errorCode);
            return updated;
        }

        /**
         * Maps the listed market error codes to labels and keeps the number, for example -10003
         * becomes FAIL_NO_SPACE(-10003). Any other code becomes FAIL_DEFAULT.
         */
        String valueOfErrorCode(int errorCode) {
            switch (errorCode) {
                case -10002:
                    return String.format(Locale.US, "FAIL_NO_WIFI(%d)", errorCode);
                case -10003:
                    return String.format(Locale.US, "FAIL_NO_SPACE(%d)", errorCode);
                case -10004:
                    return String.format(Locale.US, "FAIL_TIMEOUT(%d)", errorCode);
                case -10005:
                    return String.format(Locale.US, "FAIL_RESOURCE_LOAD_ERROR(%d)", errorCode);
                case -10006:
                    return String.format(Locale.US, "FAIL_RESOURCE_NOT_FOUND(%d)", errorCode);
                case -10007:
                    return String.format(Locale.US, "FAIL_RESOURCE_SERVER_ERROR(%d)", errorCode);
                default:
                    return String.format(Locale.US, "FAIL_DEFAULT(%d)", errorCode);
            }
        }

        /**
         * Any status that Downloads.Impl does not report as paused counts as running.
         */
        boolean isRunning() {
            return !Downloads.Impl.isStatusPaused(mStatus);
        }

        boolean isStatusInstallingOrInstalled() {
            return mStatus == Downloads.Impl.STATUS_INSTALLING
                    || mStatus == Downloads.Impl.STATUS_INSTALLED;
        }

        State cloneState() {
            return new State(this);
        }

        /**
         * Puts only the columns that differ from the snapshot state. All of them are put when
         * forceUpdate is true or there is no snapshot.
         */
        void fillContentValues(ContentValues values, State state, boolean forceUpdate) {
            if (forceUpdate || state == null || state.mApkIntercept != mApkIntercept) {
                values.put("apk_intercept", mApkIntercept ? 1 : 0);
            }
            if (forceUpdate || state == null || state.mStatus != mStatus) {
                // On a forced write after a sync request (control 3), a download that is still
                // running has its control set to 0 and its paused flag cleared in the row.
                if (forceUpdate && state.mControl == 3 && isRunning()) {
                    mControl = 0;
                    values.put("control", mControl);
                    values.put("paused", false);
                }
                values.put("status", mStatus);
            }
            if (forceUpdate || state == null || state.mDeleted != mDeleted) {
                values.put("deleted", mDeleted);
            }
        }

        /**
         * Runs on mHandler when no market change arrived within a second, and forces a progress
         * write with zero speed.
         */
        @Override
        protected void execute() {
            if (DEBUG) {
                Log.d(TAG, "update timeout. update speed to 0");
            }
            mSpeed = 0L;
            reportProgress(this, true);
        }

        /**
         * Every call removes the pending timeout and reschedules it for 1000 ms unless told not
         * to. The speed therefore drops to 0 one second after the last callback.
         */
        void resetUpdateSpeed(boolean bSchedule) {
            mHandler.removeCallbacks(this);
            if (bSchedule) {
                mHandler.postDelayed(this, 1000L);
            }
        }

        @Override
        public String toString() {
            return "pkg:" + apkPkgName
                    + ",control:" + mControl
                    + ",deleted:" + mDeleted
                    + ",totalBytes:" + mTotalBytes
                    + ",currBytes:" + mCurrentBytes
                    + ",speed:" + mSpeed
                    + ",status:" + mStatus
                    + ",errorMsg:" + errorMsg;
        }
    }

    /**
     * Starts the worker thread and the helper's receiver. The interceptor is not registered until
     * insertOrUpdate tracks a package.
     */
    public MarketDownHandler(Context context, SystemFacade systemFacade) {
        mContext = context;
        mSystemFacade = systemFacade;
        mMarketHelper = MarketHelper.getHelper(context);
        mMarketHelper.registerReceiver();
        mDownloadApi = mMarketHelper.getDownloadApi();
        mThread = new HandlerThread("DownloadThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Unregisters the interceptor whatever mRegistered says. Quitting the thread drops any pending
     * speed timeouts.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        mDownloadApi.unRegister(mInterceptor);
        mThread.quit();
        mMarketHelper.unRegisterReceiver();
    }

    /**
     * Returns false when the row is not intercepted, has no package name, is already installed, or
     * is a delete for an untracked package. Otherwise it returns true. Control 0 starts the
     * download, 1 pauses it, 2 installs it and 3 requests a sync.
     */
    public boolean insertOrUpdate(com.heytap.iflow.downloads.core.DownloadInfo info) {
        boolean removeSync = false;
        boolean report = false;
        State state;
        boolean empty;
        synchronized (mAppStatus) {
            boolean containsApk = mAppStatus.containsKey(info.mApkPkgName);
            // A row that is no longer intercepted drops any state held for its package.
            if (!info.mApkIntercept || StringUtils.isEmpty(info.mApkPkgName)) {
                if (containsApk) {
                    Log.d(TAG, "insertOrUpdateLocked not apkIntercept or pkgName is null");
                    mAppStatus.remove(info.mApkPkgName);
                }
                return false;
            }
            state = getStateLocked(info.mApkPkgName);
            // A deleted row leaves the map, but the fetched state is still used below to cancel
            // the download and write back.
            if (info.mDeleted) {
                mAppStatus.remove(info.mApkPkgName);
            } else if (Downloads.Impl.isStatusInstalled(info.mStatus)) {
                Log.d(
                        TAG,
                        "insertOrUpdateLocked ignore download(%s) with status: installed.",
                        info.mApkPkgName);
                return false;
            } else {
                if (state == null) {
                    state = new State(info);
                    mAppStatus.put(info.mApkPkgName, state);
                }
            }
            // Emptiness is read under the lock; it decides below whether to register or
            // unregister.
            empty = mAppStatus.isEmpty();
        }
        if (state == null) {
            return false;
        }
        final boolean inlineSupport = mMarketHelper.isApkDownInlineSupport();
        // Registers while packages are tracked and inline downloads are supported. In every other
        // case it unregisters.
        if (!empty && inlineSupport) {
            if (!mRegistered) {
                if (DEBUG) {
                    Log.d(TAG, "insertOrUpdateLocked try register observer");
                }
                mDownloadApi.register(mInterceptor);
                mRegistered = true;
            }
        } else if (mRegistered) {
            if (DEBUG) {
                Log.d(TAG, "insertOrUpdateLocked try unregister observer");
            }
            mRegistered = false;
            mDownloadApi.unRegister(mInterceptor);
        }
        // Snapshot taken before any change, so notifyThroughDatabase writes only what this call
        // altered.
        final State copyState = state.cloneState();
        Log.d(TAG, "insertOrUpdate download.state(%s)", state);
        Log.d(
                TAG,
                "insertOrUpdate download.info(pkg:%s,status:%d,control:%d)",
                info.mApkPkgName,
                info.mStatus,
                info.mControl);
        // A delete marks the state as not intercepted and deleted, cancels the download in the
        // market, and forces a full write.
        if (info.mDeleted) {
            removeSync = false;
            report = true;
            state.mApkIntercept = false;
            state.mDeleted = true;

            Log.d(TAG, "insertOrUpdateLocked cancel download(%s)", state.apkPkgName);
            mDownloadApi.cancel(state.apkPkgName);
        } else if (state.isStatusInstallingOrInstalled()) {
            if (info.mControl == 3) {
                state.mControl = info.mControl;
                Log.d(TAG, "insertOrUpdateLocked sync data for download(%s)", state.apkPkgName);
                mDownloadApi.sync(state.apkPkgName);
            }
        } else if (!inlineSupport) {
            // Without inline support the status is pinned to 407. The row is written only when the
            // status was something else or a control request is pending, so repeated rows cause no
            // repeated writes.
            if (state.mStatus != 407
                    || info.mControl != -1) {
                report = true;
            }
            removeSync = state.mControl != -1
                    || info.mControl != -1;
            state.mStatus = 407;
            state.errorMsg = "market not support";
            Log.d(
                    TAG,
                    "insertOrUpdateLocked pkg: %s ignore because market not support",
                    state.apkPkgName);
        } else {
            // A repeated control value is ignored.
            if (state.mControl == info.mControl) {
                removeSync = false;
                Log.d(TAG, "insertOrUpdateLocked pkg: %s ignore same control(%d)", state.apkPkgName, state.mControl);
            } else {
                switch (info.mControl) {
                    case 0: {
                        // With no network the download is not started. The row is marked paused,
                        // and removeSync clears the pending control.
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            report = true;
                            state.mControl = info.mControl;
                            state.mStatus = Downloads.Impl.STATUS_RUNNING;
                            removeSync = true;

                            Log.d(TAG, "insertOrUpdateLocked trigger download(%s)", state.apkPkgName);
                            downloadOrInstall(
                                    state.apkPkgName,
                                    state.downPos,
                                    info.mMarketCpd,
                                    state.channel,
                                    state.traceId);
                        } else {
                            report = true;
                            removeSync = true;
                            Log.d(
                                    TAG,
                                    "insertOrUpdateLocked ignore trigger download(%s) "
                                            + "because network unavailable",
                                    state.apkPkgName);
                            state.mStatus = Downloads.Impl.STATUS_PAUSED_BY_APP;
                        }
                        break;
                    }
                    case 1: {
                        state.mControl = info.mControl;
                        state.mStatus = Downloads.Impl.STATUS_PAUSED_BY_APP;
                        removeSync = true;
                        report = true;

                        Log.d(TAG, "insertOrUpdateLocked pause download(%s)", state.apkPkgName);
                        mDownloadApi.pause(state.apkPkgName);
                        break;
                    }
                    case 2: {
                        state.mControl = info.mControl;
                        state.mStatus = Downloads.Impl.STATUS_INSTALLING;
                        removeSync = true;
                        report = true;

                        Log.d(TAG, "insertOrUpdateLocked install download(%s)", state.apkPkgName);
                        downloadOrInstall(
                                state.apkPkgName,
                                state.downPos,
                                info.mMarketCpd,
                                state.channel,
                                state.traceId);
                        break;
                    }
                    // A sync does not write the row here. The market's answer arrives through
                    // handleChange, and mForceUpdate makes that write complete.
                    case 3: {
                        state.mControl = info.mControl;
                        state.mForceUpdate = true;

                        Log.d(TAG, "insertOrUpdateLocked sync data for download(%s)", state.apkPkgName);
                        mDownloadApi.sync(state.apkPkgName);
                        break;
                    }
                }
            }
        }
        // With forceUpdate true, the apk_intercept, status and deleted columns are all written.
        if (report) {
            notifyThroughDatabase(copyState, state, removeSync, true);
        }
        return true;
    }

    /**
     * One start call serves both downloading and installing. The cpd value comes from the row, not
     * from State.
     */
    private void downloadOrInstall(
            String pkgName, String downPos, String cpd, String channel, String traceId) {
        DownloadParams params = DownloadParams.newBuilder()
                .setPkgName(pkgName)
                .setModule(downPos)
                .setCpd(cpd)
                .setChannel(channel)
                .setTraceId(traceId)
                .build();
        mDownloadApi.start(params);

        if (DEBUG) {
            Log.d(
                    TAG,
                    "downloadOrInstall: pkgName:[%s], downPos:[%s], cpd:[%s], channel:[%s], traceId:[%s]",
                    pkgName,
                    downPos,
                    cpd,
                    channel,
                    traceId);
        }
    }

    /**
     * Takes the map lock itself, so callers need not hold it. A null name gives null.
     */
    private State getStateLocked(String pkgName) {
        if (pkgName == null) {
            return null;
        }

        synchronized (mAppStatus) {
            return mAppStatus.get(pkgName);
        }
    }

    /**
     * Unregisters the interceptor once the last tracked package is removed.
     */
    private State removeStateLocked(String pkgName) {
        if (pkgName == null) {
            return null;
        }

        boolean empty;
        State state;
        synchronized (mAppStatus) {
            state = mAppStatus.remove(pkgName);
            empty = mAppStatus.isEmpty();
        }

        if (empty && mRegistered) {
            if (DEBUG) {
                Log.d(TAG, "removeStateLocked try unregister observer");
            }
            mRegistered = false;
            mDownloadApi.unRegister(mInterceptor);
        }
        return state;
    }

    /**
     * Runs on whatever thread the market API calls back on. It works on a snapshot and the live
     * state, and reschedules the speed timeout at the end.
     */
    private void handleChange(DownloadInfo info) {
        if (info == null) {
            Log.w(TAG, "handleChange info is null");
            return;
        }
        String pkgName = info.getPkgName();
        if (DEBUG) {
            Log.v(TAG, "handleChange pkgName:%s, status:%s, info:%s",
                    pkgName, DownloadStatus.valueOf(info.getStatus()), info);
        }

        State state = getStateLocked(pkgName);
        if (state == null) {
            Log.w(TAG, "handleChange state is null");
            return;
        }
        State copyState = state.cloneState();
        // Cleared on the live state, so only the first write after a sync is forced; the snapshot
        // still carries the flag.
        state.mForceUpdate = false;
        // Computed before fillState, because fillState overwrites mStatus.
        boolean completed = state.isStatusChangedToCompleted(info);
        if (state.fillState(info)) {
            Log.d(TAG, "handleChange find state, running:%b", state.isRunning());
            if (state.isRunning()) {
                // A status change forces the progress write past the byte and time throttle.
                reportProgress(state, copyState.mStatus != state.mStatus);
            }
            if (completed) {
                // An installed package is no longer tracked, and the interceptor is unregistered
                // if none remain.
                if (Downloads.Impl.isStatusInstalled(state.mStatus)) {
                    removeStateLocked(pkgName);
                }
                notifyDownloadCompleted(copyState, state);
            } else {
                // A paused status clears the pending control in the row.
                notifyThroughDatabase(copyState,
                        state,
                        Downloads.Impl.isStatusPaused(state.mStatus),
                        copyState.mForceUpdate);
            }
        }
        // After completion no timeout is posted, so the final speed is not overwritten.
        state.resetUpdateSpeed(!completed);
    }

    /**
     * UNINITIALIZED is treated the same as INSTALLED.
     */
    private int translateStatus(DownloadStatus status, int errorCode) {
        switch (status) {
            case UNINITIALIZED:
            case INSTALLED:
                return Downloads.Impl.STATUS_INSTALLED;
            case STARTED:
                return Downloads.Impl.STATUS_RUNNING;
            case PAUSED:
                return Downloads.Impl.STATUS_PAUSED_BY_APP;
            case FINISHED:
                return Downloads.Impl.STATUS_SUCCESS;
            case INSTALLING:
                return Downloads.Impl.STATUS_INSTALLING;
            case FAILED:
                // The three resource errors map to 495. Every other failure is reported as paused
                // by the app.
                switch (errorCode) {
                    case -10006:
                    case -10005:
                    case -10007:
                        return 495;
                    default:
                        return Downloads.Impl.STATUS_PAUSED_BY_APP;
                }
            case RESERVED:
                return Downloads.Impl.STATUS_WAITING_FOR_NETWORK;
            default:
                return Downloads.Impl.STATUS_PENDING;
        }
    }

    /**
     * Writes only when forced, or when more than 4096 bytes and more than 1500 ms have passed
     * since the last write. Example: 10,000 bytes now, 5,000 last written, and 2,000 ms elapsed,
     * so it writes.
     */
    private void reportProgress(State state, boolean force) {
        long now = SystemClock.elapsedRealtime();
        if (force || (Math.abs(state.mCurrentBytes - state.mBytesNotified) > 4096
                && now - state.mTimeLastNotification > 1500L)) {
            ContentValues values = new ContentValues();
            values.put("total_bytes", state.mTotalBytes);
            values.put("current_bytes", state.mCurrentBytes);
            // A paused row always gets speed 0.
            if (Downloads.Impl.isStatusPaused(state.mStatus)) {
                values.put("speed", 0);
            } else {
                values.put("speed", state.mSpeed);
            }
            Log.d(TAG, "reportProgress:%s", state.getAllDownloadsUri());
            mContext.getContentResolver().update(state.getAllDownloadsUri(), values, null, null);
            // The bookkeeping is updated only after a write, so skipped updates keep adding toward
            // the threshold.
            state.mBytesNotified = state.mCurrentBytes;
            state.mTimeLastNotification = now;
        }
    }

    /**
     * Clears the pending control and writes only the changed columns. The broadcast goes out only
     * for a completed status.
     */
    private void notifyDownloadCompleted(State copyState, State state) {
        notifyThroughDatabase(copyState, state, true, false);
        boolean completed = Downloads.Impl.isStatusCompleted(state.mStatus);
        Log.v(TAG, "notifyDownloadCompleted pkgName:%s,completed:%b",
                state.apkPkgName, completed);
        if (completed) {
            boolean success = Downloads.Impl.isStatusSuccess(state.mStatus);
            Intent intent = new Intent(mContext, DownloadReceiver.class);
            intent.setAction("android.intent.action.DOWNLOAD_COMPLETE");
            FileDownInfo downInfo = new FileDownInfo(mContext,
                    state.url,
                    state.referer,
                    success,
                    true,
                    FILE_NAME_HINT,
                    "application/vnd.android.package-archive");
            downInfo.errorMsg = state.errorMsg;
            downInfo.apkPkgName = state.apkPkgName;
            downInfo.apkAppName = state.apkAppName;
            downInfo.apkVerName = state.apkVerName;
            downInfo.apkVerCode = state.apkVerCode;

            intent.putExtra("FileDownInfo", downInfo);
            intent.putExtra("extra_download_id", state.mId);
            // Marks the broadcast when the package is already installed.
            if (Downloads.Impl.isStatusInstalled(state.mStatus)) {
                intent.putExtra("extra_download_installed", true);
            }
            mSystemFacade.sendBroadcast(intent);
        }
    }

    /**
     * Changes nothing in the row when no column changed and removeSync is false; lastmod is added
     * only when something is written.
     */
    private void notifyThroughDatabase(
            State copyState, State state, boolean removeSync, boolean forceUpdate) {
        ContentValues values = new ContentValues();
        state.fillContentValues(values, copyState, forceUpdate);
        if (removeSync) {
            // Also clears control in memory, so the next control request is compared against -1.
            state.mControl = -1;
            values.put("control", -1);
        }
        if (values.size() > 0) {
            Log.d(TAG, "notifyThroughDatabase:%s", state.getAllDownloadsUri());
            Log.d(TAG, "notifyThroughDatabase, percent:%s",
                    (state.mCurrentBytes + 0.0f) / state.mTotalBytes);
            values.put("lastmod", mSystemFacade.currentTimeMillis());
            mContext.getContentResolver().update(state.getAllDownloadsUri(), values, null, null);
        }
    }

    // Exits the process when this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . o a p s . M a r k e t D o w n H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
