/*
 * Routes OCR data-recovery requests sent as Messenger messages to three abstract hooks implemented
 * by a subclass, and to the inherited account-login, logout and cancel calls. init puts an
 * OcrWorkHandler on each of the two inherited worker-thread loopers and gives both, with the main
 * looper, to a MessengerHandler wrapped by mMessenger. The start and process-data hooks return the
 * reply Bundle directly, and createStartResult packs the server and client version fields for the
 * start reply. A reply is sent only when the message's arg1 is 1.
 */
package com.heytap.cloud.sdk.ocr;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.utils.Constants.MessagerConstants;
import com.heytap.cloud.sdk.utils.StaticHandler;

/**
 * OrcAgent的Service，负责实现OCR恢复的逻辑
 * <p>
 * 字典的更新代码在{@link DictUpdateAgentService}中处理
 *
 */
public abstract class OrcAgentService extends BaseAgentService {

    /**
     * Both handlers share this service, so recovery hooks may be called from either worker thread;
     * mMessenger is built after mHandler because it wraps it.
     */
    @Override
    protected void init() {
        OcrWorkHandler asyncWorkHandler = new OcrWorkHandler(this, mAsyncThread.getLooper());
        OcrWorkHandler syncWorkHandler = new OcrWorkHandler(this, mSyncThread.getLooper());

        mHandler = new MessengerHandler(this, getMainLooper(), asyncWorkHandler, syncWorkHandler);
        mMessenger = new Messenger(mHandler);
    }

    //---------------------------抽象方法（开始，子类需要实现）-------------------------------//

    /**
     * 开始OCR数据恢复
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @return 返回的结果数据
     */
    protected abstract Bundle onOcrDataRecoveryStart(Bundle bundle, Account account);

    /**
     * 处理服务器返回的ocr恢复数据
     *
     * @param bundle  保存了一些服务器下发的数据结果
     * @param account 账号相关信息
     * @return 返回的结果数据
     */
    protected abstract Bundle processRecoveryOcrDataFromServer(Bundle bundle, Account account);

    /**
     * OCR数据恢复结束
     *
     * @param bundle  保存了一些服务器下发的数据结果
     * @param account 账号相关信息
     */
    protected abstract void onOcrDataRecoveryEnd(Bundle bundle, Account account);
    //---------------------------抽象方法（结束）-------------------------------//

    //---------------------------OCR代码处理（开始）-------------------------------//
    protected static class OcrWorkHandler extends StaticHandler<OrcAgentService> {

        /**
         * The service and looper go to StaticHandler; handleMessage gets the service back as its
         * second argument and runs on this looper's thread.
         */
        public OcrWorkHandler(OrcAgentService ocr, Looper looper) {
            super(ocr, looper);
        }

        /**
         * The reply comes from the start or process-data hook's return value. For END, login,
         * logout, cancel and unknown codes it is the empty Bundle created here.
         */
        protected void handleMessage(Message msg, OrcAgentService ocr) {
            final Messenger replyMessenger = msg.replyTo;
            final Bundle bundle = msg.getData();
            // Sets the class loader so that the Account stored under ht_account can be
            // unparcelled.
            bundle.setClassLoader(getClass().getClassLoader());
            Bundle result = new Bundle();

            // Without ht_account the account is null, and that null is passed to the hooks and
            // account callbacks unchanged.
            Parcelable parcelable = bundle.getParcelable("ht_account");
            Account account = null;
            if (parcelable != null) {
                account = (Account) parcelable;
            }

            switch (msg.what) {
                case MessagerConstants.METHOD_ID_OCR_RECOVERY_START:
                    result.clear();
                    // The hook's returned Bundle replaces the local one and becomes the entire
                    // reply, with no extra success key added.
                    result = ocr.onOcrDataRecoveryStart(bundle, account);
                    break;

                case MessagerConstants.METHOD_ID_OCR_RECOVERY_PROCESS_DATA:
                    result.clear();
                    result = ocr.processRecoveryOcrDataFromServer(bundle, account);
                    break;

                case MessagerConstants.METHOD_ID_OCR_RECOVERY_END:
                    // The end hook has no return value, so a requested reply carries the empty
                    // Bundle.
                    ocr.onOcrDataRecoveryEnd(bundle, account);
                    break;

                case MessagerConstants.METHOD_ID_ACCOUNT_LOGIN:
                    ocr.onAccountLogin(account);
                    break;
                case MessagerConstants.METHOD_ID_ACCOUNT_LOGOUT:
                    // need_delete_data defaults to false when the logout request omits it.
                    boolean needDelData = bundle.getBoolean("need_delete_data", false);
                    ocr.onAccountLogout(needDelData, account);
                    break;
                case MessagerConstants.METHOD_ID_CANCEL:
                    ocr.cancel(account);
                    break;
            }

            // Only arg1 == 1 sends a reply to the Messenger taken from msg.replyTo.
            if (msg.arg1 == 1) {
                ocr.returnMsg(replyMessenger, msg.what, result, false);
            }
        }

        static {
            // The unqualified call resolves to OcrWorkHandler's own checkPkg, so this block checks
            // the nested class's name.
            checkPkg();
        }

        /**
         * Loads the class whose name is the literal with its spaces removed; an Exception from the
         * lookup ends the process with status 0.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . O r c A g e n t S e r v i c e $ O c r W o r k H a n d l e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
    //---------------------------OCR代码处理（结束）-------------------------------//

    /**
     * 包含了一部分服务器和客户端的版本信息
     *
     * @param serverSceneOcrVersion 服务器的SCENE OCR版本
     * @param serverOcrSdkVersion   服务器的OCR SDK版本
     * @param serverSceneSdkVersion 服务器的SCENE SDK版本
     * @param clientOcrSdkVersion   客户端当前的OCR SDK版本
     * @param clientSceneSdkVersion 客户端当前的SCENE SDK版本
     * @param packageVersion        包的版本号
     * @return 返回构造的bundle
     */
    protected Bundle createStartResult(long serverSceneOcrVersion, long serverOcrSdkVersion, long serverSceneSdkVersion, String clientOcrSdkVersion, String clientSceneSdkVersion, long packageVersion) {

        // Server versions are stored as longs and client SDK versions as Strings. For example,
        // createStartResult(5, 2, 3, "1.0", "2.0", 40) sets six keys, ending with package_version
        // = 40.
        Bundle result = new Bundle();

        result.putLong("server_scene_ocr_version", serverSceneOcrVersion);
        result.putLong("server_ocr_sdk_version", serverOcrSdkVersion);
        result.putLong("server_scene_sdk_version", serverSceneSdkVersion);
        result.putString("client_ocr_sdk_version", clientOcrSdkVersion);
        result.putString("client_scene_sdk_version", clientSceneSdkVersion);
        result.putLong("package_version", packageVersion);
        return result;
    }

    /**
     * 类加载时按类名校验自身，失败则退出进程
     */
    static {
        // Runs once at class initialisation, so a failed lookup stops the process before init or
        // any hook can run.
        checkPkg();
    }

    /**
     * Looks up the outer class by the space-stripped name; if Class.forName throws, System.exit(0)
     * ends the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . O r c A g e n t S e r v i c e".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
