/*
 * Wraps a SessionItem to be saved, together with an optional sync callback from SessionManager.
 * The item is fixed at construction. The callback stays null until setSyncCallback is called, so
 * code that reads getSyncCallback must allow for null.
 */
package com.heytap.iflow.business.login.request;

import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.business.login.been.SessionItem;

public class SessionSaveTransition {
    private final SessionItem mSessionItem;
    private SessionManager.ISaveSessionSyncCallback mSyncCallback;

    static {
        checkPkg();
    }

    public SessionSaveTransition(SessionItem item) {
        mSessionItem = item;
    }

    /**
     * Returns the same item that was passed in, not a copy, so changes made through it affect that
     * object.
     */
    public SessionItem getSessionItem() {
        return mSessionItem;
    }

    public SessionManager.ISaveSessionSyncCallback getSyncCallback() {
        return mSyncCallback;
    }

    public void setSyncCallback(SessionManager.ISaveSessionSyncCallback callback) {
        mSyncCallback = callback;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . S e s s i o n S a v e T r a n s i t i o n "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
