/*
 * Forwards Handler messages to a callback held only through a WeakReference, so a Handler built
 * with this delegate does not keep the callback, or whatever owns it, reachable.
 */
package com.heytap.iflow.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageLoopDelegate implements Handler.Callback {

    private final WeakReference<Handler.Callback> mCallbackRef;

    static {
        checkPkg();
    }

    public MessageLoopDelegate(Handler.Callback callback) {
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once the callback has been collected, the message is reported as unhandled, so Handler
        // falls back to its own handleMessage.
        Handler.Callback callback = mCallbackRef.get();
        if (callback != null) {
            return callback.handleMessage(msg);
        }
        return false;
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . M e s s a g e L o o p D e l e g a t e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
