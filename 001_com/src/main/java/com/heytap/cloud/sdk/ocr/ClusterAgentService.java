/*
 * Routes cluster backup, recovery and gallery-attribute requests that arrive as Messenger messages
 * to eight abstract hooks, which a subclass implements. init builds one ClusterWorkHandler on each
 * of the two inherited worker-thread loopers, then gives both, with the main looper, to a
 * MessengerHandler that mMessenger wraps. Each work handler unpacks the request Bundle and an
 * optional account, and calls the hook that msg.what selects. It stores the hook's boolean under
 * sync_result and answers through returnMsg only when arg1 is 1. At load time, static blocks in
 * the class and in its handler look each class up by name and end the process if the lookup
 * throws.
 */
package com.heytap.cloud.sdk.ocr;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.Constants.MessagerConstants;
import com.heytap.cloud.sdk.utils.StaticHandler;

/**
 * 代表Cluster相关处理业务
 *
 */
public abstract class ClusterAgentService extends BaseAgentService {

    /**
     * Shared by the outer class and the static nested handler, which has no instance of its own to
     * hold a tag.
     */
    private static String TAG = "ClusterAgentService";

    /**
     * Both work handlers point at this same service, so hook implementations can run on either
     * worker thread; init only builds them and does not choose between them.
     */
    @Override
    protected void init() {
        ClusterWorkHandler asyncWorkHandler = new ClusterWorkHandler(this, mAsyncThread.getLooper());
        ClusterWorkHandler syncWorkHandler = new ClusterWorkHandler(this, mSyncThread.getLooper());

        // The Messenger wraps mHandler, so mHandler has to be assigned first; swapping these two
        // lines would wrap a null handler.
        mHandler = new MessengerHandler(this, getMainLooper(), asyncWorkHandler, syncWorkHandler);
        mMessenger = new Messenger(mHandler);
    }

    //---------------------------抽象方法（开始，子类需要实现）-------------------------------//

    /**
     * 开始Cluster数据恢复
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean onClusterRecoveryStart(Bundle bundle, Account account, Bundle result);

    /**
     * 处理服务器下发的Cluster恢复数据
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean processClusterRecoveryDataFromServer(Bundle bundle, Account account, Bundle result);

    /**
     * Cluster数据恢复结束
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean onClusterRecoveryEnd(Bundle bundle, Account account, Bundle result);

    /**
     * 开始进行备份之前，需要做的准备工作
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean onClusterBackupStart(Bundle bundle, Account account, Bundle result);

    /**
     * 处理本地需要备份的Cluster数据
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean processLocalClusterBackupData(Bundle bundle, Account account, Bundle result);

    /**
     * 备份完成的通知
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean onClusterBackupEnd(Bundle bundle, Account account, Bundle result);

    /**
     * 获取相册的设置信息
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean getGalleryAttr(Bundle bundle, Account account, Bundle result);

    /**
     * 设置Gallery中的属性
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @param result  结果数据
     * @return 是否处理成功
     */
    protected abstract boolean setGalleryAttr(Bundle bundle, Account account, Bundle result);

    //---------------------------抽象方法（结束）-------------------------------//

    protected static class ClusterWorkHandler extends StaticHandler<ClusterAgentService> {

        /**
         * The service and looper are passed to StaticHandler; handleMessage below receives the
         * service as its second argument and runs on this looper's thread.
         */
        public ClusterWorkHandler(ClusterAgentService cluster, Looper looper) {
            super(cluster, looper);
        }

        /**
         * Every recognised request gets a fresh result Bundle. The eight cluster hooks fill it and
         * get their return value added under sync_result, while login, logout, cancel and unknown
         * codes leave it empty. For example, what = METHOD_ID_CLUSTER_BACKUP_END with arg1 = 1
         * calls onClusterBackupEnd and replies with the hook's keys plus sync_result.
         */
        protected void handleMessage(Message msg, ClusterAgentService cluster) {
            // The reply target is taken from the message up front, because the reply is sent only
            // after the hook has finished.
            final Messenger replyMessenger = msg.replyTo;
            CloudLogUtils.i(TAG, " === msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1);
            final Bundle bundle = msg.getData();
            // Without this class loader, unparcelling the Account stored under ht_account could
            // fail to find the Account class.
            bundle.setClassLoader(getClass().getClassLoader());
            boolean result = false;
            Bundle resultBundle = new Bundle();

            // When the request has no ht_account entry, account stays null and is still passed on,
            // so every hook and account callback must accept a null account.
            Parcelable parcelable = bundle.getParcelable("ht_account");
            Account account = null;
            if (parcelable != null) {
                account = (Account) parcelable;
            }

            switch (msg.what) {
                case MessagerConstants.METHOD_ID_CLUSTER_RECOVERY_START:
                    resultBundle.clear();
                    result = cluster.onClusterRecoveryStart(bundle, account, resultBundle);
                    // The caller reads success from sync_result in the same Bundle the hook
                    // filled, so hooks should not use that key for their own data.
                    resultBundle.putBoolean("sync_result", result);
                    break;
                case MessagerConstants.METHOD_ID_CLUSTER_RECOVERY_PROCESS_DATA:
                    resultBundle.clear();
                    result = cluster.processClusterRecoveryDataFromServer(bundle, account, resultBundle);
                    resultBundle.putBoolean("sync_result", result);
                    break;
                case MessagerConstants.METHOD_ID_CLUSTER_RECOVERY_END:
                    resultBundle.clear();
                    result = cluster.onClusterRecoveryEnd(bundle, account, resultBundle);
                    resultBundle.putBoolean("sync_result", result);
                    break;
                case MessagerConstants.METHOD_ID_CLUSTER_BACKUP_START:
                    resultBundle.clear();
                    result = cluster.onClusterBackupStart(bundle, account, resultBundle);
                    resultBundle.putBoolean("sync_result", result);
                    break;
                case MessagerConstants.METHOD_ID_CLUSTER_BACKUP_PROCESS_DATA:
                    resultBundle.clear();
                    result = cluster.processLocalClusterBackupData(bundle, account, resultBundle);
                    resultBundle.putBoolean("sync_result", result);
                    break;
                case MessagerConstants.METHOD_ID_CLUSTER_BACKUP_END:
                    resultBundle.clear();
                    result = cluster.onClusterBackupEnd(bundle, account, resultBundle);
                    resultBundle.putBoolean("sync_result", result);
                    break;
                case MessagerConstants.METHOD_ID_CLUSTER_GET_GALLERY_ATTR:
                    resultBundle.clear();
                    result = cluster.getGalleryAttr(bundle, account, resultBundle);
                    resultBundle.putBoolean("sync_result", result);
                    break;
                case MessagerConstants.METHOD_ID_CLUSTER_SET_GALLERY_ATTR:
                    resultBundle.clear();
                    result = cluster.setGalleryAttr(bundle, account, resultBundle);
                    resultBundle.putBoolean("sync_result", result);
                    break;
                // Account and cancel codes return nothing, so any reply for them carries an empty
                // Bundle without sync_result.
                case MessagerConstants.METHOD_ID_ACCOUNT_LOGIN:
                    cluster.onAccountLogin(account);
                    break;
                case MessagerConstants.METHOD_ID_ACCOUNT_LOGOUT:
                    // A logout request that lacks need_delete_data is treated as false, meaning
                    // data is kept.
                    boolean needDelData = bundle.getBoolean("need_delete_data", false);
                    cluster.onAccountLogout(needDelData, account);
                    break;
                case MessagerConstants.METHOD_ID_CANCEL:
                    cluster.cancel(account);
                    break;
            }

            // arg1 is the caller's reply flag: 1 sends the result back to replyTo, and any other
            // value, 0 included, sends nothing.
            if (msg.arg1 == 1) {
                cluster.returnMsg(replyMessenger, msg.what, resultBundle, false);
            }
        }

        static {
            // Runs once when ClusterWorkHandler is first initialised; inside this nested class the
            // unqualified call resolves to its own checkPkg, not the outer one.
            checkPkg();
        }

        /**
         * Removes the spaces from the literal and loads the class of that name. Any Exception from
         * the lookup ends the process with status 0 instead of propagating.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . C l u s t e r A g e n t S e r v i c e $ C l u s t e r W o r k H a n d l e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 类加载时按类名校验自身，失败则退出进程
     */
    static {
        // Runs before any service instance can exist, so a failed lookup stops the process before
        // init is ever reached.
        checkPkg();
    }

    /**
     * Same check as the handler's, using the outer class's spaced name; the two static methods
     * share a name, but each static block calls the one in its own class.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . C l u s t e r A g e n t S e r v i c e".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
