/*
 * A Handler that holds its target only through a WeakReference, so queued messages do not keep the
 * target alive; subclasses override the two-argument handleMessage.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class StaticHandler<T> extends Handler {
    private static final String TAG = "StaticHandler";
    protected WeakReference<T> mRef;

    public StaticHandler(T ref) {
        this.mRef = new WeakReference<>(ref);
    }

    public StaticHandler(T ref, Looper looper) {
        super(looper);
        this.mRef = new WeakReference<>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = this.mRef.get();
        // Messages that arrive after the target was collected are dropped with a warning.
        if (ref == null) {
            DebugLog.w(TAG, "mRef.get is null.");
            return;
        }
        handleMessage(msg, ref);
        super.handleMessage(msg);
    }

    protected void handleMessage(Message msg, T ref) {
    }
}
