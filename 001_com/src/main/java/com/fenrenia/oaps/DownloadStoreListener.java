/*
 * Bridges storage events to DownloadStore's pending-key tracking and runs on the thread that
 * performed the write. Inserts and changes pass the new info so its status decides whether the key
 * is pending. Deletes pass null so the key is dropped.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

class DownloadStoreListener implements StorageListener {

    final DownloadStore manager;

    DownloadStoreListener(DownloadStore manager) {

        this.manager = manager;
    }

    @Override
    public void onInsert(String key, DownloadInfo info) {

        manager.updatePending(key, info);
    }

    @Override
    public void onInsertAll(Map<String, DownloadInfo> infos) {

        manager.updatePendingAll(infos);
    }

    @Override
    public void onChange2(String key, DownloadInfo info) {

        manager.updatePending(key, info);
    }

    @Override
    public void onChangeAll(Map<String, DownloadInfo> infos) {

        manager.updatePendingAll(infos);
    }

    @Override
    public void onDelete(String key, DownloadInfo info) {

        manager.updatePending(key, null);
    }

    @Override
    public void onDeleteAll(Map<String, DownloadInfo> infos) {

        // updatePendingAll treats a null value as removal. Each deleted key is therefore mapped to
        // null rather than to its last info, which might still show a started status.
        Map<String, DownloadInfo> values = new HashMap<String, DownloadInfo>();
        if (null != infos && !infos.isEmpty()) {
            for (String key : infos.keySet()) {
                values.put(key, null);
            }
        }
        manager.updatePendingAll(values);
    }
}
