/*
 * Callbacks for storage events: single-key insert, change and delete, plus bulk forms of each that
 * take a map from key to info.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

public interface StorageListener {

    public void onInsert(String key, DownloadInfo info);

    public void onInsertAll(Map<String, DownloadInfo> infos);

    public void onChange2(String key, DownloadInfo info);

    public void onChangeAll(Map<String, DownloadInfo> infos);

    public void onDelete(String key, DownloadInfo info);

    public void onDeleteAll(Map<String, DownloadInfo> infos);
}
