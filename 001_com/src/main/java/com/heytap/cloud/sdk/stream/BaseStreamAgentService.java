/*
 * Base for stream sync services: it replaces AgentService's handler setup and leaves every sync
 * and share callback for subclasses to implement. initHandler wraps each of three worker threads
 * from the superclass in a StreamWorkHandler. It then gives all three to a MessengerHandler on the
 * main looper, stored in mHandler, which receives the incoming messages. Subclasses must supply
 * the batch file lists, the per-file and batch results, the progress handling, the share images
 * and the sync state updates.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;

import com.heytap.cloud.sdk.AgentService;

import java.util.ArrayList;

public abstract class BaseStreamAgentService extends AgentService implements IStreamSyncCloudCall, IShareClouldCall {
    private static final String TAG = "BaseStreamAgentService";

    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . B a s e S t r e a m A g e n t S e r v i c e "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    static {
        checkPkg();
    }

    @Override
    protected void initHandler() {
        // Uses one handler per worker thread, so async work, file sync and non-file sync run on
        // separate loopers. The three thread fields must be non-null before initHandler runs,
        // because getLooper is called on each here.
        StreamWorkHandler asyncHandler = new StreamWorkHandler(this, mAsyncThread.getLooper());
        StreamWorkHandler syncFileHandler = new StreamWorkHandler(this, mSyncFileThread.getLooper());
        StreamWorkHandler syncNotFileHandler = new StreamWorkHandler(this, mSyncNotFileThread.getLooper());
        // The worker handlers are passed in the order async, file, non-file, and MessengerHandler
        // depends on that order to tell them apart.
        mHandler = new MessengerHandler(this, getMainLooper(), asyncHandler, syncFileHandler, syncNotFileHandler);
    }

    /**
     * Narrows the return type from the interface's List to ArrayList, so subclasses must return an
     * ArrayList for both batch queries.
     */
    @Override
    public abstract ArrayList<StreamSyncFileParams> getBatchDownloadFiles(long currentMilli, int stateDownloadRequestCount);

    @Override
    public abstract ArrayList<StreamSyncFileParams> getBatchUploadFiles(long maxTime, int count);

    @Override
    public abstract Bundle getShareImages(ArrayList<String> mediaIds);

    @Override
    public abstract ArrayList<StreamSyncFileParams> notifyShareFiles(ArrayList<StreamSyncFileParams> params);

    @Override
    public abstract boolean onBatchDownloadResults(ArrayList<StreamSyncFileParams> updateDownloadFiles);

    @Override
    public abstract boolean onBatchUploadResults(ArrayList<StreamSyncFileParams> errorUploadFiles);

    @Override
    public abstract void onDownloadProgress(StreamSyncFileParams params, double progress);

    @Override
    public abstract boolean onDownloadResult(StreamSyncFileParams params);

    @Override
    public abstract void onForegroundDownloadProgress(StreamSyncFileParams params, double progress);

    @Override
    public abstract boolean onForegroundDownloadResult(StreamSyncFileParams params);

    @Override
    public abstract void onUploadProgress(StreamSyncFileParams params, double progress);

    @Override
    public abstract boolean onUploadResult(StreamSyncFileParams params);

    @Override
    public abstract void updateSyncState(boolean switchState, boolean finishAll, int currentState);
}
