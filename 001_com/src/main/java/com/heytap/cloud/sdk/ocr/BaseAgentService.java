/*
 * Base for a bound Android service that other apps reach through a Messenger. onCreate starts a
 * sync HandlerThread and an async HandlerThread, then calls the subclass's init. init must assign
 * mMessenger before the first bind, because onBind reads it. MessengerHandler routes each incoming
 * message by arg1 to the async or sync handler, and subclasses answer callers with returnMsg.
 * onDestroy quits both threads.
 */
package com.heytap.cloud.sdk.ocr;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.Constants.MessagerConstants;
import com.heytap.cloud.sdk.utils.StaticHandler;

/**
 * AgentForOcr Service 基类
 *
 */
public abstract class BaseAgentService extends Service {
    private static final String TAG = "BaseAgentService";
    /**
     * Returned by getJsonParseBatchSize unless a subclass overrides it.
     */
    private static final int DEFAULT_JSON_PARSE_BATCH_SIZE = 500;
    protected Messenger mMessenger;
    /**
     * Built from mMessenger on the first bind and returned unchanged for every later bind.
     */
    private IBinder mBinder;
    protected Handler mHandler;
    /** 同步线程 */
    protected HandlerThread mSyncThread;
    /** 异步线程 */
    protected HandlerThread mAsyncThread;

    static {
        checkPkg();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CloudLogUtils.d(TAG, "onCreate ");
        // 同步线程初始化
        mSyncThread = new HandlerThread("cloud_ocr_sync_thread");
        mSyncThread.start();
        // 异步线程初始化
        mAsyncThread = new HandlerThread("cloud_ocr_async_thread");
        mAsyncThread.start();
        // Runs last so the subclass can create handlers on the loopers of both threads, which are
        // already started.
        init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            CloudLogUtils.i(TAG, "onBind ");
            mBinder = mMessenger.getBinder();
        }
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloudLogUtils.i(TAG, "onDestroy");
        if (mSyncThread != null) {
            // quitSafely lets messages already due be handled, then drops any posted for a later
            // time.
            mSyncThread.quitSafely();
        }
        if (mAsyncThread != null) {
            mAsyncThread.quitSafely();
        }
    }

    protected abstract void init();

    /**
     * 登陆
     *
     * @param account 账号
     */
    protected abstract void onAccountLogin(Account account);

    /**
     * 退出
     *
     * @param clearData  是否清空数据
     * @param oldAccount 老的账号
     */
    protected abstract void onAccountLogout(boolean clearData, Account oldAccount);

    /**
     * 取消任务
     *
     * @param account 账号
     */
    protected abstract void cancel(Account account);

    /**
     * 跨进程通信 message
     *
     */
    protected static class MessengerHandler extends StaticHandler<BaseAgentService> {
        private Handler mAsyncHandler;
        private Handler mSyncHandler;

        static {
            checkPkg();
        }

        /**
         * The looper decides which thread receives incoming messages; asyncHandler and syncHandler
         * get forwarded copies.
         */
        public MessengerHandler(BaseAgentService agentService, Looper looper, Handler asyncHandler, Handler syncHandler) {
            super(agentService, looper);
            mAsyncHandler = asyncHandler;
            mSyncHandler = syncHandler;
        }

        @Override
        protected void handleMessage(Message msg, BaseAgentService executor) {
            CloudLogUtils.d(TAG, "MessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
            // Routing uses arg1, not what; a message whose arg1 is neither ASYNC nor SYNC is
            // dropped without a reply.
            switch (msg.arg1) {
                // 异步
                case MessagerConstants.ASYNC:
                    // The message is copied with Message.obtain because Android recycles the
                    // original once handleMessage returns.
                    mAsyncHandler.sendMessage(Message.obtain(msg));
                    break;
                // 同步
                case MessagerConstants.SYNC:
                    mSyncHandler.sendMessage(Message.obtain(msg));
                    break;
                default:
                    break;
            }
        }

        /**
         * 类名无法解析时退出进程
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . B a s e A g e n t S e r v i c e $ M e s s e n g e r H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    protected void returnMsg(Messenger messenger, int type, Bundle data, boolean success) {
        CloudLogUtils.i(TAG, "returnMsg what = " + type);
        if (messenger == null) {
            // A missing reply channel is logged and the reply is dropped, with no exception.
            CloudLogUtils.e(TAG, "returnMsg messenger is null, cloud app send message must has some problem!");
            return;
        }
        // The reply's what echoes type, and arg1 flags failure. For example, returnMsg(m, 5, b,
        // false) sends what=5 and arg1=1, while a success sends arg1=0.
        Message msg = Message.obtain(null, type, !success ? 1 : 0, 0);
        msg.setData(data);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            // A failed send, for example because the caller's process has died, is only logged.
            CloudLogUtils.e(TAG, "returnMsg messenger.send get exception: " + e.getMessage());
        }
    }

    /**
     * 获取批量解析JSON的大小<br>
     * 子类可以复写此方法，定制合适的JSON解析大小
     *
     * @return 批量解析JSON的大小
     */
    protected int getJsonParseBatchSize() {
        return DEFAULT_JSON_PARSE_BATCH_SIZE;
    }

    /**
     * 获取功能模块名，并用于区分子类（OCR/DICT/CLUSTER）
     *
     * @return 功能模块名
     */
    protected abstract String getModuleName();

    /**
     * 类名无法解析时退出进程
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . B a s e A g e n t S e r v i c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
