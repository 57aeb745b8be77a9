package com.fenrenia.oaps;

import android.database.Cursor;

import com.fenrenia.oaps.api.callback.ICallback;

import java.util.Map;

/**
 * Taken when the caller gives no callback: the answer is not read, its cursor is closed.
 */
public class DefaultCallback implements ICallback {
    @Override
    public void onResponse(Map<String, Object> reply, Cursor cursor) {
        // The cursor may be null or already closed here; either case is skipped.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
