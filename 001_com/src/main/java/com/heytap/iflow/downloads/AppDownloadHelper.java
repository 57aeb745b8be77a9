/*
 * Routes an install request for a package name to one of four outcomes: opening an already
 * installed app, an in-app download driven by DownloadHandler, an app market authorization prompt,
 * or a jump to the market detail page. One process-wide instance keeps a map from package name to
 * AppDownWatcher, which is the state shared by query, attach, trigger and cancel. A watcher is
 * created by query or trigger and receives callbacks through attach. It is destroyed and removed
 * by cancel with a null callback, or by its finish listener calling onWorkDone.
 */
package com.heytap.iflow.downloads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.Preconditions;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.core.Downloads;
import com.heytap.iflow.downloads.custom.AppDownWatcher;
import com.heytap.iflow.downloads.iface.UpdateCallback;
import com.heytap.iflow.downloads.oaps.MarketHelper;
import com.heytap.iflow.downloads.oaps.MarketLauncher;
import com.heytap.iflow.downloads.procedure.Download;
import com.heytap.iflow.downloads.procedure.DownloadHandler;

import java.util.HashMap;

/**
 * 用于处理应用下载工作
 * 1、用于为上层应用提供下载相关接口
 * 2、用于对下载进行调度、统计任务执行状态
 * 3、用于触发下载请求
 */
public class AppDownloadHelper {
    private static final String TAG = "AppDownloadHelper";
    private static AppDownloadHelper sInstance;
    private final HashMap<String, AppDownWatcher> mAppWatchers = new HashMap<>();
    private DownloadHandler mDownloadWorker;

    private AppDownloadHelper(@NonNull Context context) {
        // Only the application context is passed on, so the caller's Activity or other short-lived
        // context is not handed to Downloads.Impl here.
        Downloads.Impl.init(context.getApplicationContext());
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later calls ignore
     * their argument and return the same instance.
     */
    public static AppDownloadHelper getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (AppDownloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppDownloadHelper(context);
                }
            }
        }
        return sInstance;
    }

    // 延迟初始化下载处理器
    private void checkDownloadHandler(@NonNull Context context) {
        // The handler is built lazily the first time a download is handed over in handle(), using
        // that Download's context.
        if (mDownloadWorker == null) {
            mDownloadWorker = new DownloadHandler(context);
        }
    }

    /**
     * 查询应用下载状态
     * @param pkgName  包名
     * @param callback 查询结果回调
     */
    public void query(@NonNull Context context, @NonNull String pkgName, boolean sync,
            @NonNull UpdateCallback callback) {
        Preconditions.checkNotNull(callback);
        // An empty package reports FAILED with -1 progress and creates no watcher; an installed
        // package reports INSTALLED at 100 without touching the map.
        if (StringUtils.isEmpty(pkgName)) {
            callback.onUpdate(DownStatus.FAILED, -1f);
            return;
        }
        if (AppUtils.isApkInstalled(context, pkgName)) {
            callback.onUpdate(DownStatus.INSTALLED, 100f);
            return;
        }
        // Creates and stores a watcher if none exists, so even a plain query leaves an entry in
        // the map until cancel or onWorkDone removes it.
        AppDownWatcher watcher = genWatcher(context, pkgName);
        watcher.query(callback, sync);
    }

    /**
     * 绑定监听
     * @param callback
     */
    public void attach(@NonNull String pkgName, @Nullable UpdateCallback callback) {
        if (callback == null || StringUtils.isEmpty(pkgName)) {
            return;
        }
        // Only attaches to a watcher already made by query or trigger; for an unknown package the
        // callback is dropped silently.
        AppDownWatcher watcher = mAppWatchers.get(pkgName);
        if (watcher != null) {
            watcher.addCallBack(callback);
        }
    }

    // 触发下载
    public void trigger(@NonNull Context context, @NonNull String pkgName, @Nullable String url,
            @NonNull UpdateCallback callback) {
        Preconditions.checkNotNull(callback);
        if (StringUtils.isEmpty(pkgName)) {
            Log.w(TAG, "trigger download failed: empty pkg");
            return;
        }
        if (AppUtils.isApkInstalled(context, pkgName)) {
            callback.onUpdate(DownStatus.INSTALLED, 100f);
            // 启动应用
            AppUtils.openApp(context, pkgName);
        } else if (isSupportInlineDown(context) || recheckMarketSupport(context)) {
            // Reached when inline download is supported or the recheck reports support;
            // recheckMarketSupport runs only when the first check is false, because the ||
            // short-circuits.
            Download download = createDownload(context, pkgName, url);
            AppDownWatcher watcher = genWatcher(context, pkgName);
            watcher.addCallBack(callback);
            // The current status is queried first and then passed with the Download to
            // DownloadHandler, so the handler acts on where the download stands; the caller's
            // callback gets later updates through the watcher.
            watcher.query((status, percent) -> handle(download, status));
        } else if (isLocalSupportInlineDown(context)) {
            // Local state reports inline support although both checks above failed, so the market
            // authorization is opened instead of downloading.
            triggerAuthorization(context, pkgName);
        } else {
            // 跳转Market
            boolean jumped = jumpMarketInternal(context, pkgName);
            if (jumped) {
                callback.onUpdate(DownStatus.UNINITIALIZED, 0f);
            } else {
                callback.onUpdate(DownStatus.FAILED, -1f);
            }
        }
    }

    /**
     * 取消绑定/下载
     * @param callback 绑定监听
     */
    public void cancel(@NonNull String pkgName, @Nullable UpdateCallback callback) {
        if (StringUtils.isEmpty(pkgName)) {
            return;
        }
        AppDownWatcher watcher = mAppWatchers.get(pkgName);
        if (watcher != null) {
            // A null callback tears down everything for the package: the watcher is destroyed,
            // removed from the map, and any work in DownloadHandler is cancelled; a non-null
            // callback only detaches that one listener.
            if (callback == null) {
                watcher.destroy();
                mAppWatchers.remove(pkgName);
                if (mDownloadWorker != null) {
                    mDownloadWorker.cancel(pkgName, true);
                }
            } else {
                watcher.removeCallBack(callback);
            }
        }
    }

    /**
     * Set as each watcher's finish listener in genWatcher, so a finished task releases its watcher
     * exactly as cancel(pkgName, null) would.
     */
    private void onWorkDone(@NonNull String pkgName) {
        cancel(pkgName, null);
    }

    // 托管下载
    private void handle(@NonNull Download download, @NonNull DownStatus status) {
        checkDownloadHandler(download.mContext);
        mDownloadWorker.trigger(download, status);
    }

    private AppDownWatcher genWatcher(@NonNull Context context, @NonNull String pkgName) {
        // 注册监听
        AppDownWatcher watcher = mAppWatchers.get(pkgName);
        if (watcher == null) {
            watcher = new AppDownWatcher(context, pkgName);
            // The listener is set once per new watcher; an existing watcher is returned unchanged.
            watcher.setOnFinishedListener(this::onWorkDone);
            mAppWatchers.put(pkgName, watcher);
        }
        return watcher;
    }

    // 手动校验应用市场下载支持情况
    private static boolean recheckMarketSupport(@NonNull Context context) {
        return MarketHelper.getHelper(context).recheckMarketSupport();
    }

    // 本地状态检查是否支持内联下载
    public static boolean isLocalSupportInlineDown(@NonNull Context context) {
        return MarketHelper.getHelper(context).isApkDownInlineLocalSupport();
    }

    // 判断是否支持内联下载
    public static boolean isSupportInlineDown(@NonNull Context context) {
        return MarketHelper.getHelper(context).isApkDownInlineSupport();
    }

    // 生成下载
    private static Download createDownload(@NonNull Context context, @NonNull String pkgName, @Nullable String url) {
        return Download.buildApkInterceptDownload(context, pkgName, url);
    }

    // 触发应用市场授权
    private static void triggerAuthorization(@Nullable Context context, @NonNull String pkgName) {
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            MarketHelper.getHelper(context).openAuthorization(pkgName);
        }
    }

    // 跳转应用市场APP
    private static boolean jumpMarketInternal(@Nullable Context context, @NonNull String pkgName) {
        // Each condition short-circuits, so the market detail page is requested with the source
        // tag "shelf_iflow" only after the context, package and canJumpToMarket checks pass.
        return context != null && !TextUtils.isEmpty(pkgName)
            && MarketLauncher.canJumpToMarket(context)
            && MarketLauncher.jumpMarketDetail(context, pkgName, "shelf_iflow", false);
    }
}
