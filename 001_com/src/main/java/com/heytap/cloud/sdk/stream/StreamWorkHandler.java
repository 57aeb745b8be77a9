/*
 * Receives messages on a Looper thread for a streaming upload and download sync service and turns
 * each into a call on BaseStreamAgentService. handleMessage first lets the parent handler act,
 * sets the class loader on the message data, and pulls out an optional account and a method key.
 * It then picks a private helper by msg.what. Each helper reads its arguments from the incoming
 * bundle, calls the matching service method and packs the outcome into a reply bundle, usually
 * with a handle_msg_result flag. When the code and arg1 qualify, the reply is tagged with the
 * method key and sent back through the service to msg.replyTo, and a static check at class load
 * can end the process.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.heytap.cloud.sdk.AgentService;
import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.Constants.MessagerConstants;

import java.util.ArrayList;

public class StreamWorkHandler extends AgentService.WorkHandler {

    private static final String TAG = "GalleryWorkHandler";

    public StreamWorkHandler(BaseStreamAgentService agentService, Looper looper) {
        // The looper passed here fixes the thread on which every message below is handled.
        super(agentService, looper);
    }

    static {
        // Runs once when the class is first initialized, before any constructor, so a failed check
        // stops the process before a handler exists.
        checkPkg();
    }

    @Override
    protected void handleMessage(Message msg, AgentService agentService) {
        // The parent's handling runs first for every code, including those this switch also
        // handles, so whatever it does happens before the stream helpers.
        super.handleMessage(msg, agentService);
        CloudLogUtils.d(TAG, "StreamWorkHandler MessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
        // A service of another type throws ClassCastException here; a null one passes the cast and
        // ends handling with no reply.
        BaseStreamAgentService service = (BaseStreamAgentService) agentService;
        if (service == null) {
            return;
        }
        Bundle data = msg.getData();
        Bundle returnAgr;
        Account account = null;
        // Must come before getParcelable: without the SDK's class loader the bundle cannot rebuild
        // Account or StreamSyncFileParams objects when it unparcels.
        data.setClassLoader(getClass().getClassLoader());

        Parcelable accountPar = data.getParcelable("ht_account");
        // Null when the sender left it out; it is copied into the reply at the end.
        String logKeyName = data.getString("method_key");
        CloudLogUtils.d(TAG, "KEY_METHOD_TIME_STAMP1 = " + logKeyName);
        if (accountPar != null) {
            // A parcelable of another type under this key would throw ClassCastException; with no
            // account, account stays null.
            account = (Account) accountPar;
        }
        // Starts as an empty bundle so a case that does not assign it, or the default, still has a
        // bundle to reply with.
        returnAgr = new Bundle();
        switch (msg.what) {
            case MessagerConstants.METHOD_ID_GET_UPLOAD_FILES:
                returnAgr.clear();
                returnAgr = getBatchUploadFiles(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_UPLOAD_PROGRESS:
                returnAgr.clear();
                returnAgr = onUploadProgress(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_UPLOAD_RESULT:
                returnAgr.clear();
                returnAgr = onUploadResult(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_UPLOAD_RESULTS:
                returnAgr.clear();
                returnAgr = onBatchUploadResults(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_GET_DOWNLOAD_FILES:
                returnAgr.clear();
                returnAgr = getBatchDownloadFiles(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_DOWNLOAD_PROGRESS:
                returnAgr.clear();
                returnAgr = onDownloadProgress(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_DOWNLOAD_RESULT:
                returnAgr.clear();
                returnAgr = onDownloadResult(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_DOWNLOAD_RESULTS:
                returnAgr.clear();
                returnAgr = onBatchDownloadResults(service, data, account);
                break;
            // Code 59 leaves returnAgr as the fresh empty bundle created above, so its reply
            // carries only method_key. Codes 60 and 61 reply with the foreground handler's bundle.
            case MessagerConstants.METHOD_ID_UPDATE_SYNC_STATE:
                updateSyncState(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_FOREGROUND_DOWNLOAD_PROGRESS:
                returnAgr.clear();
                returnAgr = onForegroundDownloadProgress(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_ON_FOREGROUND_DOWNLOAD_RESULT:
                returnAgr.clear();
                returnAgr = onForegroundDownloadResult(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_GET_SHARE_IMAGE_FILES:
                returnAgr.clear();
                returnAgr = getShareImageFiles(service, data, account);
                break;
            case MessagerConstants.METHOD_ID_NOTIFY_SHARE_IMAGE_FILES:
                returnAgr.clear();
                returnAgr = notifyShareFiles(service, data, account);
                break;
            // Unknown codes do no stream work but still get the empty reply if they meet the
            // condition below.
            default:
                break;
        }
        // Replies go only to codes of 51 and above whose arg1 is at least 1; for example, code 59
        // with arg1 0 is handled but not answered, and arg1 is passed back unchanged to returnMsg.
        if (msg.what >= 51
                && msg.arg1 >= 1) {
            CloudLogUtils.d(TAG, "KEY_METHOD_TIME_STAMP2 = " + logKeyName);
            if (returnAgr == null) {
                CloudLogUtils.e(TAG, "returnAgr = null");
                returnAgr = new Bundle();
            }
            // Written after the helper ran, so this value replaces any method_key entry the helper
            // or service put in the bundle.
            returnAgr.putString("method_key", logKeyName);
            service.returnMsg(msg.replyTo, msg.what, returnAgr, msg.arg1);
        }
    }

    /**
     * Returns the service's own bundle for the selected ids with the success flag added; a null
     * from the service becomes an empty bundle so the flag can still be set, while missing data
     * gives a reply with no flag.
     */
    private Bundle getShareImageFiles(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "getShareImageFiles start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            CloudLogUtils.i(TAG, "getShareImageFiles start. bundle == null");
            return resultBundle;
        }
        // Null when the key is absent, and passed to the service as is.
        ArrayList<String> mediaIds = data.getStringArrayList("select_image_ids");
        resultBundle = service.getShareImages(mediaIds);
        if (resultBundle == null) {
            resultBundle = new Bundle();
        }
        resultBundle.putBoolean("handle_msg_result", true);

        CloudLogUtils.i(TAG, "getShareImageFiles end. resultBundle = " + resultBundle.toString());

        return resultBundle;
    }

    /**
     * Passes the listed files to the service and replies with the list it returns, which replaces
     * the incoming one; the flag is true whether or not a list comes back.
     */
    private Bundle notifyShareFiles(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "notifyShareFiles start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        ArrayList<StreamSyncFileParams> syncFileParams =
                data.getParcelableArrayList("sync_file_params");
        syncFileParams = service.notifyShareFiles(syncFileParams);
        resultBundle.putBoolean("handle_msg_result", true);
        // When the service returns null the key is left out rather than stored as null.
        if (syncFileParams != null) {
            resultBundle.putParcelableArrayList("sync_file_params", syncFileParams);
        }
        CloudLogUtils.i(TAG, "notifyShareFiles end.");
        return resultBundle;
    }

    /**
     * Forwards one file's progress; the flag is true whenever data is present, since the service
     * call's outcome is not read.
     */
    private Bundle onForegroundDownloadProgress(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onForegroundDownloadProgress start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            CloudLogUtils.i(TAG, "onForegroundDownloadProgress bundle is null.");
            return resultBundle;
        }
        // A missing sync_progress reads as 0.0, so the service would see zero progress.
        service.onForegroundDownloadProgress((StreamSyncFileParams) data.getParcelable("sync_file_params"),
                data.getDouble("sync_progress"));
        resultBundle.putBoolean("handle_msg_result", true);

        CloudLogUtils.i(TAG, "onForegroundDownloadProgress end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * Unlike the progress helper, the flag here is the service's own boolean, so a false result
     * reaches the caller.
     */
    private Bundle onForegroundDownloadResult(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onForegroundDownloadResult start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            CloudLogUtils.i(TAG, "onForegroundDownloadResult bundle is null.");
            return resultBundle;
        }
        boolean result = service.onForegroundDownloadResult((StreamSyncFileParams) data.getParcelable("sync_file_params"));
        resultBundle.putBoolean("handle_msg_result", result);

        CloudLogUtils.i(TAG, "onForegroundDownloadResult end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * Asks the service for the next upload batch within max_size and max_number; a missing limit
     * reads as 0, so with no max_number the service is called with 0.
     */
    private Bundle getBatchUploadFiles(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "getBatchUploadFiles start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        ArrayList<StreamSyncFileParams> params =
                service.getBatchUploadFiles(data.getLong("max_size"), data.getInt("max_number"));
        // An absent key, not an empty list, is what the caller sees when the service returned
        // null.
        if (params != null) {
            resultBundle.putParcelableArrayList("stream_one_batch_upload_files", params);
        }
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "getBatchUploadFiles end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * Same flow as the foreground progress helper but routed to the upload callback; the flag is
     * true once data is present.
     */
    private Bundle onUploadProgress(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onUploadProgress start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        service.onUploadProgress((StreamSyncFileParams) data.getParcelable("sync_file_params"),
                data.getDouble("sync_progress"));
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "onUploadProgress end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * The flag mirrors the service's verdict on a single uploaded file.
     */
    private Bundle onUploadResult(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onUploadResult start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        boolean result = service.onUploadResult((StreamSyncFileParams) data.getParcelable("sync_file_params"));
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onUploadResult end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * Sends the whole list from sync_file_params in one call; the reply carries only the combined
     * boolean, not per-file results.
     */
    private Bundle onBatchUploadResults(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onBatchUploadResults start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        boolean result = service.onBatchUploadResults(data.getParcelableArrayList("sync_file_params"));
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onBatchUploadResults end.");
        return resultBundle;
    }

    /**
     * Same shape as getBatchUploadFiles, but the batch goes under the download key, so callers
     * must read the key that matches the request code.
     */
    private Bundle getBatchDownloadFiles(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "getBatchDownloadFiles start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        ArrayList<StreamSyncFileParams> params =
                service.getBatchDownloadFiles(data.getLong("max_size"), data.getInt("max_number"));
        if (params != null) {
            resultBundle.putParcelableArrayList("stream_one_batch_download_files", params);
        }
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "getBatchDownloadFiles end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * Routes progress to the background download callback; a missing progress value reads as 0.0.
     */
    private Bundle onDownloadProgress(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onDownloadProgress start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        service.onDownloadProgress((StreamSyncFileParams) data.getParcelable("sync_file_params"),
                data.getDouble("sync_progress"));
        resultBundle.putBoolean("handle_msg_result", true);
        CloudLogUtils.i(TAG, "onDownloadProgress end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * The flag mirrors the service's verdict on a single downloaded file.
     */
    private Bundle onDownloadResult(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onDownloadResult start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        boolean result = service.onDownloadResult((StreamSyncFileParams) data.getParcelable("sync_file_params"));
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onDownloadResult end. resultBundle = " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * One call for the whole list, with one boolean for all of it in the reply.
     */
    private Bundle onBatchDownloadResults(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "onBatchDownloadResults start.");
        Bundle resultBundle = new Bundle();
        if (data == null) {
            return resultBundle;
        }
        boolean result = service.onBatchDownloadResults(data.getParcelableArrayList("sync_file_params"));
        resultBundle.putBoolean("handle_msg_result", result);
        CloudLogUtils.i(TAG, "onBatchDownloadResults end.");
        return resultBundle;
    }

    /**
     * Returns nothing, which is why its case in handleMessage keeps the empty reply bundle;
     * missing booleans read as false and a missing sync_result as 0.
     */
    private void updateSyncState(BaseStreamAgentService service, Bundle data, Account account) {
        CloudLogUtils.i(TAG, "updateSyncState start.");
        if (data == null) {
            return;
        }
        service.updateSyncState(data.getBoolean("upload_state"),
                data.getBoolean("download_state"),
                data.getInt("sync_result"));
        CloudLogUtils.i(TAG, "updateSyncState end. ");
    }

    /**
     * Public and static, so it can also be called outside class initialization, with the same exit
     * on failure.
     */
    public static void checkPkg() {
        try {
            // 要检查的类名
            String gallery = "c"+" o "+"m . h"+"e y"+"t a"+"p . "+"c l "+"o u"+"d . s"+"d k . "+
                    "s t r"+"e a "+"m . St"+"rea";
            gallery += "m W";
            gallery += "o rk";
            gallery += "H a"+"n d"+"l e r ";
            gallery = gallery.replace(" ", "");
            // Loads and initializes the named class through this class's loader; only whether the
            // lookup succeeds matters, and the returned Class is discarded.
            Class.forName(gallery);
        } catch (Exception e) {
            // 找不到类时结束进程
            System.exit(0);
        }
    }
}
