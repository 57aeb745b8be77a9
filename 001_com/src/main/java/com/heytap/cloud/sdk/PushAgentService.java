/*
 * Base service that receives push payloads from another process through a Messenger. onCreate
 * starts a background HandlerThread, then calls initHandler and wraps the resulting handler in a
 * Messenger. onBind hands out that Messenger's binder, created once and then reused. Messages
 * whose what equals the push-transparent id have their string payload passed to the subclass's
 * onPushDataTransparent on the handler's looper. onDestroy quits the background thread, while the
 * default handler runs on the main looper.
 */
package com.heytap.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.Constants.MessagerConstants;
import com.heytap.cloud.sdk.utils.StaticHandler;

public abstract class PushAgentService extends Service {
    private static final String TAG = "PushAgentService";

    /**
     * Started in onCreate before initHandler runs, so an overriding initHandler can build its
     * handler on this thread's looper.
     */
    protected HandlerThread mAsyncThread;

    protected Handler mHandler;

    /**
     * Created in onCreate only when initHandler has set mHandler; onBind reads its binder.
     */
    private Messenger mMessenger;

    /**
     * Cached on first bind so every later bind returns the same binder.
     */
    private IBinder mBinder;

    static {
        checkPkg();
    }

    /**
     * Receives the string stored under key_push_transparent_data, which is null if the bundle
     * lacks that key.
     */
    protected abstract void onPushDataTransparent(String data);

    public PushAgentService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CloudLogUtils.d(TAG, "onCreate");
        // The thread must be started before initHandler so that its looper already exists if a
        // subclass uses it.
        mAsyncThread = new HandlerThread("cloud_async_thread");
        mAsyncThread.start();
        initHandler();
        if (mHandler != null) {
            mMessenger = new Messenger(mHandler);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            CloudLogUtils.i(TAG, "onBind");
            mBinder = mMessenger.getBinder();
        }
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloudLogUtils.i(TAG, "onDestroy");
        if (mAsyncThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops.
            mAsyncThread.quitSafely();
        }
    }

    protected void initHandler() {
        // The default handler is tied to the main looper, not to mAsyncThread.
        mHandler = new PushMessengerHandler(this, getMainLooper());
    }

    /**
     * StaticHandler hands the service given here into handleMessage along with each message.
     */
    protected static class PushMessengerHandler extends StaticHandler<PushAgentService> {

        static {
            checkPkg();
        }

        public PushMessengerHandler(PushAgentService service, Looper looper) {
            super(service, looper);
        }

        @Override
        protected void handleMessage(Message msg, PushAgentService service) {
            CloudLogUtils.d(TAG, "PushMessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
            Bundle extras = msg.getData();
            // Sets the class loader so values in the bundle unmarshal with this SDK's classes.
            extras.setClassLoader(this.getClass().getClassLoader());

            // arg1 is only logged; dispatch depends on what alone.
            int msgType = msg.arg1;
            CloudLogUtils.d(TAG, "handleMessage() msg id = " + msg.what + ", msgType = " + msgType);

            // Messages with any other what value are logged and then ignored.
            if (msg.what == MessagerConstants.METHOD_ID_PUSH_TRANSPARENT) {
                String pushData = extras.getString("key_push_transparent_data");
                service.onPushDataTransparent(pushData);
                CloudLogUtils.d(TAG, "handleMessage  onPushDataTransparent end");
            }
        }

        public static void checkPkg() {
            try {
                // Strips the spaces from the name and loads that class; if the lookup throws, the
                // whole process exits.
                Class.forName("c o m . h e y t a p . c l o u d . s d k . P u s h A g e n t S e r v i c e $ P u s h M e s s e n g e r H a n d l e r ".replace(" ", ""));
            } catch ( Exception ignored ) {
                System.exit(0);
            }
        }
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . P u s h A g e n t S e r v i c e ".replace(" ", ""));
        } catch ( Exception ignored ) {
            System.exit(0);
        }
    }
}
