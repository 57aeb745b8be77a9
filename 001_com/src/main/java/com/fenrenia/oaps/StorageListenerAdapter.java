/*
 * Acts as NotifyingStorage's notifier. It turns each event into a numeric code, 1 to 3 for
 * single-key events and 4 to 6 for bulk ones, and passes it to the owner's notifyListeners or
 * notifyMapListeners. These literals must match NotifyingStorage's code constants.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

class StorageListenerAdapter implements StorageListener {

    final NotifyingStorage owner;

    StorageListenerAdapter(NotifyingStorage owner) {

        this.owner = owner;
    }

    @Override
    public void onInsert(String key, DownloadInfo info) {

        this.owner.notifyListeners(key, info, 1);
    }

    @Override
    public void onInsertAll(Map<String, DownloadInfo> infos) {

        this.owner.notifyMapListeners(infos, 4);
    }

    @Override
    public void onChange2(String key, DownloadInfo info) {

        this.owner.notifyListeners(key, info, 2);
    }

    @Override
    public void onChangeAll(Map<String, DownloadInfo> infos) {

        this.owner.notifyMapListeners(infos, 5);
    }

    @Override
    public void onDelete(String key, DownloadInfo info) {

        this.owner.notifyListeners(key, info, 3);
    }

    @Override
    public void onDeleteAll(Map<String, DownloadInfo> infos) {

        this.owner.notifyMapListeners(infos, 6);
    }

}
