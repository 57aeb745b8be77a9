/*
 * Process-wide singleton on the calling side. It binds to the service that answers the upload
 * action in the app's own package and forwards tasks to it. notifyTask first makes sure a binding
 * exists, waiting up to 18 seconds for the connection, then calls execute synchronously.
 * CloudConnectionHooker sets and clears mRemoteAgent and mIsServiceConnected under
 * mServiceConnectLock and wakes any waiting thread. shutdown unbinds and resets that state, so the
 * next task binds again.
 */
package com.heytap.statistics.upload.stream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.heytap.statistics.helper.IntentHelper;
import com.heytap.statistics.util.LogUtil;

import java.util.Map;

public class StreamRemoteManager implements IStreamRemoteCall {
    /**
     * The intent is limited to this app's package and then made explicit before binding.
     */
    private static final String ACTION_REMOTE_HABIT_ANALYSIS_SERVICE = "com.heytap.statistics.v2.upload.action";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StreamRemoteManager sInstance;

    /**
     * 是否连接远程服务
     */
    private volatile boolean mIsServiceConnected;

    /**
     * 服务连接锁
     */
    private final Object mServiceConnectLock = new Object();

    /**
     * 调用远程AIDL
     */
    private IStreamRemoteAidl mRemoteAgent;

    /**
     * context
     */
    private Context mContext;

    /**
     * Non-null only after bindService has accepted this connection. shutdown relies on it to know
     * whether there is anything to unbind.
     */
    private CloudConnectionHooker mConnectionHooker;

    /**
     * 重试间隔时间
     */
    private static final int SERVICE_CONNECT_RETRY_DURATION = 3 * 1000;

    /**
     * 重试次数
     */
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;

    private static final String TAG = "StreamRemoteManager";

    static {
        checkPkg();
    }

    private StreamRemoteManager(Context context) {
        // Keeps only the application context, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used. Later calls return the same instance and ignore their
     * argument.
     */
    public static StreamRemoteManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StreamRemoteManager.class) {
                if (sInstance == null) {
                    sInstance = new StreamRemoteManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 通知远程服务端执行任务
     *
     * @param taskType 任务类型
     * @param params   参数
     */
    @Override
    public void notifyTask(int taskType, Map params) {
        // May block the calling thread while the service connects.
        bindSyncServiceBlock();
        // A local copy, so a disconnect that nulls the field after this check cannot cause a
        // NullPointerException in the call.
        IStreamRemoteAidl remoteAgent = mRemoteAgent;
        if (remoteAgent == null) {
            LogUtil.e(TAG, "mRemoteAgent is null");
            return;
        }
        try {
            // The router name is always null, which UploadService ignores. Any failure, such as a
            // dead binder, is logged and the task is dropped without a retry.
            remoteAgent.execute(null, taskType, params);
        } catch (Exception e) {
            LogUtil.e(TAG, String.format("notifyTask call failed. error = %s", Log.getStackTraceString(e)));
        }
    }

    /**
     * Does nothing when no connection is recorded. Errors from unbindService are logged, not
     * rethrown.
     */
    public void shutdown() {
        try {
            synchronized (mServiceConnectLock) {
                if (mConnectionHooker != null) {
                    mContext.unbindService(mConnectionHooker);
                    mConnectionHooker = null;
                    mIsServiceConnected = false;
                    mRemoteAgent = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "shutDown failed. error = " + e.getMessage());
        }
    }

    /**
     * Synchronized on this, so concurrent notifyTask calls run one bind attempt at a time.
     * Callbacks use the separate mServiceConnectLock, so they can still update state while this
     * method holds its monitor.
     */
    private synchronized void bindSyncServiceBlock() {
        if (mRemoteAgent == null || mConnectionHooker == null) {
            LogUtil.d(TAG, "mAgentService is null, start bind.");
            // A hooker left by a disconnect is unbound before the new one replaces it.
            shutdown();
            CloudConnectionHooker connectionHooker = new CloudConnectionHooker();
            Intent intent = new Intent(ACTION_REMOTE_HABIT_ANALYSIS_SERVICE);
            intent.setPackage(mContext.getPackageName());
            // A null intent, like a refused bind, ends the attempt with mRemoteAgent still null.
            // notifyTask then logs and returns.
            intent = IntentHelper.createExplicitFromImplicitIntent(mContext, intent);
            if (intent == null || !mContext.bindService(intent, connectionHooker, Context.BIND_AUTO_CREATE)) {
                LogUtil.e(TAG, "bindSyncServiceBlock failed !");
                return;
            }
            LogUtil.i(TAG, "bindSyncServiceBlock success !");
            // Stored only after a successful bindService, so a failed attempt leaves this null and
            // the next call tries again.
            mConnectionHooker = connectionHooker;

            int retryTimes = 0;
            // The waits grow as 3000, 6000 and 9000 ms, at most 18000 ms in total. The loop
            // rechecks the flag after each wake-up and stops as soon as onServiceConnected has set
            // it.
            while (retryTimes < SERVICE_CONNECT_RETRY_TIMES && !mIsServiceConnected) {
                retryTimes++;
                synchronized (mServiceConnectLock) {
                    try {
                        // wait releases mServiceConnectLock, which lets onServiceConnected take
                        // the lock and call notifyAll.
                        mServiceConnectLock.wait(SERVICE_CONNECT_RETRY_DURATION * retryTimes);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "bindService e:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Lookup-or-exit check for the manager class, run from its static block.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . S t r e a m R e m o t e M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Publishes the remote agent when the service connects and clears it when the service
     * disconnects, waking any thread blocked in bindSyncServiceBlock.
     */
    private final class CloudConnectionHooker implements ServiceConnection {

        static {
            checkPkg();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "onServiceConnected, " + name);
            synchronized (mServiceConnectLock) {
                // Yields the stub itself when the service runs in this process, and otherwise a
                // Proxy.
                mRemoteAgent = IStreamRemoteAidl.Stub.asInterface(service);
                mIsServiceConnected = true;
                mServiceConnectLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "onServiceDisconnected" + name);
            synchronized (mServiceConnectLock) {
                // mConnectionHooker stays set here, but with mRemoteAgent null the next
                // bindSyncServiceBlock unbinds it and binds again.
                mIsServiceConnected = false;
                mRemoteAgent = null;
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . S t r e a m R e m o t e M a n a g e r $ C l o u d C o n n e c t i o n H o o k e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
