/*
 * WeakHandler for Context targets that sets the message bundle's class loader and then forwards to
 * handleMessages. It extends WeakHandler without a type argument, so the reference arrives as
 * Object. It uses the looper-less constructor, so it binds to the creating thread's looper.
 */
package com.heytap.cloud.sdk.base;

import android.content.Context;
import android.os.Message;

public abstract class CloudWeakHandler<T extends Context> extends WeakHandler {

    static {
        checkPkg();
    }

    public CloudWeakHandler(T reference) {
        super(reference);
    }

    @Override
    protected void handleMessage(Message msg, Object reference) {
        if ( msg != null ) {
            // getData creates an empty bundle when none exists; the class loader lets parcelables
            // inside unmarshal with this SDK's classes.
            msg.getData().setClassLoader(getClass().getClassLoader());
        }
        // Called even when msg is null, so handleMessages must cope with null.
        handleMessages(msg);
    }

    protected abstract void handleMessages( Message msg );

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . b a s e . C l o u d W e a k H a n d l e r ".replace(" ", ""));
        } catch ( Exception ignored ) {
            System.exit(0);
        }
    }
}
