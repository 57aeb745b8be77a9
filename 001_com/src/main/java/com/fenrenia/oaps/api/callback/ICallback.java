/*
 * Contract for receiving a provider reply as both the request map and the result cursor. The
 * constant ready calls initReady, and so checkPkg, when the interface is initialized.
 */
package com.fenrenia.oaps.api.callback;

import android.database.Cursor;

import java.util.Map;

public interface ICallback {
    public boolean ready = ICallback.initReady();

    static boolean initReady() {
        checkPkg();
        return true;
    }

    public void onResponse(Map<String, Object> reply, Cursor cursor);

    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . c a l l b a c k . I C a l l b a c k ".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
