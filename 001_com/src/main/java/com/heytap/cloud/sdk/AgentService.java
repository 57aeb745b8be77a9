/*
 * Hosts the app side of a cloud sync exchange: a bound service that takes requests as Messenger
 * messages, runs them on worker threads and sends result bundles back to the caller. On the main
 * looper, MessengerHandler routes each incoming message to one of three WorkHandlers by its arg1.
 * Each WorkHandler has its own HandlerThread, maps msg.what to one abstract or overridable
 * callback, and for qualifying requests replies through returnMsg. Data files arrive as content
 * Uris inside bundles, guarded by an MD5 check, and are streamed as JSON objects in batches to the
 * subclass. Recovery results are written back to new Uris whose MD5 is returned.
 */
package com.heytap.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.Constants.MessagerConstants;
import com.heytap.cloud.sdk.utils.FileProviderUtils;
import com.heytap.cloud.sdk.utils.JsonReaderHelper;
import com.heytap.cloud.sdk.utils.JsonWriterHelper;
import com.heytap.cloud.sdk.utils.MD5Utils;
import com.heytap.cloud.sdk.utils.StaticHandler;

/**
 * Subclasses supply the module-specific data callbacks. The base class owns the threads, the
 * message routing and the file batching, so subclasses only see Bundles, Uris or JsonArray batches
 * together with the Account taken from each message.
 */
public abstract class AgentService extends Service {
    private static final String TAG = "AgentService";

    /**
     * Default batch threshold for streaming JSON files. A batch is handed on once it holds more
     * than this many objects, so with 500 a batch holds 501 objects.
     */
    private static final int DEFAULT_JSON_PARSE_BATCH_SIZE = 500;
    /**
     * Binder cached on the first onBind, so every later bind returns the same object.
     */
    private IBinder mBinder;
    /**
     * Wraps mHandler. It is created in onCreate only when initHandler left mHandler non-null.
     */
    private Messenger mMessenger;
    /**
     * After initHandler this is the MessengerHandler on the main looper that receives every
     * incoming message before it is routed.
     */
    protected Handler mHandler;
    /**
     * The three HandlerThreads are started in onCreate and quit in onDestroy. Each runs messages
     * one at a time in order, but messages on different threads can run at the same time, so
     * subclass callbacks may be entered concurrently from all three.
     */
    protected HandlerThread mSyncFileThread;
    protected HandlerThread mAsyncThread;
    protected HandlerThread mSyncNotFileThread;

    /**
     * 获取本APP模块名。
     */
    protected abstract String getModuleName();

    /**
     * 获取账户下数据的总数。
     * @param account 当前登录的HT账户
     */
    protected abstract String getMetaDataCount(final Account account);

    /**
     * 获取模块元数据版本号。
     * @param account 当前登录的HT账户
     */
    protected abstract String getMetaDataVersion(final Account account);

    /**
     * 全量备份。
     * @param account 当前登录的HT账户
     * @return 返回全量备份描述文件的Bundle
     */
    protected abstract Bundle getAllData(final Account account);

    /**
     * 检查是否有脏数据。
     * @param account 当前登录的HT账户
     * @return true 有脏数据，false，无脏数据
     */
    protected abstract boolean hasDirtyData(final Account account);

    /**
     * 备份没有同步到服务器的数据。
     * @param account 当前登录的HT账户
     * @return 返回备份有同步到服务器的数据Uri的Bundle
     */
    protected abstract Bundle getDirtyData(final Account account);

    /**
     * 云端同步结果处理。
     * @param bundle Bundle Object.
     * @param account 当前登录的HT账户
     */
    protected void processBackupResultFromServer(final Bundle bundle, final Account account) {
        CloudLogUtils.d(TAG, "processBackupResultFromServer bundle = " + bundle);
        if (bundle != null) {
            // The MD5 check covers the whole bundle before any file is read. If it fails, none of
            // the four result files is processed.
            if (FileProviderUtils.checkDataMD5(this, bundle)) {
                String strUri = bundle.getString("add_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    // The four operations are always handled in this fixed order: add, update,
                    // delete, syncdelete. Keys that are missing or empty are skipped.
                    processBackupResultFromServer("add",
                            Uri.parse(strUri), account);
                }

                strUri = bundle.getString("update_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    processBackupResultFromServer("update",
                            Uri.parse(strUri), account);
                }

                strUri = bundle.getString("delete_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    processBackupResultFromServer("delete",
                            Uri.parse(strUri), account);
                }

                strUri = bundle.getString("syncdelete_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    processBackupResultFromServer("syncdelete",
                            Uri.parse(strUri), account);
                }
            } else {
                CloudLogUtils.w(TAG, "processBackupResultFromServer checkDataMD5 failed");
            }
        }
    }

    /**
     * 同步操作对应服务器返回的 结果描述 Uri文件。
     * @param operation add update delete syncdelete 四种类型。
     * @param uri 本地Provider提供的同步操作对应服务器返回的 结果描述 Uri文件。
     * @param account 当前登录的HT账户。
     */
    protected void processBackupResultFromServer(final String operation, final Uri uri,
                                                 final Account account) {
        // A null Uri is ignored, and the abstract batch callback is not called.
        if (uri == null) {
            return;
        }
        JsonArray jsonArray = new JsonArray();
        JsonReaderHelper readerHelper = new JsonReaderHelper(this);
        // If the Uri cannot be opened, no batch is delivered, but close() below still runs.
        if (readerHelper.open(uri)) {
            while (readerHelper.hasNext()) {
                JsonObject jsonObject = readerHelper.readNextJsonObject();
                if (null != jsonObject) {
                    jsonArray.add(jsonObject);
                }
                // Check that runs after each read: with the default of 500, a file of 1200 objects
                // is delivered as 501, 501 and then 198 by the trailing call. Null objects from
                // the reader are dropped and do not count.
                if (jsonArray.size() > getJsonParseBatchSize()) {
                    processBackupResultFromServer(operation, jsonArray, account);
                    jsonArray = new JsonArray();
                }
            }
            // Delivers the remainder, so every non-null object reaches the subclass exactly once.
            // Empty files produce no call.
            if (jsonArray.size() > 0) {
                processBackupResultFromServer(operation, jsonArray, account);
            }
        }
        readerHelper.close();
    }

    /**
     * 服务器返回的经过同步操作add update delete syncdelete 后的结果。
     * @param operation add update delete syncdelete 四种类型。
     * @param jsonArray 经过同步操作后的结果。
     * @param account 当前登录的HT账户。
     */
    protected abstract void processBackupResultFromServer(final String operation,
                                                          final JsonArray jsonArray, final Account account);

    /**
     * 需要Restore到本地的数据Uri的Bundle。
     * @param bundle Bundle Object.
     * @param account 当前登录的HT账户
     * @return 返回本地解析结果Uri及其MD5的Bundle，没有结果时返回null.
     */
    protected Bundle processRecoveryDataFromServer(final Bundle bundle,
                                                   final Account account) {
        if (bundle != null) {
            CloudLogUtils.d(TAG, "processRecoveryDataFromServer(Bundle bundle, Account account)" +
                    " bundle = " + bundle.toString());
            // Same whole-bundle MD5 check as on the backup side. On failure, null is returned and
            // no recovery file is read.
            if (FileProviderUtils.checkDataMD5(this, bundle)) {
                // Collects, for each operation that produced a result file, its Uri string and MD5
                // under the matching _uri and _md5 keys.
                Bundle returnBundle = new Bundle();
                String strUri = bundle.getString("add_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    Uri uri = processRecoveryDataFromServer("add",
                            Uri.parse(strUri), account);
                    if (uri != null) {
                        // An entry is added only when the MD5 of the written result file can be
                        // computed. A result Uri whose MD5 comes back empty is left out of the
                        // reply.
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            returnBundle.putString("add_metadata_uri",
                                    uri.toString());
                            returnBundle.putString("add_metadata_md5", md5);
                        }
                    }
                }

                strUri = bundle.getString("update_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    Uri uri = processRecoveryDataFromServer("update",
                            Uri.parse(strUri), account);
                    if (uri != null) {
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            returnBundle.putString("update_metadata_uri",
                                    uri.toString());
                            returnBundle.putString("update_metadata_md5", md5);
                        }
                    }
                }

                strUri = bundle.getString("delete_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    Uri uri = processRecoveryDataFromServer("delete",
                            Uri.parse(strUri), account);
                    if (uri != null) {
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            returnBundle.putString("delete_metadata_uri",
                                    uri.toString());
                            returnBundle.putString("delete_metadata_md5", md5);
                        }
                    }
                }

                strUri = bundle.getString("syncdelete_metadata_uri");
                if (!TextUtils.isEmpty(strUri)) {
                    Uri uri = processRecoveryDataFromServer("syncdelete",
                            Uri.parse(strUri), account);
                    if (uri != null) {
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            returnBundle.putString("syncdelete_metadata_uri",
                                    uri.toString());
                            returnBundle.putString(
                                    "syncdelete_metadata_md5", md5);
                        }
                    }
                }

                // Returns null instead of an empty bundle when no operation produced a usable
                // result. The reply path in WorkHandler then sends a fresh empty bundle.
                if (returnBundle.isEmpty()) {
                    return null;
                }
                return returnBundle;
            } else {
                CloudLogUtils.w(TAG,
                        "processRecoveryDataFromServer checkDataMD5 failed");
            }
        }
        return null;
    }

    /**
     * 获取本地数据库被服务器端修改或删除的数据，返回经过本地解析后的结果的Uri。
     * @param operation add update delete syncdelete 四种类型。
     * @param dataUri 服务器返回的修改或删除本地数据库的数据。
     * @param account 当前登录的HT账户。
     * @return 返回经过本地解析后的结果的Uri。
     */
    protected Uri processRecoveryDataFromServer(final String operation,
                                                final Uri dataUri, final Account account) {
        if (dataUri == null) {
            return null;
        }
        // Without an operation name no output Uri can be built, so an empty operation returns null
        // before anything is opened.
        if (TextUtils.isEmpty(operation)) {
            return null;
        }
        JsonArray jsonArray = new JsonArray();
        JsonArray resJsonArray = new JsonArray();
        JsonReaderHelper readerHelper = new JsonReaderHelper(this);
        if (readerHelper.open(dataUri)) {
            final JsonWriterHelper writerHelper = new JsonWriterHelper(this);
            // Builds the output Uri from the module name, the fixed "recovery" segment and the
            // operation. That Uri is what the caller later hashes and returns.
            Uri writeUri = FileProviderUtils.makeUri(getModuleName(),
                    "recovery", operation, true);
            CloudLogUtils.e(TAG, "processRecoveryDataFromServer resultUri = " + writeUri);
            if (writeUri != null) {
                if (writerHelper.open(writeUri)) {
                    while (readerHelper.hasNext()) {
                        JsonObject jsonObject = readerHelper.readNextJsonObject();
                        if (null != jsonObject) {
                            jsonArray.add(jsonObject);
                        }
                        CloudLogUtils.e(TAG,
                                "processRecoveryDataFromServer size = " + jsonArray.size() +
                                        "  opType=" + operation);
                        // Same threshold as the backup path: once more than
                        // getJsonParseBatchSize() objects are buffered, they go to the subclass
                        // and its returned objects are appended to the output file.
                        if (jsonArray.size() > getJsonParseBatchSize()) {
                            resJsonArray =
                                    processRecoveryDataFromServer(operation, jsonArray, account);
                            jsonArray = new JsonArray();
                            // A null or empty result from the subclass writes nothing for that
                            // batch. The output file therefore holds only what the subclass chose
                            // to return.
                            if (resJsonArray != null && resJsonArray.size() > 0) {
                                writerHelper.appendJsonArrayToFile(resJsonArray);
                                resJsonArray = new JsonArray();
                            }
                        }
                    }
                    CloudLogUtils.e(TAG,
                            "processRecoveryDataFromServer jsonArray.size() === " + jsonArray.size());
                    if (jsonArray.size() > 0) {
                        resJsonArray = processRecoveryDataFromServer(operation, jsonArray, account);
                        if (resJsonArray != null && resJsonArray.size() > 0) {
                            writerHelper.appendJsonArrayToFile(resJsonArray);
                            resJsonArray = new JsonArray();
                        }
                    }
                    // The writer is closed before the Uri is returned, so the file is complete by
                    // the time the Bundle overload computes its MD5.
                    writerHelper.close();
                    readerHelper.close();
                    return writeUri;
                } else {
                    CloudLogUtils.e(TAG,
                            "processRecoveryDataFromServer open uri failed, resultUri = " + writeUri);
                }
            } else {
                CloudLogUtils.e(TAG,
                        "processRecoveryDataFromServer makeRecoveryResultDataUri " +
                                "failed, dataUri = " + dataUri);
            }
        }
        // Reached when the input cannot be opened, the output Uri cannot be built or the writer
        // fails to open. In every such case null is returned, so the operation is absent from the
        // reply bundle.
        readerHelper.close();
        return null;
    }

    /**
     * 处理服务器返回的被修改或删除的数据。
     * @param operation ADD UPDATE DELETE SYNCDELETE
     * @param jsonArray 被修改或删除的数据
     * @param account 当前登录的HT账户
     * @return 需要更新到服务器的数据
     */
    protected abstract JsonArray processRecoveryDataFromServer(final String operation,
                                                               final JsonArray jsonArray,
                                                               final Account account);

    /**
     * 云端数据备份开始。
     * */
    protected abstract void onMetaDataBackupStart(final Bundle bundle, final Account account);

    /**
     * 云端数据备份结束。
     * */
    protected abstract void onMetaDataBackupEnd(final Bundle bundle, final Account account);

    /**
     * 云端数据同步开始。
     * @param bundle Bundle对象
     * @param account 当前登录的HT账户
     */
    protected abstract void onMetaDataRecoveryStart(final Bundle bundle,
                                                    final Account account);

    /**
     * 云端数据恢复结束。
     * @param bundle Bundle对象
     * @param account 当前登录的HT账户
     * @return 返回处理结果
     */
    protected abstract boolean onMetaDataRecoveryEnd(final Bundle bundle,
                                                     final Account account);

    /**
     * 账户登陆。
     * @param account 当前登录的HT账户
     */
    protected abstract void onAccountLogin(final Account account);

    /**
     * 账户登出。
     * @param account 当前登出的HT账户
     */
    protected abstract void onAccountLogout(boolean isDebug, final Account account);

    /**
     * 处理配置信息。
     * @param account 当前登录的HT账户
     * @param config 配置信息
     * @return 处理结果
     */
    protected abstract boolean onConfigInfo(final Account account, final String config);

    /**
     *  协商服务器地址。
     * @return Bundle对象，包含Url，Version。
     */
    protected abstract Bundle getUrlAndVersion(final Account account,
                                                    final Bundle bundle);

    /**
     * 中断任务。
     */
    protected abstract void cancel(final Account account);

    /**
     * 此接口用于退出登录，关闭限制同步开关时，调用，判断本地数据是否都上传到服务器。
     * @param account 当前登录的HT账户
     * @return 数据同步状态
     */
    protected abstract int isCanCloseSyncSwitch(final Account account);

    /**
     * 判断是否清理了本地的数据库。
     * @return true 清理了本地的数据库，false，没有清理。
     */
    protected abstract boolean isLocalDataClear();

    /**
     * 获取尚未同步到服务器的元数据总数。
     * @param account 当前登录的HT账户
     * @return 未同步的元数据总数
     */
    protected abstract int getNotSyncMetaDataCount(final Account account);

    /**
     * Small binary file hooks are optional. Each has a default that only logs, returns an empty
     * Bundle or does nothing, so subclasses override only what they use.
     */
    protected void onSmallBinaryFilesSyncStart(final Account account) {
        CloudLogUtils.i(TAG, "onSmallBinaryFilesSyncStart call.");
    }

    protected Bundle getSmallBinaryFilesUploadData(final Account account) {
        return new Bundle();
    }

    protected void processSmallBinaryFilesUploadResult(final Bundle bundle,
                                                       final Account account) {
        CloudLogUtils.d(TAG, "processSmallBinaryFilesUploadResult bundle = " + bundle);
        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        // Unlike the metadata paths, an empty bundle returns early, and a failed MD5 check is
        // logged as an error.
        if (!FileProviderUtils.checkDataMD5(this, bundle)) {
            CloudLogUtils.e(TAG,
                    "processSmallBinaryFilesUploadResult checkDataMD5 failed");
            return;
        }

        // Only a single file is read, named by upload_small_binary_file_uri. The same
        // read-and-batch loop as processBackupResultFromServer is used.
        String uriStr =
                bundle.getString("upload_small_binary_file_uri");
        if (TextUtils.isEmpty(uriStr)) {
            CloudLogUtils.e(TAG,
                    "processSmallBinaryFilesUploadResult uriStr is empty");
            return;
        }
        Uri uri = Uri.parse(uriStr);
        if (uri == null) {
            return;
        }
        JsonArray jsonArray = new JsonArray();
        JsonReaderHelper readerHelper = new JsonReaderHelper(this);
        if (readerHelper.open(uri)) {
            while (readerHelper.hasNext()) {
                JsonObject jsonObject = readerHelper.readNextJsonObject();
                if (null != jsonObject) {
                    jsonArray.add(jsonObject);
                }
                // Batches of more than getJsonParseBatchSize() objects are flushed here. The
                // JsonArray the overload returns is ignored on this path.
                if (jsonArray.size() > getJsonParseBatchSize()) {
                    processSmallBinaryFilesUploadResult(jsonArray, account);
                    jsonArray = new JsonArray();
                }
            }
            if (jsonArray.size() > 0) {
                processSmallBinaryFilesUploadResult(jsonArray, account);
            }
        }
        readerHelper.close();
    }

    /**
     * Default batch handler for upload results. It returns null, and the Bundle overload never
     * reads the return value.
     */
    protected JsonArray processSmallBinaryFilesUploadResult(final JsonArray jsonArray,
                                                            final Account account) {
        return null;
    }

    /**
     * The default returns an empty Bundle, which WorkHandler sends back as the reply with
     * method_key added.
     */
    protected Bundle getSmallBinaryFilesDownloadRequestData(final Account account) {
        return new Bundle();
    }

    protected void processSmallBinaryFilesDownloadResult(final Bundle bundle,
                                                 final Account account) {
        CloudLogUtils.d(TAG, "processSmallBinaryFilesDownloadResult bundle = " + bundle);
        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        if (!FileProviderUtils.checkDataMD5(this, bundle)) {
            CloudLogUtils.e(TAG,
                    "processSmallBinaryFilesDownloadResult checkDataMD5 failed");
            return;
        }

        // Mirrors the upload path but reads download_small_binary_file_uri and hands batches to
        // the void overload.
        String uriStr =
                bundle.getString("download_small_binary_file_uri");
        if (TextUtils.isEmpty(uriStr)) {
            CloudLogUtils.e(TAG,
                    "processSmallBinaryFilesDownloadResult uriStr is empty");
            return;
        }
        Uri uri = Uri.parse(uriStr);
        if (uri == null) {
            return;
        }
        JsonArray jsonArray = new JsonArray();
        JsonReaderHelper readerHelper = new JsonReaderHelper(this);
        if (readerHelper.open(uri)) {
            while (readerHelper.hasNext()) {
                JsonObject jsonObject = readerHelper.readNextJsonObject();
                if (null != jsonObject) {
                    jsonArray.add(jsonObject);
                }
                if (jsonArray.size() > getJsonParseBatchSize()) {
                    processSmallBinaryFilesDownloadResult(jsonArray, account);
                    jsonArray = new JsonArray();
                }
            }
            if (jsonArray.size() > 0) {
                processSmallBinaryFilesDownloadResult(jsonArray, account);
            }
        }
        readerHelper.close();
    }

    /**
     * Default is a no-op, so download results are read and then discarded unless this is
     * overridden.
     */
    protected void processSmallBinaryFilesDownloadResult(final JsonArray jsonArray,
                                                 final Account account) {}

    protected void onSmallBinaryFilesSyncEnd(final Account account) {}

    protected abstract void onSyncSwitchStatusChange(final boolean open);

    /**
     * Unpacks key_boolean, which defaults to false when absent, and forwards it to the abstract
     * overload. A null bundle means the subclass is never called.
     */
    private void onSyncSwitchStatusChange(final Bundle bundleFromMessage,
                                          final Account account) {
        CloudLogUtils.i(TAG, "onSyncSwitchStatusChange#");
        if (bundleFromMessage != null) {
            boolean isOpen = bundleFromMessage.getBoolean("key_boolean", false);
            CloudLogUtils.i(TAG, "onSyncSwitchStatusChange# isOpen = " + isOpen);
            onSyncSwitchStatusChange(isOpen);
        }
    }

    /**
     * 根据云服务的授权策略，返回应用是否已经授权同步。需要在同步前调用。
     * @param needShowGrantDialog:{@code True}:不允许后台静默授权，弹出应用授权弹窗，由用户手动开启。
     *                                      {@code False}:允许后台静默授权。
     * @return 应用同步权限状态：
     *         {@code True}:应用已被授权同步。
     *         {@code False}:应用未被授权同步。
     */
    protected abstract boolean getAppAuthorizationStatus(boolean needShowGrantDialog);

    /**
     * Reads key_boolean as needShowGrantDialog for the abstract overload. When there is no bundle,
     * it reports authorized (true) without asking the subclass.
     */
    private boolean getAppAuthorizationStatus(final Bundle bundleFromMessage,
                                              final Account account) {
        CloudLogUtils.i(TAG, "getAppAuthorizationStatus#");
        if (bundleFromMessage != null) {
            boolean needShowGrantDialog = bundleFromMessage.getBoolean(
                    "key_boolean", false);
            CloudLogUtils.i(TAG, "getAppAuthorizationStatus# needShowGrantDialog = "
                    + needShowGrantDialog);
            return getAppAuthorizationStatus(needShowGrantDialog);
        }
        CloudLogUtils.i(TAG, "getAppAuthorizationStatus# bundle is null.");
        return true;
    }

    /**
     * Writes the subclass result into the caller's reply bundle under key_int instead of returning
     * it.
     */
    private void isCanCloseSyncSwitch(Bundle agrBundle, final Account account) {
        agrBundle.putInt("key_int", isCanCloseSyncSwitch(account));
    }

    /**
     * The private count and version wrappers each wrap one subclass value in a new Bundle under a
     * fixed key, so the value can be sent as a reply.
     */
    private Bundle getModuleMetaDataCount(Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("meta_data_count", getMetaDataCount(account));
        return bundle;
    }

    private Bundle getModuleNotSyncMetaDataCount(Account account) {
        Bundle bundle = new Bundle();
        bundle.putInt("not_sync_meta_data_count",
                getNotSyncMetaDataCount(account));
        return bundle;
    }

    private Bundle getModuleMetaDataVersion(Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("module_meta_data_version",
                getMetaDataVersion(account));
        return bundle;
    }

    /**
     * Runs on one worker thread. It unpacks the account and method_key from a message, calls the
     * callback chosen by msg.what and, when required, sends the resulting bundle back to
     * msg.replyTo.
     */
    public static class WorkHandler extends StaticHandler<AgentService> {

        static {
            // Runs checkPkg once when the class is initialized, before any WorkHandler can be
            // built.
            checkPkg();
        }

        public WorkHandler(AgentService agentService, Looper looper) {
            super(agentService, looper);
        }

        @Override
        protected void handleMessage(Message msg, AgentService agentService) {
            Messenger messenger = msg.replyTo;
            Bundle bundleFromMesage = msg.getData();
            // The bundle comes from another process, so its class loader must be set before the
            // Account parcelable can be unmarshalled.
            bundleFromMesage.setClassLoader(this.getClass().getClassLoader());
            Parcelable parcelableAccount = bundleFromMesage.getParcelable("ht_account");
            String methodTimeStamp = bundleFromMesage.getString("method_key");
            CloudLogUtils.d(TAG, "KEY_METHOD_TIME_STAMP1 = " + methodTimeStamp);
            Account account = null;
            // Account stays null when ht_account is missing, and callbacks must accept a null
            // account.
            if (parcelableAccount != null) {
                account = (Account) parcelableAccount;
            }

            // Reply defaults to an empty bundle. Cases that only notify leave it empty, and cases
            // that return data replace it.
            Bundle agrBundle = new Bundle();
            CloudLogUtils.d(TAG, "handleMessage() msg id = " + msg.what + ", msgType = " + msg.arg1);
            switch (msg.what) {
                case MessagerConstants.METHOD_ID_GET_ALL_DATA:
                    agrBundle.clear();
                    // Subclass results assigned here may be null. The reply step below swaps a
                    // null for a new empty Bundle.
                    agrBundle = agentService.getAllData(account);
                    break;
                case MessagerConstants.METHOD_ID_HAS_DIRTY_DATA:
                    boolean bRestul = agentService.hasDirtyData(account);
                    CloudLogUtils.d(TAG, "hasDirtyData = " + bRestul);
                    agrBundle.clear();
                    agrBundle.putBoolean("has_dirty_data", bRestul);
                    break;
                case MessagerConstants.METHOD_ID_GET_DIRTY_DATA:
                    agrBundle.clear();
                    agrBundle = agentService.getDirtyData(account);
                    break;
                case MessagerConstants.METHOD_ID_PROCESS_BACKUP_RESULT:
                    agentService.processBackupResultFromServer(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_BACKUP_END:
                    agentService.onMetaDataBackupEnd(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_RECOVERY_START:
                    agentService.onMetaDataRecoveryStart(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_PROCESS_RECOVERY_DATA:
                    agrBundle.clear();
                    agrBundle = agentService
                            .processRecoveryDataFromServer(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_RECOVERY_END:
                    boolean bMsgResult =
                            agentService.onMetaDataRecoveryEnd(bundleFromMesage, account);
                    agrBundle.clear();
                    agrBundle.putBoolean("handle_msg_result", bMsgResult);
                    break;
                case MessagerConstants.METHOD_ID_ACCOUNT_LOGIN:
                    agentService.onAccountLogin(account);
                    break;
                case MessagerConstants.METHOD_ID_ACCOUNT_LOGOUT:
                    // need_delete_data, which defaults to false, is passed as the isDebug argument
                    // of onAccountLogout.
                    boolean needDelData = bundleFromMesage
                            .getBoolean("need_delete_data", false);
                    agentService.onAccountLogout(needDelData, account);
                    break;
                case MessagerConstants.METHOD_ID_SMALL_BINARY_SYNC_START:
                    agentService.onSmallBinaryFilesSyncStart(account);
                    break;
                case MessagerConstants.METHOD_ID_GET_UPLOAD_DATA:
                    agrBundle.clear();
                    agrBundle = agentService.getSmallBinaryFilesUploadData(account);
                    break;
                case MessagerConstants.METHOD_ID_PROCESS_UPLOAD_RESULT:
                    agentService.processSmallBinaryFilesUploadResult(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_GET_DOWNLOAD_REQUEST_DATA:
                    agrBundle.clear();
                    agrBundle = agentService.getSmallBinaryFilesDownloadRequestData(account);
                    break;
                case MessagerConstants.METHOD_ID_PROCESS_DOWNLOAD_RESULT:
                    agentService.processSmallBinaryFilesDownloadResult(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_SMALL_BINARY_SYNC_END:
                    agentService.onSmallBinaryFilesSyncEnd(account);
                    break;
                case MessagerConstants.METHOD_ID_GET_META_DATA_COUNT:
                    agrBundle.clear();
                    agrBundle = agentService.getModuleMetaDataCount(account);
                    break;
                case MessagerConstants.METHOD_ID_GET_META_DATA_VERSION:
                    agrBundle.clear();
                    agrBundle = agentService.getModuleMetaDataVersion(account);
                    break;
                case MessagerConstants.METHOD_ID_CANCEL:
                    agentService.cancel(account);
                    break;
                case MessagerConstants.METHOD_ID_GET_NOT_SYNC_META_DATA_COUNT:
                    // Replaced outright with no clear(), which has the same effect because the old
                    // bundle is discarded.
                    agrBundle = agentService.getModuleNotSyncMetaDataCount(account);
                    break;
                case MessagerConstants.METHOD_ID_ON_IS_LOCAL_DATA_CLEAR:
                    agrBundle.clear();
                    agrBundle.putBoolean("is_local_data_clear",
                            agentService.isLocalDataClear());
                    break;
                case MessagerConstants.METHOD_ID_ON_SYNC_SWITCH_STATUS_CHANGE:
                    agrBundle.clear();
                    // A notification only: the reply, if one is sent, is the cleared bundle plus
                    // method_key.
                    agentService.onSyncSwitchStatusChange(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_GET_APP_AUTHORIZATION_STATUS:
                    agrBundle.clear();
                    boolean authorizationStatusResult =
                            agentService.getAppAuthorizationStatus(bundleFromMesage, account);
                    agrBundle.putBoolean("key_boolean", authorizationStatusResult);
                    break;
                case MessagerConstants.METHOD_ID_IS_CAN_CLOSE_SYNC_SWITCH:
                    agrBundle.clear();
                    // The result is written straight into agrBundle under key_int by the private
                    // helper.
                    agentService.isCanCloseSyncSwitch(agrBundle, account);
                    break;
                case MessagerConstants.METHOD_ID_ON_CONFIG_INFO:
                    agrBundle.clear();
                    boolean handleRes =
                            agentService.onConfigInfo(account, bundleFromMesage.getString("key_config", ""));
                    agrBundle.putBoolean("handle_msg_result", handleRes);
                    break;
                case MessagerConstants.METHOD_ID_BACKUP_START:
                    agentService.onMetaDataBackupStart(bundleFromMesage, account);
                    break;
                case MessagerConstants.METHOD_ID_URL_AND_VERSION:
                    agrBundle.clear();
                    agrBundle = agentService.getUrlAndVersion(account, bundleFromMesage);
                    break;
                default:
                    break;
            }

            // Reply only for request messages that expect a result
            if (msg.what < 50) {
                // Two gates: msg.what must be below 50 and arg1 must be at least 1. Messages with
                // arg1 below 1 run their callback but never get a reply.
                if (msg.arg1 >= 1) {
                    CloudLogUtils.d(TAG, "KEY_METHOD_TIME_STAMP2 = " + methodTimeStamp);
                    // Guarantees the caller always receives a bundle, even when the callback
                    // returned null.
                    if (agrBundle == null) {
                        agrBundle = new Bundle();
                        CloudLogUtils.e(TAG, "returnAgr = null");
                    }
                    // Echoes the request's method_key back, which lets the caller match this reply
                    // to its request. The original arg1 also goes back as the reply's arg1.
                    agrBundle.putString("method_key", methodTimeStamp);
                    agentService.returnMsg(messenger, msg.what, agrBundle, msg.arg1);
                }
            }
        }

        /**
         * Strips the spaces from the literal, then loads the resulting name with Class.forName.
         * Any exception ends the whole process with System.exit(0).
         */
        public static void checkPkg() {
            try {
                String validCheck =
                        "c o m . h e y t a p . c l o u d . s d k . A g e n t S e r v i c e $ W o r k H a n d l e r ";
                String vC = validCheck.replace(" ", "");
                Class.forName(vC);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Front-door handler on the main looper. It does no work itself and only forwards each message
     * to the worker handler chosen by arg1.
     */
    public static class MessengerHandler extends StaticHandler<AgentService> {

        /**
         * Handlers for the three worker threads, passed in by initHandler, one per arg1 routing
         * value.
         */
        private Handler mAsyncHandler;
        private Handler mSyncFileHandler;
        private Handler mSyncNotFileHandler;

        static {
            checkPkg();
        }

        public MessengerHandler(AgentService agentService, Looper looper, Handler asyncHandler,
                Handler syncFileHandler, Handler syncNotFileHandler) {
            super(agentService, looper);
            mAsyncHandler = asyncHandler;
            mSyncFileHandler = syncFileHandler;
            mSyncNotFileHandler = syncNotFileHandler;
        }

        @Override
        protected void handleMessage(Message msg, AgentService agentService) {
            CloudLogUtils.d(TAG, "MessengerHandler handleMessage " + msg.what +
                    ", msg.arg1:" + msg.arg1);
            // arg1 selects the worker thread: 0 async, 1 sync file, 2 sync not file
            switch (msg.arg1) {
                case MessagerConstants.ASYNC:
                    // Message.obtain(msg) copies what, arg1, data and replyTo into a new message.
                    // This is needed because the looper recycles the original once handleMessage
                    // returns.
                    mAsyncHandler.sendMessage(Message.obtain(msg));
                    break;
                case MessagerConstants.SYNC:
                    mSyncFileHandler.sendMessage(Message.obtain(msg));
                    break;
                case MessagerConstants.SYNC_NOT_FILE:
                    mSyncNotFileHandler.sendMessage(Message.obtain(msg));
                    break;
                // Messages with any other arg1 are dropped silently, with no work done and no
                // reply.
                default:
                    break;
            }
        }

        public static void checkPkg() {
            try {
                String validCheck =
                        "c o m . h e y t a p . c l o u d . s d k . A g e n t S e r v i c e $ M e s s e n g e r H a n d l e r ";
                String vC = validCheck.replace(" ", "");
                Class.forName(vC);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 返回数据给调用方。
     * @param messenger Messenger，回调接口
     * @param message 消息ID
     * @param bundle Bundle对象，回调给调用方的结果数据。
     * @param messageType 消息ID的处理模式
     */
    public void returnMsg(Messenger messenger, int message,
                                       Bundle bundle, int messageType) {
        // A null messenger means the request carried no replyTo. The result is logged and
        // discarded.
        if (messenger == null) {
            CloudLogUtils.e(TAG,
                    "returnMsg messenger is null, cloud app send message must has some problem!");
            return;
        }
        // The reply's what is the request id, and arg1 is the request's messageType, with arg2
        // always 0.
        Message msg = Message.obtain(null, message, messageType, 0);
        msg.setData(bundle);
        try {
            // A failed send, for example because the calling process has died, is only logged and
            // the result is lost.
            messenger.send(msg);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "returnMsg messenger.send get exception: " + e.getMessage());
        }
    }

    /**
     * 每次解析的Array里的个数，默认是{@link #DEFAULT_JSON_PARSE_BATCH_SIZE}
     */
    protected int getJsonParseBatchSize() {
        // Subclasses may override this to change the batch threshold used by all streaming paths.
        // Batches are flushed when their size is strictly greater than this value.
        return DEFAULT_JSON_PARSE_BATCH_SIZE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CloudLogUtils.d(TAG, "onCreate");
        // The threads must be started before initHandler, because it asks each one for its Looper,
        // which is only available once the thread is running.
        mSyncFileThread = new HandlerThread("cloud_sync_file_thread");
        mSyncFileThread.start();
        mAsyncThread = new HandlerThread("cloud_async_thread");
        mAsyncThread.start();
        mSyncNotFileThread = new HandlerThread("cloud_sync_not_file_thread");
        mSyncNotFileThread.start();
        initHandler();
        // mMessenger is created only if initHandler set mHandler, which also makes it depend on an
        // override of initHandler calling or copying the base behavior.
        if (mHandler != null) {
            mMessenger = new Messenger(mHandler);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is fetched from mMessenger only once and then reused for every bind.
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
        // quitSafely lets messages already due finish on each thread, then stops its looper. Work
        // posted after this point is not run.
        if (mSyncFileThread != null) {
            mSyncFileThread.quitSafely();
        }
        if (mAsyncThread != null) {
            mAsyncThread.quitSafely();
        }
        if (mSyncNotFileThread != null) {
            mSyncNotFileThread.quitSafely();
        }
    }

    protected void initHandler() {
        // Each WorkHandler is bound to its own thread's looper, so a long file job on one thread
        // does not hold up messages routed to the others.
        Handler asyncHandler = new WorkHandler(this, mAsyncThread.getLooper());
        Handler syncFileHandler = new WorkHandler(this, mSyncFileThread.getLooper());
        Handler syncNotFileHandler = new WorkHandler(this, mSyncNotFileThread.getLooper());
        // The router runs on the main looper and only forwards messages, so the callbacks always
        // run on worker threads, never on the main thread.
        mHandler = new MessengerHandler(this, getMainLooper(), asyncHandler,
                syncFileHandler, syncNotFileHandler);
    }

    /**
     * Same check as in the nested handlers: removes the spaces, loads the class by name and exits
     * the process on any failure.
     */
    public static void checkPkg() {
        try {
            String validCheck = "c o m . h e y t a p . c l o u d . s d k . A g e n t S e r v i c e ";
            String vC = validCheck.replace(" ", "");
            Class.forName(vC);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        // Runs the check when AgentService is first initialized, before onCreate or any subclass
        // code.
        checkPkg();
    }
}
