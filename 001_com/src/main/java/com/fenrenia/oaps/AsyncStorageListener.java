/*
 * Moves storage events from whatever thread raised them onto the main thread. Each on* callback
 * wraps its payload with an event kind and queues it as a message. Single-key events use a
 * KeyedInfo, and bulk events use the map itself. DispatchHandler later calls the matching abstract
 * handle* method on the main looper, so subclasses implement only the handle* methods and can
 * update UI state there.
 */
package com.fenrenia.oaps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

public abstract class AsyncStorageListener implements StorageListener {

    /**
     * Event kinds travel in Message.arg1. DispatchHandler switches on the literal values 0, 1 and
     * 2, so these values must stay in step with it.
     */
    private final int insertWhat = 0;
    private final int changeWhat = 1;
    private final int deleteWhat = 2;

    private Handler handler = null;

    /**
     * Pairs a key with its info so that a single-key event fits in one Message.obj.
     */
    static class KeyedInfo {

        String key;
        DownloadInfo info;

        public KeyedInfo(String key, DownloadInfo info) {

            this.key = key;
            this.info = info;
        }
    }

    public AsyncStorageListener() {

        this.handler = new DispatchHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onInsert(String key, DownloadInfo info) {

        post(new KeyedInfo(key, info), insertWhat);
    }

    @Override
    public void onInsertAll(Map<String, DownloadInfo> infos) {

        post(infos, insertWhat);
    }

    @Override
    public void onChange2(String key, DownloadInfo info) {

        post(new KeyedInfo(key, info), changeWhat);
    }

    @Override
    public void onChangeAll(Map<String, DownloadInfo> infos) {

        post(infos, changeWhat);
    }

    @Override
    public void onDelete(String key, DownloadInfo info) {

        post(new KeyedInfo(key, info), deleteWhat);
    }

    @Override
    public void onDeleteAll(Map<String, DownloadInfo> infos) {

        post(infos, deleteWhat);
    }

    private void post(Object obj, int type) {

        // The what code 10000 is fixed and unused by DispatchHandler, which routes only on arg1
        // and on the runtime type of obj.
        Message msg = handler.obtainMessage(10000);
        msg.obj = obj;
        msg.arg1 = type;
        msg.sendToTarget();
    }

    public abstract void handleInsert(String key, DownloadInfo info);

    public abstract void handleInsertAll(Map<String, DownloadInfo> infos);

    public abstract void handleChange(String key, DownloadInfo info);

    public abstract void handleChangeAll(Map<String, DownloadInfo> infos);

    public abstract void handleDelete(String key, DownloadInfo info);

    public abstract void handleDeleteAll(Map<String, DownloadInfo> infos);
}
