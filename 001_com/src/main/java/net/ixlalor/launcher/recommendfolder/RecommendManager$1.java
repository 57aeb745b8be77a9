package net.ixlalor.launcher.recommendfolder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenrenia.oaps.api.download.DownloadInfo;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.graphics.LauncherIcons;

class RecommendManager$1 implements RecommendCallback {
    final /* synthetic */ RecommendManager this$0;

    RecommendManager$1(RecommendManager this$0) {
        this.this$0 = this$0;
    }

    /**
     * item is dereferenced right after the null-safe log, so a null item throws here. Updates are
     * processed unless the status is uninitialized, or when finish is set.
     */
    public void onDownloadStatusChanged(DownloadInfo item, boolean finish) {
        Log.d("RecommendManager", "onDownloadStatusChanged: " + (item == null ? null : item.toString()) + " " + finish);
        if (item.getStatus() != RecommendManager.DOWNLOAD_UNINITIALIZED || finish) {
            RecommendStat temp = (RecommendStat) RecommendManager.getStatMap(this.this$0).get(item.getPkgName());
            // Flicker filter: when a previous status exists and the download is not finished,
            // transitions between paused and started or prepare are dropped. This keeps the stored
            // state from bouncing.
            if (!(temp == null || temp.downloadInfo == null || finish)) {
                int oldStatus = temp.downloadInfo.getStatus();
                int status = item.getStatus();
                // Ignore switches between paused and in-progress states
                if ((oldStatus == RecommendManager.DOWNLOAD_PAUSED && status == RecommendManager.DOWNLOAD_STARTED) || ((oldStatus == RecommendManager.DOWNLOAD_PAUSED && status == RecommendManager.DOWNLOAD_PREPARE) || (oldStatus == RecommendManager.DOWNLOAD_PAUSED && status == RecommendManager.DOWNLOAD_PAUSED))) {
                    return;
                }
                if ((oldStatus == RecommendManager.DOWNLOAD_STARTED && status == RecommendManager.DOWNLOAD_PAUSED) || (oldStatus == RecommendManager.DOWNLOAD_PREPARE && status == RecommendManager.DOWNLOAD_PAUSED)) {
                    return;
                }
            }
            // The stat is looked up again because the filter above may have returned early. Only
            // known packages get their percent and info updated.
            RecommendStat stat = (RecommendStat) RecommendManager.getStatMap(this.this$0).get(item.getPkgName());
            if (stat != null) {
                stat.percent = (int) item.getPercent();
                stat.downloadInfo = item;
                // A failure shows a toast, cancels the download and resets percent and state to
                // uninitialized, so the item can be offered again.
                if (item.getStatus() == RecommendManager.DOWNLOAD_FAILED) {
                    Toast.makeText(RecommendManager.getContext(this.this$0), stat.title + " " + RecommendManager.getContext(this.this$0).getResources().getString(2131952525), Toast.LENGTH_SHORT).show();
                    RecommendManager.getDownloadManager(this.this$0).getDownloadApi().cancel(item.getPkgName());
                    stat.percent = 0;
                    RecommendManager.getDownloadManager(this.this$0).changeToState(item.getPkgName(), RecommendManager.DOWNLOAD_UNINITIALIZED);
                }
            }
            Launcher activity = Launcher.getLauncher(RecommendManager.getContext(this.this$0));
            if (activity != null) {
                // The folder UI is touched only on the main thread. The folder is checked for null
                // inside the runnable because it may be gone by the time the runnable runs.
                activity.runOnUiThread(() -> {
                    if (this.this$0.getFolder() != null) {
                        this.this$0.getFolder().onUpdateRecommend(item);
                        this.this$0.getFolder().getFolderIcon().onItemsChanged(false);
                    }
                });
            }
        }
    }

    public void onImageLoadingComplete(String pkg, String title, String piUri, String packageName, String url, View view, Bitmap bitmap, boolean finish) {
        if (this.this$0.getFolder() != null) {
            Log.d("RecommendManager", "m loadImgFromUri onLoadingComplete: " + pkg + ", " + title + ", " + finish);
            RecommendStat temp = (RecommendStat) RecommendManager.getStatMap(this.this$0).get(pkg);
            // An image that arrives for a package already in a download state is ignored, so the
            // existing entry is not replaced by a fresh pending one.
            if (temp != null && temp.downloadInfo != null && temp.downloadInfo.getStatus() != RecommendManager.DOWNLOAD_UNINITIALIZED) {
                return;
            }
            BitmapDrawable icon = new BitmapDrawable(RecommendManager.getContext(this.this$0).getResources(), bitmap);
            LauncherIcons li = LauncherIcons.obtain(RecommendManager.getContext(this.this$0));
            // Icons are scaled without shadow. The LauncherIcons instance is recycled right after
            // use.
            Bitmap iconBmp = li.createScaledBitmapWithoutShadow(icon, 28);
            li.recycle();
            RecommendStat statInfo = new RecommendStat(title, iconBmp, piUri, packageName);
            // The constructor stores packageName in downloadUri, so the package name is set
            // separately from pkg.
            statInfo.packageName = pkg;
            // The entry only waits in the queue. addPendingRecommendAppsIfNecessary moves it into
            // the folder.
            RecommendManager.getPendingQueue(this.this$0).add(statInfo);
            Log.d("RecommendManager", "pending onImageLoadingComplete: " + statInfo.title);
            return;
        }
        Log.d("RecommendManager", "onLoadingComplete : mRecommendFolder is null.");
    }

    public void onClearPendingQueue() {
        RecommendManager.getPendingQueue(this.this$0).clear();
    }

    public void onAddPendingRecommendAppsIfNecessary(boolean clearAll) {
        // Pending apps are added before impressions are reported, so reports cover what was just
        // placed.
        this.this$0.addPendingRecommendAppsIfNecessary(clearAll);
        this.this$0.reportImpressionUri();
    }
}
