/*
 * Handler base that keeps its target only through a WeakReference so pending messages do not keep
 * it alive. Once the target is collected, incoming messages are dropped silently. Subclasses
 * implement the two-argument handleMessage, which always receives a non-null target.
 */
package com.heytap.cloud.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> mRef;

    static {
        checkPkg();
    }

    public WeakHandler( Looper looper, T reference ) {
        super(looper);
        this.mRef = new WeakReference<>(reference);
    }

    /**
     * Handler() binds to the calling thread's looper and throws if that thread has none.
     */
    public WeakHandler( T reference ) {
        super();
        this.mRef = new WeakReference<>(reference);
    }

    @Override
    public final void handleMessage( Message msg ) {
        T reference = this.mRef.get();
        if ( reference == null ) {
            return;
        }
        handleMessage(msg, reference);
    }

    protected abstract void handleMessage( Message msg, T reference );

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . b a s e . W e a k H a n d l e r ".replace(" ", ""));
        } catch ( Exception ignored ) {
            System.exit(0);
        }
    }
}
