/*
 * Keeps one DownloadTask per download key and turns each trigger into start, resume, pause, reload
 * or finish, chosen by the status the caller passes in. trigger moves itself onto the main thread
 * before it touches mTasks. A task finishing a cancel on the work handler reports back through its
 * TaskCallBack, and the handler posts the map update to the UI thread. The handler registers
 * itself as a background network observer when a task starts, resumes or reloads. It unregisters
 * in onFinishTask once no task in the map is downloading. A change away from Wi-Fi schedules a
 * delayed check that shows a toast if downloads continue on mobile data.
 */
package com.heytap.iflow.downloads.procedure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetworkObserver;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.downloads.DownStatus;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.custom.DownloadUtils;
import com.heytap.iflow.downloads.utils.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责下载任务的触发与管理
 */
public class DownloadHandler implements NetworkObserver.INetworkObserver {
    private final static String TAG = "DownloadHandler";

    public final static String MIME_TYPE_APK = "application/vnd.android.package-archive";
    public static final String CONFIG_APK_INTERCEPT_TO_MARKET = "ApkInterceptToMarket";


    private Context mContext;
    /**
     * A single reusable runnable, so onNetworkChanged can remove a pending check before posting a
     * new one.
     */
    private NetworkChangeChecker mNetworkChangeCheck;
    /**
     * Keyed by Download.getKey(). An entry stays here after a pause, so a later trigger for the
     * same key reuses the same task.
     */
    private HashMap<String, DownloadTask> mTasks;

    private boolean mIsSupportFileType;

    public DownloadHandler(Context context) {
        mContext = context;
        mTasks = new HashMap<>();
        mNetworkChangeCheck = new NetworkChangeChecker("DownloadNetCheck", this);
    }

    /**
     * 触发下载任务，如果下载任务已经存在，则更改当前任务的状态
     */
    public void trigger(final Download download, final DownStatus status) {
        if (download == null) {
            throw new NullPointerException("input param download is null");
        }
        // 无网络处理，下载暂不做重试
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastEx.makeText(mContext, R.string.network_error_check).show();
            return;
        }

        // Re-posts the same call to the UI thread so that the lookup and the switch below run on
        // the main thread. The network check above runs again after the hop.
        if (!ThreadPool.isMainThread()) {
            ThreadPool.runOnUiThread(() -> trigger(download, status));
            return;
        }

        download.buildInner();
        String key = download.getKey();
        DownloadTask downWork = genDownloadTask(download);
        Log.d(TAG, "trigger(%s) %s", status, download);
        // status is the download's current state, and each case applies its toggle: RUNNING
        // pauses, CANCEL, PAUSED and FAILED resume, and UNINITIALIZED starts from the confirm
        // step. Pausing does not unregister the network observer.
        switch (status) {
            case UNINITIALIZED:
                downWork.start();
                onRunningTask(key);
                break;
            case CANCEL:
            case PAUSED:
            case FAILED:
                downWork.resume();
                onRunningTask(key);
                break;
            case RUNNING:
                downWork.pause(true);
                break;
            case INSTALLED:
                // The key is passed to isApkInstalled as the package to look for. If it is not
                // installed, reload re-runs the task; otherwise finish removes the task and
                // cancels it with a wipe.
                if (!AppUtils.isApkInstalled(download.mContext, key)) {
                    // 应用未安装时重新下载这个文件
                    downWork.reload();
                    onRunningTask(key);
                } else {
                    finish(download);
                }
                break;
            default:
                // Any other status is only logged, though genDownloadTask above has already
                // created or refreshed the map entry.
                Log.i(TAG, "ignore.state(%d) for trigger", status.valueOf());
                break;
        }
    }

    public void cancel(String key, boolean release) {
        // Removes the entry at once. The task's own cancel runs later on the work handler and then
        // calls onTaskOver, whose second remove is a no-op. If the key has no task, only the
        // observer check runs.
        DownloadTask task = mTasks.remove(key);
        if (task != null) {
            task.cancel(release);
        }
        onFinishTask(key);
    }

    /**
     * 删除任务记录并取消任务
     */
    private void finish(Download download) {
        DownloadTask task = mTasks.remove(download.getKey());
        if (task != null) {
            task.cancel(true);
        }
        onFinishTask(download.getKey());
    }

    /**
     * Invoked through the task callback after a cancel has run on the work handler, so the map
     * change is posted back to the main thread here.
     */
    private void onTaskOver(String key) {
        Log.d(TAG, "onTaskOver:%s", key);
        ThreadPool.runOnUiThread(() -> {
            mTasks.remove(key);
            onFinishTask(key);
        });
    }

    private void onRunningTask(String key) {
        // The key is not used; registration is per handler, not per task.
        NetworkObserver.getInstance(mContext).registerBackgroundObserver(this);
    }

    private void onFinishTask(String key) {
        // Only tasks in the RUNNING step count, so paused tasks do not keep the observer
        // registered.
        if (!hasRunningTask()) {
            NetworkObserver.getInstance(mContext).unregisterObserver(this);
        }
    }

    private DownloadTask genDownloadTask(Download download) {
        String key = download.getKey();
        DownloadTask task = mTasks.get(key);
        // A new task gets its callback wired to onTaskOver. A reused task keeps its original
        // Download and only takes the caller's newer context.
        if (task == null) {
            task = DownloadTaskFactory.create(download);
            task.setTaskCallBack((taskKey) -> onTaskOver(taskKey));
            mTasks.put(key, task);
        } else {
            task.updateContext(download.mContext);
        }
        return task;
    }

    /**
     * 是否存在正在运行的下载内容，使用内部的列表查询
     */
    private boolean hasRunningTask() {
        if (!mTasks.isEmpty()) {
            for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                if (entry.getValue() != null && entry.getValue().isDownloading()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean judgeToDownload(String fileName, String mimeType) {
        return DownloadUtils.isImageType(fileName) || Utility.isApkFile(fileName, mimeType)
                || Utility.isHtmlFile(fileName, mimeType)
                || Utility.isSogouIMESkinFile(fileName, mimeType);
    }

    @Override
    public void onNetworkChanged(boolean validate, int oldType, int newType, boolean foreground) {
        Log.d(TAG, "onNetworkChanged(%b)(%b):%d to %d", validate, foreground, oldType, newType);
        // Only changes that start on Wi-Fi schedule a check. newType is not used, because the
        // checker reads the active network itself when it runs.
        if (oldType == ConnectivityManager.TYPE_WIFI) {
            mNetworkChangeCheck.setState(foreground);
            // Cancels any pending check before reposting, so several changes from Wi-Fi inside
            // 1200 ms lead to one check, 1200 ms after the last of them.
            ThreadPool.removeOnWorkHandler(mNetworkChangeCheck);
            // 延迟检查切换后的网络类型
            ThreadPool.runOnWorkHandlerDelay(mNetworkChangeCheck, 1200L);
        }
    }

    private static class NetworkChangeChecker extends NamedRunnable {
        private final DownloadHandler mHost;
        /**
         * Holds the latest foreground flag; execute copies it before posting, so the UI-thread
         * check uses the value seen when the delay ends.
         */
        private boolean mIsForeground;

        private NetworkChangeChecker(String name, DownloadHandler host) {
            super(name);
            mHost = host;
        }

        public void setState(boolean isForeground) {
            mIsForeground = isForeground;
        }

        @Override
        protected void execute() {
            final boolean isForeground = mIsForeground;
            // execute runs on the work handler and hops to the UI thread because
            // checkWifi2MobileTips reads mTasks.
            ThreadPool.runOnUiThread(() -> mHost.checkWifi2MobileTips(isForeground));
        }
    }

    private void checkWifi2MobileTips(boolean isForeground) {
        boolean showTips = false;
        // wlan切换到移动网络
        NetworkInfo activeNetwork = NetworkUtils.getActiveNetworkInfo(mContext);
        // A tip is possible only when the active network is a connected mobile one; Wi-Fi or no
        // network shows nothing.
        if (activeNetwork != null && activeNetwork.isConnected()
                && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)) {

            // In the foreground, any running task triggers the tip. In the background, a running
            // task counts only if its own context is a LifecycleOwner at least STARTED; with a
            // plain Application context, for example, no toast appears.
            if (isForeground) {
                showTips = hasRunningTask();
            } else {
                for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().isDownloading()
                            && entry.getValue().isForeground()) {
                        showTips = true;
                        break;
                    }
                }
            }
        }

        if (showTips) {
            ToastEx.makeText(mContext, R.string.downloads_hint_wlan_to_mobile).show();
        }
    }
}
