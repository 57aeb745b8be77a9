/*
 * Passes a query response to the download callback first and then to an optional second listener.
 * When no second listener is set, the cursor is closed here once the download callback returns, so
 * that callback must not keep using the cursor afterwards.
 */
package com.fenrenia.oaps;

import android.database.Cursor;

import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.api.download.DownloadCallback;

import java.util.Map;

final class ForwardingCallback extends Callback {

    final DownloadCallback downloadCallback;
    final ICallback listener;

    ForwardingCallback(DownloadCallback cb, ICallback listener) {
        this.downloadCallback = cb;
        this.listener = listener;
    }

    @Override
    public void onResponse(Map<String, Object> keys, Cursor cursor) {
        downloadCallback.onResponse(keys, cursor);
        if (listener != null) {
            listener.onResponse(keys, cursor);
        } else {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Response response) {
    }
}
