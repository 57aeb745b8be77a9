/*
 * Handler that reaches its target only through a WeakReference, so pending messages do not keep
 * the target reachable. handleMessage drops a message with a warning once the target has been
 * collected. Otherwise it passes the message and the live target to the two-argument hook that
 * subclasses override, then to Handler's own handleMessage.
 */
package com.heytap.cloud.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.lang.ref.WeakReference;

/**
 * 静态handler. 避免使用非静态的handler导致泄漏
 *
 */
public class StaticHandler<T> extends Handler {

    private static final String TAG = "StaticHandler";
    protected WeakReference<T> ref;

    static {
        checkPkg();
    }

    public StaticHandler(T ref) {
        this.ref = new WeakReference<T>(ref);
    }

    /**
     * Delivers messages on the given Looper instead of the constructing thread's.
     */
    public StaticHandler(T ref, Looper looper) {
        super(looper);
        this.ref = new WeakReference<T>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        // The target is fetched once per message, so it stays strongly held for the length of the
        // callback.
        T t = ref.get();
        if (t == null) {
            CloudLogUtils.w(TAG, "ref.get is null.");
            return;
        }
        handleMessage(msg, t);
        super.handleMessage(msg);
    }

    protected void handleMessage(Message msg, T t) {//do nothing， inherit it if you have task.

    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . S t a t i c H a n d l e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
