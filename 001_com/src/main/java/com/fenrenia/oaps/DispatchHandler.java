/*
 * Runs on the looper given at construction, which is the main looper when AsyncStorageListener
 * builds it. Each queued message becomes a call on the owner: arg1 picks insert, change or delete,
 * and whether obj is a Map or a KeyedInfo picks the bulk or the single-key handler.
 */
package com.fenrenia.oaps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

class DispatchHandler extends Handler {

    /**
     * Holds the listener strongly, so it stays reachable while its messages wait in the queue.
     */
    final AsyncStorageListener owner;

    DispatchHandler(AsyncStorageListener owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object obj = msg.obj;
        int type = msg.arg1;
        // 0 = insert, 1 = change, 2 = delete
        switch (type) {
            case 0:
                // A Map payload came from an on*All callback. Any other object type, including
                // null, leads to no call at all.
                if (obj instanceof Map) {
                    owner.handleInsertAll((Map) obj);
                } else if (obj instanceof AsyncStorageListener.KeyedInfo) {
                    AsyncStorageListener.KeyedInfo info = (AsyncStorageListener.KeyedInfo) obj;
                    owner.handleInsert(info.key, info.info);
                }
                break;
            case 1:
                if (obj instanceof Map) {
                    owner.handleChangeAll((Map) obj);
                } else if (obj instanceof AsyncStorageListener.KeyedInfo) {
                    AsyncStorageListener.KeyedInfo info = (AsyncStorageListener.KeyedInfo) obj;
                    owner.handleChange(info.key, info.info);
                }
                break;
            case 2:
                if (obj instanceof Map) {
                    owner.handleDeleteAll((Map) obj);
                } else if (obj instanceof AsyncStorageListener.KeyedInfo) {
                    AsyncStorageListener.KeyedInfo info = (AsyncStorageListener.KeyedInfo) obj;
                    owner.handleDelete(info.key, info.info);
                }
                break;
            // Messages with an unknown kind are dropped silently.
            default:
                break;
        }
    }
}
