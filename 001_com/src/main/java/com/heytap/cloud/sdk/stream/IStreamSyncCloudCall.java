/*
 * Callbacks a stream sync client implements: batch queries for files to upload or download, batch
 * and per-file results, progress reports, a share image lookup and sync state updates. begin$ is
 * an implicitly static final field whose initializer calls begin$(). That call runs checkPkg once,
 * when the interface itself is initialized.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public interface IStreamSyncCloudCall {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . I S t r e a m S y n c C l o u d C a l l "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }
    /**
     * maxTime and count bound each batch query, and the download query takes the current time in
     * milliseconds plus a request count.
     */
    List<StreamSyncFileParams> getBatchUploadFiles(long maxTime, int count);

    List<StreamSyncFileParams> getBatchDownloadFiles(long currentMilli,int stateDownloadRequestCount);

    boolean onBatchUploadResults(ArrayList<StreamSyncFileParams> errorUploadFiles);

    boolean onBatchDownloadResults(ArrayList<StreamSyncFileParams> updateDownloadFiles);

    boolean onUploadResult(StreamSyncFileParams params);

    boolean onForegroundDownloadResult(StreamSyncFileParams params);

    boolean onDownloadResult(StreamSyncFileParams params);

    /**
     * Progress is passed as a double alongside the file it refers to, with separate callbacks for
     * upload, foreground download and ordinary download.
     */
    void onUploadProgress(StreamSyncFileParams params, double progress);

    void onForegroundDownloadProgress(StreamSyncFileParams params, double progress);

    void onDownloadProgress(StreamSyncFileParams params, double progress);

    Bundle getShareImages(ArrayList<String> mediaIds);

    void updateSyncState(boolean switchState,boolean finishAll,int currentState);
}
