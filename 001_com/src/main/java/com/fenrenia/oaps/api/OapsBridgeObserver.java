/*
 * Waits for a change notification on one response uri, then queries that uri through
 * ProviderHelper.queryUri with the stored params, hands the result to the callback and unregisters
 * itself. Every instance delivers on one shared background Handler from getCallbackHandler, and it
 * only fires once registered with the content resolver.
 */
package com.fenrenia.oaps.api;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.ProviderHelper;

import java.util.Map;

/**
 * Observes the response uri, delivers the result to the callback and then unregisters itself.
 */
public class OapsBridgeObserver extends ContentObserver {

    private Context context = null;
    private ICallback callback = null;
    private Map<String, Object> params = null;
    private Uri uri = null;

    public OapsBridgeObserver(Context context, Map<String, Object> params, ICallback callback, Uri uri) {
        super(getCallbackHandler());
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.uri = uri;
    }

    /**
     * Notifications without a uri are passed to the two-argument form using the stored uri, so the
     * callback still runs; with no stored uri the observer only unregisters.
     */
    @Override
    public void onChange(boolean selfChange) {
        if (null != this.uri)
            this.onChange(selfChange, this.uri);
        else if (null != this.context) {
            this.context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Only a change on exactly the stored uri is handled, and other uris leave the observer
        // registered. Unregistering after the callback makes delivery one-shot; with a null
        // context nothing is delivered or unregistered.
        if (null != this.uri && this.uri.equals(uri)) {
            if (null != this.context) {
                if (null != this.callback) {
                    this.callback.onResponse(this.params, ProviderHelper.queryUri(this.context, this.params, uri));
                }
                this.context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    private static HandlerThread handlerThread = null;
    private static Handler handler = null;
    private static final Object lock = new Object();

    /**
     * Returns the shared callback handler, restarting its thread if it is not alive.
     */
    protected static Handler getCallbackHandler() {
        // The lock makes concurrent callers share one thread, and a thread that has stopped is
        // replaced with a new thread and handler, so no observer gets a handler whose looper has
        // ended.
        synchronized (lock) {
            if (null == handlerThread || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("oaps_callback");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
            return handler;
        }
    }


    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . O a p s B r i d g e O b s e r v e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
