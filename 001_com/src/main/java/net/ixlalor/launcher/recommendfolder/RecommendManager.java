/*
 * Keeps the suggestions of the recommended folder and drives their downloads. Loaded suggestions
 * arrive through mRecommendCallback into mPendingQueue. addPendingRecommendAppsIfNecessary then
 * moves them into mStatMap, keyed by package, and into the folder. Status updates change the stat
 * and are posted to the folder on the UI thread. A tap calls startDownload, which goes through
 * RecommendDownloadManager to DownloadApi, and bindRecommendAppsAdded moves an installed app from
 * the suggestions into the folder's own items. setFolder supplies the folder, which may be null.
 */
package net.ixlalor.launcher.recommendfolder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleObserver;

import com.fenrenia.oaps.api.download.DownloadApi;
import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;

import net.ixlalor.launcher.DialogCallback;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherDialogFragment;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;

/**
 * The suggestions of the recommended folder: the apps the market suggests, their icons and
 * download states, the queue of loaded ones waiting to be shown, and their downloads.
 */
public class RecommendManager implements LifecycleObserver {

    private static final String TAG = "RecommendManager";
    /**
     * Request code sent with the phone-state permission request.
     */
    private static final int REQUEST_READ_PHONE_STATE = 101;

    /** The market's download states (its DownloadStatus indexes). */
    static final int DOWNLOAD_UNINITIALIZED = -1;
    static final int DOWNLOAD_STARTED = 0;
    static final int DOWNLOAD_PREPARE = 1;
    static final int DOWNLOAD_PAUSED = 2;
    static final int DOWNLOAD_FAILED = 8;

    private final Context mContext;
    private RecommendFolder mFolder;
    /**
     * Shown suggestions keyed by package; each entry put here is also added to the folder.
     */
    private final HashMap<String, RecommendStat> mStatMap = new HashMap<>();
    /**
     * Loaded suggestions waiting to be moved into mStatMap and the folder.
     */
    private final ArrayList<RecommendStat> mPendingQueue = new ArrayList<>();
    private final RecommendDownloadManager mDownloadManager = new RecommendDownloadManager();

    /** Where the market's loaded suggestions and download states arrive. */
    final RecommendCallback mRecommendCallback = new RecommendCallback() {
        /**
         * Updates are processed unless the status is uninitialized, or when finish is set.
         */
        @Override
        public void onDownloadStatusChanged(DownloadInfo item, boolean finish) {
            Log.d(TAG, "onDownloadStatusChanged: " + (item == null ? null : item.toString()) + " " + finish);
            if (item.getStatus() != DOWNLOAD_UNINITIALIZED || finish) {
                RecommendStat temp = mStatMap.get(item.getPkgName());
                // Transitions are checked only when a previous info exists and finish is false.
                // Old PAUSED with new STARTED, PREPARE or PAUSED returns here, and so does old
                // STARTED or PREPARE with new PAUSED.
                if (!(temp == null || temp.downloadInfo == null || finish)) {
                    int oldStatus = temp.downloadInfo.getStatus();
                    int status = item.getStatus();
                    // Ignore switches between paused and in-progress states
                    if ((oldStatus == DOWNLOAD_PAUSED && status == DOWNLOAD_STARTED) || ((oldStatus == DOWNLOAD_PAUSED && status == DOWNLOAD_PREPARE) || (oldStatus == DOWNLOAD_PAUSED && status == DOWNLOAD_PAUSED))) {
                        return;
                    }
                    if ((oldStatus == DOWNLOAD_STARTED && status == DOWNLOAD_PAUSED) || (oldStatus == DOWNLOAD_PREPARE && status == DOWNLOAD_PAUSED)) {
                        return;
                    }
                }
                // Only known packages get their percent and info updated.
                RecommendStat stat = mStatMap.get(item.getPkgName());
                if (stat != null) {
                    // The cast to int drops any fraction of the percent.
                    stat.percent = (int) item.getPercent();
                    stat.downloadInfo = item;
                    // A failed download shows a toast with the title, is cancelled, gets percent 0
                    // and returns to the uninitialized status. Since stat.downloadInfo is this
                    // same item, the status change reaches the item posted below.
                    // onUpdateRecommend therefore shows the title instead of "0%", and the image
                    // callback accepts the package again.
                    if (item.getStatus() == DOWNLOAD_FAILED) {
                        Toast.makeText(mContext, stat.title + " " + mContext.getResources().getString(2131952525), Toast.LENGTH_SHORT).show();
                        mDownloadManager.getDownloadApi().cancel(item.getPkgName());
                        stat.percent = 0;
                        mDownloadManager.changeToState(item.getPkgName(), DOWNLOAD_UNINITIALIZED);
                    }
                }
                Launcher activity = Launcher.getLauncher(mContext);
                if (activity != null) {
                    // The folder UI is touched only on the main thread. The folder is checked for
                    // null inside the runnable because it may be gone by the time it runs.
                    activity.runOnUiThread(() -> {
                        if (getFolder() != null) {
                            getFolder().onUpdateRecommend(item);
                            getFolder().getFolderIcon().onItemsChanged();
                        }
                    });
                }
            }
        }

        @Override
        public void onImageLoadingComplete(String pkg, String title, String piUri, String packageName, String url, View view, Bitmap bitmap, boolean finish) {
            if (getFolder() != null) {
                Log.d(TAG, "m loadImgFromUri onLoadingComplete: " + pkg + ", " + title + ", " + finish);
                RecommendStat temp = mStatMap.get(pkg);
                // A package whose download status is anything but uninitialized is not queued
                // again.
                if (temp != null && temp.downloadInfo != null && temp.downloadInfo.getStatus() != DOWNLOAD_UNINITIALIZED) {
                    return;
                }
                BitmapDrawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
                LauncherIcons li = LauncherIcons.obtain(mContext);
                // LauncherIcons is obtained and recycled around the single scaling call.
                Bitmap iconBmp = li.createScaledBitmapWithoutShadow(icon, 28);
                li.recycle();
                // The argument named packageName is stored as the stat's downloadUri and piUri as
                // its impressionUri; the package key comes from pkg.
                RecommendStat statInfo = new RecommendStat(title, iconBmp, piUri, packageName);
                statInfo.packageName = pkg;
                // Only queued here; the stat reaches mStatMap and the folder when
                // addPendingRecommendAppsIfNecessary runs.
                mPendingQueue.add(statInfo);
                Log.d(TAG, "pending onImageLoadingComplete: " + statInfo.title);
                return;
            }
            Log.d(TAG, "onLoadingComplete : mRecommendFolder is null.");
        }

        @Override
        public void onClearPendingQueue() {
            mPendingQueue.clear();
        }

        @Override
        public void onAddPendingRecommendAppsIfNecessary(boolean clearAll) {
            addPendingRecommendAppsIfNecessary(clearAll);
            reportImpressionUri();
        }
    };

    public RecommendManager(Context context) {
        // Only the application context is kept, not the context passed in.
        mContext = context.getApplicationContext();
    }

    /** The folder the suggestions show in (a new one when the home screen is bound again). */
    public void setFolder(RecommendFolder recommendFolder, boolean fetch) {
        // A null folder detaches the manager, and the update runnable then skips the folder.
        mFolder = recommendFolder;
        if (recommendFolder != null) {
            // A new folder first receives every known suggestion, so it shows what the previous
            // one showed.
            for (RecommendStat stat : mStatMap.values()) {
                recommendFolder.addRecommend(stat);
            }
        }
        if (fetch) {
            // With clearAll set and new stats waiting, the suggestions just replayed are faded out
            // and replaced.
            fetchRecommendApps(true);
        }
    }

    public RecommendFolder getFolder() {
        return mFolder;
    }

    /**
     * Shows the suggestions loaded so far when the user allows them, else takes them away. The
     * market's suggestion request is not in this tree: what it loads arrives through
     * {@link #mRecommendCallback}.
     */
    public void fetchRecommendApps(boolean clearAll) {
        if (!PreferencesHelper.isRecommendFolderEnabled(mContext)) {
            mRecommendCallback.onClearPendingQueue();
            // The keys are copied because onRemoveRecommend removes from mStatMap, which would
            // break iteration over the live key set.
            for (String pkg : new ArrayList<>(mStatMap.keySet())) {
                onRemoveRecommend(pkg);
            }
            return;
        }
        mRecommendCallback.onAddPendingRecommendAppsIfNecessary(clearAll);
    }

    /** Moves the loaded suggestions into the folder, after taking the shown ones away if asked. */
    void addPendingRecommendAppsIfNecessary(boolean clearAll) {
        // Without a folder, or with suggestions disabled, the queue is kept for a later call.
        if (mFolder == null || !PreferencesHelper.isRecommendFolderEnabled(mContext)) {
            return;
        }
        // clearAll acts only when something new waits. With an empty queue the shown suggestions
        // stay; with one waiting stat, every shown one is removed before it is added.
        if (clearAll && !mPendingQueue.isEmpty()) {
            for (String pkg : new ArrayList<>(mStatMap.keySet())) {
                onRemoveRecommend(pkg);
            }
        }
        for (RecommendStat stat : mPendingQueue) {
            // A package already shown is skipped, and the skipped stat is dropped when the queue
            // is cleared below.
            if (mStatMap.containsKey(stat.packageName)) {
                continue;
            }
            mStatMap.put(stat.packageName, stat);
            mFolder.addRecommend(stat);
        }
        mPendingQueue.clear();
    }

    /** The market counts a suggestion as seen through its impression address. */
    void reportImpressionUri() {
        // Logs the impressionUri of every shown suggestion.
        for (RecommendStat stat : mStatMap.values()) {
            Log.d(TAG, "impression: " + stat.impressionUri);
        }
    }

    /**
     * Downloads the suggested app; over mobile data the user first confirms, or has it wait for
     * Wi-Fi.
     */
    public void startDownload(View view, String packageName) {
        RecommendStat stat = mStatMap.get(packageName);
        // An unknown package is ignored.
        if (stat == null) {
            return;
        }
        ConnectivityManager cm = mContext.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // No active network gives null capabilities, which takes the same path as mobile data and
        // asks first.
        if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            mDownloadManager.start(stat, false);
            return;
        }
        // The positive choice starts the download now; the neutral choice does nothing.
        Launcher.getLauncher(view.getContext()).showDialog(
                LauncherDialogFragment.DIALOG_DOWNLOAD_RECOMMEND_APP, null, new DialogCallback() {
                    @Override
                    public void onPositiveButtonPressed() {
                        mDownloadManager.start(stat, false);
                    }

                    @Override
                    public void onNeutralButtonPressed() {
                    }

                    @Override
                    public void onNegativeButtonPressed() {
                        mDownloadManager.start(stat, true);
                    }
                });
    }

    /**
     * Whether the launcher may read the phone state that the suggestions are asked with; when it
     * may not, it asks the user, and {@link #onPermissionChanged} follows the answer.
     */
    public boolean requestReadPhoneStatePermission() {
        // When the permission is already granted this returns true and the caller fetches.
        // Otherwise the request is made if a Launcher is found, and false tells the caller not to
        // fetch now.
        if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Launcher launcher = Launcher.getLauncher(mContext);
        if (launcher != null) {
            launcher.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }
        return false;
    }

    /** Suggested apps that got installed join the folder's apps. */
    public void bindRecommendAppsAdded(ArrayList<ItemInfo> arrayList) {
        for (ItemInfo info : arrayList) {
            // Only workspace items with a target component can match a suggestion.
            if (!(info instanceof WorkspaceItemInfo) || info.getTargetComponent() == null) {
                continue;
            }
            String pkg = info.getTargetComponent().getPackageName();
            // The stat leaves mStatMap even when no folder is set, but then the package is neither
            // recorded nor added. The rank is the folder's item count, so the app is appended
            // after the folder's own items.
            if (mStatMap.remove(pkg) != null && mFolder != null) {
                PreferencesHelper.addRecommendApp(mContext, pkg);
                mFolder.onRecommendInstalled((WorkspaceItemInfo) info, mFolder.getItemCount());
            }
        }
    }

    /**
     * Both changes refetch with clearAll, so the current suggestions give way to newly loaded
     * ones.
     */
    public void onPermissionChanged() {
        fetchRecommendApps(true);
    }

    public void onPreferencesChanged() {
        fetchRecommendApps(true);
    }

    public void onRemoveRecommend(String packageName) {
        // The map entry goes first; the folder finds the view by its tag, so the fade does not
        // need the entry.
        mStatMap.remove(packageName);
        if (mFolder != null) {
            mFolder.removeRecommend(packageName);
        }
    }

    /** The downloads of suggested apps, which the market's download service carries out. */
    private class RecommendDownloadManager {

        DownloadApi getDownloadApi() {
            return DownloadApi.getInstance();
        }

        void start(RecommendStat stat, boolean reserve) {
            // PREPARE is set before the request, so the image callback will not queue the package
            // again and a pause reported next is dropped by the transition filter.
            changeToState(stat.packageName, DOWNLOAD_PREPARE);
            getDownloadApi().start(stat.packageName, stat.downloadUri, reserve);
        }

        void changeToState(String pkg, int status) {
            RecommendStat stat = mStatMap.get(pkg);
            if (stat == null) {
                return;
            }
            // Creates the info on first use for a package that has had no status callback yet.
            if (stat.downloadInfo == null) {
                stat.downloadInfo = new DownloadInfo();
                stat.downloadInfo.setPkgName(pkg);
            }
            stat.downloadInfo.setStatus(status);
        }
    }

    /**
     * Implemented by mRecommendCallback, which fetchRecommendApps also calls directly.
     */
    interface RecommendCallback {
        void onAddPendingRecommendAppsIfNecessary(boolean clearAll);

        void onClearPendingQueue();

        void onDownloadStatusChanged(DownloadInfo downloadInfo, boolean finish);

        void onImageLoadingComplete(String pkg, String title, String piUri, String downloadUri, String url, View view, Bitmap bitmap, boolean finish);
    }

    /**
     * The first constructor leaves packageName null, and onImageLoadingComplete sets it
     * afterwards; the second leaves the bitmap null.
     */
    static class RecommendStat {
        public DownloadInfo downloadInfo;
        public Bitmap bitmap;
        public String downloadUri;
        public String impressionUri;
        public int percent;
        public String title;
        public String packageName;
        public String uri;

        public RecommendStat(String title, Bitmap bitmap, String impressionUri, String downloadUri) {
            this.title = title;
            this.bitmap = bitmap;
            this.impressionUri = impressionUri;
            this.downloadUri = downloadUri;
        }

        public RecommendStat(String uri, String packageName, String title, String impressionUri, String downloadUri) {
            this.uri = uri;
            this.packageName = packageName;
            this.title = title;
            this.impressionUri = impressionUri;
            this.downloadUri = downloadUri;
        }
    }
}
