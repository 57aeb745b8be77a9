/*
 * Routes dictionary-update requests sent as Messenger messages to three abstract hooks implemented
 * by a subclass, and to the inherited account-login, logout and cancel calls. init connects two
 * DictWorkHandler instances, one on each inherited worker-thread looper, to a MessengerHandler
 * that mMessenger wraps. The start and process-data hooks return the reply Bundle themselves, and
 * createStartResult builds the usual start reply. A reply goes back through returnMsg only when
 * the message's arg1 is 1.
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
 * 字典的更新业务，bind这个Service来实现
 *
 */
public abstract class DictUpdateAgentService extends BaseAgentService {

    /**
     * Each worker-thread looper gets its own handler, both pointing at this service; the Messenger
     * is created last because it wraps the finished mHandler.
     */
    @Override
    protected void init() {
        DictWorkHandler asyncWorkHandler = new DictWorkHandler(this, mAsyncThread.getLooper());
        DictWorkHandler syncWorkHandler = new DictWorkHandler(this, mSyncThread.getLooper());

        mHandler = new MessengerHandler(this, getMainLooper(), asyncWorkHandler, syncWorkHandler);
        mMessenger = new Messenger(mHandler);
    }

    //---------------------------抽象方法（开始，子类需要实现）-------------------------------//

    /**
     * 开始字典更新
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @return 返回的结果数据
     */
    protected abstract Bundle onDictUpdateStart(Bundle bundle, Account account);

    /**
     * 处理服务器下发的字典更新数据
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     * @return 返回的结果数据
     */
    protected abstract Bundle processDictUpdateFromServer(Bundle bundle, Account account);

    /**
     * 字典更新完毕之后的最终处理
     *
     * @param bundle  请求数据
     * @param account 账号相关信息
     */
    protected abstract void onDictUpdateEnd(Bundle bundle, Account account);

    /**
     * 通用返回对象的方法，字典的结果
     *
     * @param dictVersion    字典版本
     * @param packageVersion 包的版本
     * @return 构造的结果
     */
    protected Bundle createStartResult(long dictVersion, long packageVersion) {
        // For example, createStartResult(3, 120) gives a Bundle with dictionary_version = 3 and
        // package_version = 120 as longs, and no other keys.
        Bundle result = new Bundle();
        result.putLong("dictionary_version", dictVersion);
        result.putLong("package_version", packageVersion);
        return result;
    }

    //---------------------------dict代码处理（开始）-------------------------------//
    protected static class DictWorkHandler extends StaticHandler<DictUpdateAgentService> {

        /**
         * Passes the service and looper to StaticHandler; handleMessage receives the service back
         * as its second argument.
         */
        public DictWorkHandler(DictUpdateAgentService dict, Looper looper) {
            super(dict, looper);
        }

        /**
         * The reply is whatever the start or process-data hook returns. For END, login, logout,
         * cancel and unknown codes it stays the empty Bundle created here.
         */
        protected void handleMessage(Message msg, DictUpdateAgentService dict) {
            final Messenger replyMessenger = msg.replyTo;
            final Bundle bundle = msg.getData();
            // Sets the class loader so the Account parcelable under ht_account can be unparcelled
            // into its concrete class.
            bundle.setClassLoader(getClass().getClassLoader());
            Bundle result = new Bundle();

            // A request without ht_account gives a null account, which is passed on unchanged to
            // every hook.
            Parcelable parcelable = bundle.getParcelable("ht_account");
            Account account = null;
            if (parcelable != null) {
                account = (Account) parcelable;
            }

            switch (msg.what) {
                case MessagerConstants.METHOD_ID_DICT_UPDATE_START:
                    result.clear();
                    // The Bundle the hook returns replaces the local one, so its contents become
                    // the whole reply and no success flag is added.
                    result = dict.onDictUpdateStart(bundle, account);
                    break;

                case MessagerConstants.METHOD_ID_DICT_UPDATE_PROCESS_DATA:
                    result.clear();
                    result = dict.processDictUpdateFromServer(bundle, account);
                    break;

                case MessagerConstants.METHOD_ID_DICT_UPDATE_END:
                    // The end hook returns nothing, so a requested reply for it carries an empty
                    // Bundle.
                    dict.onDictUpdateEnd(bundle, account);
                    break;

                case MessagerConstants.METHOD_ID_ACCOUNT_LOGIN:
                    dict.onAccountLogin(account);
                    break;
                case MessagerConstants.METHOD_ID_ACCOUNT_LOGOUT:
                    // A missing need_delete_data flag means false, so data is kept on logout.
                    boolean needDelData = bundle.getBoolean("need_delete_data", false);
                    dict.onAccountLogout(needDelData, account);
                    break;
                case MessagerConstants.METHOD_ID_CANCEL:
                    dict.cancel(account);
                    break;
            }

            // Only arg1 == 1 produces a reply to the replyTo Messenger captured at the start.
            if (msg.arg1 == 1) {
                dict.returnMsg(replyMessenger, msg.what, result, false);
            }
        }

        static {
            // Inside this nested class the call resolves to DictWorkHandler's own checkPkg, so the
            // handler checks its own name.
            checkPkg();
        }

        /**
         * Loads the class named by the literal once its spaces are removed; an Exception from the
         * lookup ends the process with status 0.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . D i c t U p d a t e A g e n t S e r v i c e $ D i c t W o r k H a n d l e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
    //---------------------------dict代码处理（结束）-------------------------------//

    /**
     * 类加载时按类名校验自身，失败则退出进程
     */
    static {
        // Runs once at class initialisation, before any service instance or handler is built.
        checkPkg();
    }

    /**
     * Strips the spaces and looks up the outer class by name; if Class.forName throws,
     * System.exit(0) ends the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . D i c t U p d a t e A g e n t S e r v i c e".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
