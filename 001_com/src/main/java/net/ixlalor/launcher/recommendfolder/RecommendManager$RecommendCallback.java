package net.ixlalor.launcher.recommendfolder;

import android.graphics.Bitmap;
import android.view.View;

import com.fenrenia.oaps.api.download.DownloadInfo;

/**
 * Callbacks from RecommendManager about download progress, icon loading and the pending
 * recommendation queue.
 */
interface RecommendCallback {
    void onAddPendingRecommendAppsIfNecessary(boolean clearAll);

    void onClearPendingQueue();

    void onDownloadStatusChanged(DownloadInfo downloadInfo, boolean finish);

    void onImageLoadingComplete(String pkg, String title, String piUri, String downloadUri, String url, View view, Bitmap bitmap, boolean finish);
}
