/*
 * Tracks one package's download by querying a subclass-supplied INFO record and watching that
 * record's row in the Downloads content provider. The constructor registers with DownloadObserver
 * and tries to register a ContentObserver on the row URI; on each row change the record is queried
 * again and its status and percent are delivered to every UpdateCallback on the UI thread. The
 * observer is dropped when the status becomes UNINITIALIZED or CANCEL and re-attached on
 * onDownloadStart, and INSTALLED fires the finish listener. destroy() detaches everything and
 * stops further delivery.
 */
package com.heytap.iflow.downloads.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.downloads.DownStatus;
import com.heytap.iflow.downloads.custom.DownInfo;
import com.heytap.iflow.downloads.iface.UpdateCallback;

import java.util.HashSet;

/**
 * 用于包装下载过程，截获下载过程信息
 * 用其他类型数据进行获取下载状态
 */
public abstract class DownShell<INFO extends DownInfo> implements DownloadObserver.IObserver {
    protected static final String TAG = "DownShell";
    protected final Context mContext;
    protected final String mPackageName;
    protected final ContentResolver mResolver;
    private final HashSet<UpdateCallback> mCallBacks;
    private OnTaskFinishListener mFinishedCallBack;
    private boolean mTryRegistering = false;
    private boolean mRegistered = false;
    private boolean mDestroyed = false;
    /**
     * new Handler() binds change notifications to the Looper of the thread that constructs the
     * shell, so that thread must have one.
     */
    private final ContentObserver mDBObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mDestroyed) {
                Log.d(TAG, "onUpdate destroyed:true");
                return;
            }
            Log.d(TAG, "Download State Changed!");
            getDownInfo(info -> {
                Log.d(TAG, "Download new status:%d", info.mStatus.valueOf());
                // These two statuses leave no active row to watch, so the observer is released;
                // onDownloadStart can register it again.
                if (info.mStatus == DownStatus.UNINITIALIZED || info.mStatus == DownStatus.CANCEL) {
                    tryUnregister();
                }
                Log.d(TAG, "Download hasCallBack:%d", mCallBacks.size());
                if (!mCallBacks.isEmpty()) {
                    // Checked again because the query result arrives asynchronously and destroy()
                    // may have run in between.
                    if (mDestroyed) { // ui回调过程销毁
                        return;
                    }
                    onChanged(info);
                }
                // INSTALLED ends tracking by notifying the finish listener, which may destroy this
                // shell.
                if (info.mStatus == DownStatus.INSTALLED) {
                    onDownloadFinished();
                }
            }, false);
        }
    };

    @FunctionalInterface
    private interface IDownInfoCallback<INFO> {
        void onQueryResult(@NonNull INFO info);
    }

    public interface OnTaskFinishListener {
        void onFinished(@NonNull String packageName);
    }

    public DownShell(@NonNull Context context, @NonNull String packageName) {
        mContext = context;
        mPackageName = packageName;
        mCallBacks = new HashSet<>();
        mResolver = context.getContentResolver();
        DownloadObserver.getObserver().registerObserver(this);
        // 尝试注册内容监听
        tryRegister();
    }

    /**
     * 绑定监听
     * @param callBack 绑定监听
     */
    public final void addCallBack(UpdateCallback callBack) {
        if (callBack != null) {
            mCallBacks.add(callBack);
        }
    }

    /**
     * 取消绑定监听
     * @param callBack 绑定监听
     */
    public final void removeCallBack(UpdateCallback callBack) {
        if (callBack != null) {
            mCallBacks.remove(callBack);
        }
    }

    @Override
    public void onDownloadStart() {
        Log.d(TAG, "onDownloadStart:%s", mPackageName);
        tryRegister();
    }

    private void onDownloadFinished() {
        if (mFinishedCallBack != null) {
            mFinishedCallBack.onFinished(mPackageName);
        }
    }

    private void onChanged(@Nullable INFO info) {
        if (info == null) {
            return;
        }
        if (mCallBacks.isEmpty()) {
            return;
        }
        Log.d(TAG, "onContent Changed:%d,%f", info.mStatus.valueOf(), info.mCurrPercent);
        DownStatus status = info.mStatus;
        float percent = info.mCurrPercent;
        // Iterates over a copy so a callback can add or remove listeners during delivery without a
        // ConcurrentModificationException.
        for (UpdateCallback callBack : new HashSet<>(mCallBacks)) {
            callBack.onUpdate(status, percent);
        }
    }

    private void tryRegister() {
        // mTryRegistering blocks a second asynchronous attempt while one query is still pending.
        if (mRegistered || mTryRegistering) {
            return;
        }
        mTryRegistering = true;
        getDownInfo(info -> {
            // An id of 0 or less means no row exists yet, and the flag is still cleared so a later
            // onDownloadStart can retry; an id of 12 registers on the content URI with 12
            // appended, descendants included.
            if (info.mId > 0) {
                Uri uri = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, info.mId);
                mResolver.registerContentObserver(uri, true, mDBObserver);
                Log.d(TAG, "tryRegister success:%s", uri);
                mRegistered = true;
            }
            mTryRegistering = false;
        }, false);
    }

    private void tryUnregister() {
        if (mRegistered) {
            mRegistered = false;
            mResolver.unregisterContentObserver(mDBObserver);
            Log.d(TAG, "tryUnregister success");
        }
    }

    private void getDownInfo(@NonNull IDownInfoCallback<INFO> callback, boolean sync) {
        if (callback == null) {
            return;
        }
        // On the main thread the query always runs on a worker and the result is posted back, so
        // the sync flag is ignored there; off the main thread, sync delivers on the calling
        // thread.
        if (ThreadPool.isMainThread()) {
            ThreadPool.runOnWorkThread(new NamedRunnable("getDownInfo") {
                @Override
                protected void execute() {
                    INFO info = query();
                    ThreadPool.runOnUiThread(() -> callback.onQueryResult(info));
                }
            });
        } else {
            INFO info = query();
            if (sync) {
                callback.onQueryResult(info);
            } else {
                ThreadPool.runOnUiThread(() -> callback.onQueryResult(info));
            }
        }
    }

    /**
     * Subclasses build the current INFO for mPackageName; it can be called on a worker thread or
     * on the caller's own thread.
     */
    protected abstract INFO query();

    /**
     * 查询应用当前下载进度
     * @param callback 查询结果回调
     */
    public final void query(UpdateCallback callback) {
        query(callback, false);
    }

    /**
     * 查询应用当前下载进度
     * @param callback 查询结果回调
     */
    public final void query(UpdateCallback callback, boolean sync) {
        if (callback == null) {
            return;
        }
        getDownInfo(info -> {
            if (info != null) {
                Log.d(TAG, "on Content Changed:%d,%f", info.mStatus.valueOf(), info.mCurrPercent);
                callback.onUpdate(info.mStatus, info.mCurrPercent);
            }
        }, sync);
    }

    public void setOnFinishedListener(@Nullable OnTaskFinishListener finishedCallBack) {
        mFinishedCallBack = finishedCallBack;
    }

    /**
     * 释放相关资源
     */
    public final boolean destroy() {
        // Unregisters the content observer even if tryRegister never succeeded, and sets
        // mDestroyed so change notifications already in flight stop before reaching callbacks.
        DownloadObserver.getObserver().unregisterObserver(this);
        mResolver.unregisterContentObserver(mDBObserver);
        mCallBacks.clear();
        mDestroyed = true;
        return true;
    }
}
