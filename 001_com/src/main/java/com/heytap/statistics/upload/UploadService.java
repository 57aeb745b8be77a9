/*
 * Receives numbered tasks from other processes through the IStreamRemoteAidl binder and hands each
 * one to the upload, strategy, preference, balance or environment helpers in this process. A
 * client binds, then calls execute with a code from CallAidlMethodCode and a map whose keys depend
 * on that code. Every task returns null. After destroy or a kill task, the whole process is ended.
 * Static initialisers in the service and its binder run a class-lookup check before the code is
 * used.
 */
package com.heytap.statistics.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.heytap.statistics.helper.BalanceOfCountHelper;
import com.heytap.statistics.helper.EnvManager;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.upload.stream.IStreamRemoteAidl;
import com.heytap.statistics.upload.stream.StreamConstants.CallAidlMethodCode;
import com.heytap.statistics.upload.thread.UploadThread;
import com.heytap.statistics.util.LogUtil;

import java.util.Map;

/**
 * 上传服务
 */

public class UploadService extends Service {

    private static final String TAG = "UploadService";

    static {
        // Runs checkPkg once, when the class is initialised, before any lifecycle callback can
        // run.
        checkPkg();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "-- onCreate --");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new anonymous stub. Its own checkPkg looks up this anonymous class by
        // name.
        return new IStreamRemoteAidl.Stub() {
            static {
                checkPkg();
            }

            @Override
            public String execute(String routerName, int taskType, Map params) throws RemoteException {
                Context context = getApplicationContext();
                switch (taskType) {
                    case CallAidlMethodCode.TASK_TYPE_UPLOAD:
                        // The flag is set to true before the upload starts. TASK_TYPE_RECORD later
                        // sets it back to false.
                        UploadThread.setIsUploadService(true);
                        UploadManager.uploadAllRecordNow(context);
                        break;
                    case CallAidlMethodCode.TASK_TYPE_UPLOAD_NOW:
                        UploadManager.uploadAllCommonNowRecordNow(context);
                        break;
                    case CallAidlMethodCode.TASK_TYPE_UPDATE_OID: {
                        String oid = (String) params.get("oid_key");
                        String timestamp = (String) params.get("ts_key");
                        // Both the oid and its timestamp arrive as strings under oid_key and
                        // ts_key.
                        StrategyManager.getInstance(context).getOidModel().updateOid(oid, timestamp);
                        break;
                    }
                    case CallAidlMethodCode.TASK_TYPE_RECORD:
                        UploadThread.setIsUploadService(false);
                        break;
                    case CallAidlMethodCode.TASK_TYPE_DEBUG:
                        LogUtil.setDebug((Boolean) params.get("isDebug"));
                        break;
                    case CallAidlMethodCode.TASK_TYPE_KILL:
                        killSelf();
                        break;
                    case CallAidlMethodCode.TASK_TYPE_UPDATE_KEY: {
                        String secretKeys = (String) params.get("sk");
                        // The key version under sk_id must arrive boxed as an Integer for this
                        // cast to succeed.
                        int serverVersion = (int) params.get("sk_id");
                        StrategyManager.getInstance(context).updateSecretKeys(secretKeys, serverVersion);
                        break;
                    }
                    case CallAidlMethodCode.TASK_TYPE_UPDATE_SSOID: {
                        String ssoid = (String) params.get("ssoid");
                        PreferenceHandler.setSsoID(context, ssoid);
                        break;
                    }
                    case CallAidlMethodCode.TASK_TYPE_UPDATE_OPEN_ID: {
                        String openId = (String) params.get("open_id");
                        PreferenceHandler.setOpenId(context, openId);
                        break;
                    }
                    case CallAidlMethodCode.TASK_TYPE_UPDATE_BAL_SPACE: {
                        // The cast needs a Long in the map. An Integer such as 60000 instead of
                        // 60000L would throw ClassCastException.
                        long interval = (long) params.get("interval");
                        BalanceOfCountHelper.getInstance(context).setBanSpaceIfNeed(interval);
                        break;
                    }
                    case CallAidlMethodCode.TASK_TYPE_UPDATE_HOST_NAME:
                        // Unlike the other argument-reading cases, this one has no braces, so
                        // these locals stay in scope for the case labels after it.
                        String hostName = (String) params.get("hostName");
                        boolean hasMultiUploadHostConfig = (boolean) params.get("has_multi_upload_host_config");
                        StrategyManager.getInstance(context).setHostName(hostName);
                        StrategyManager.getInstance(context).setHasUploadHostConfig(hasMultiUploadHostConfig);
                        break;
                    case CallAidlMethodCode.TASK_TYPE_CHANGE_ENV: {
                        int targetEnv = (int) params.get("change_env");
                        EnvManager.getInstance().switchEnv(targetEnv);
                        break;
                    }
                    default:
                        break;
                }
                // No task produces a result, so the client always receives null.
                return null;
            }

            // Removes the spaces from the literal and loads the named class. Any exception from
            // the lookup ends the process through System.exit(0).
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . U p l o a d S e r v i c e $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };
    }

    /**
     * stopSelf alone would leave the process and its static state running. Killing our own pid
     * ends both.
     */
    public void killSelf() {
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started this way is not recreated by the system after its process dies.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the process here clears all static state, so the next bind starts in a fresh
        // process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Same lookup as the stub's check, but for the service class itself.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . U p l o a d S e r v i c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
