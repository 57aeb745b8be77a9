/*
 * Turns SDK events (environment change, debug toggle, upload requests, identifier and key updates,
 * host name change, kill) into a numeric task type plus an optional parameter map. It hands each
 * one to StreamRemoteManager.notifyTask on the shared single-thread executor, so callers return at
 * once and tasks are delivered in submission order. Parameter keys are strings: the KEY_ constants
 * name some of them, and others are literals inside the notify methods. The host name, open id and
 * SSO id updates first check that the upload service is running. createExplicitFromImplicitIntent
 * is a separate utility that pins an intent to its single matching service.
 */
package com.heytap.statistics.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.heytap.statistics.upload.stream.StreamConstants.CallAidlMethodCode;
import com.heytap.statistics.upload.stream.StreamRemoteManager;
import com.heytap.statistics.util.StatisticsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentHelper {
    public static final String KEY_CHANGE_ENV = "change_env";
    public static final String KEY_HAS_MULTI_UPLOAD_HOST_CONFIG = "has_multi_upload_host_config";
    public static final String KEY_HOST_NAME = "hostName";
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_IS_DEBUG = "isDebug";
    private static final String TAG = "IntentHelper";
    public static final String UPLOAD_SERVICE_NAME = "com.heytap.statistics.upload.UploadService";

    static {
        // Runs once when the class is first initialized, so a failed lookup ends the process
        // before any notify method can execute.
        checkPkg();
    }

    /**
     * Queues a notifyTask call with a null parameter map; context and taskType are captured by the
     * Runnable and only read on the executor thread, so the caller never waits on the remote
     * manager.
     */
    private static void doTask(final Context context, final int taskType) {
        StatExecutorHelper.execute(new Runnable() {
            static {
                // The Runnable carries its own check, resolving itself by its nested binary name
                // with the $1 suffix when that class is first loaded.
                checkPkg();
            }

            @Override
            public void run() {
                StreamRemoteManager.getInstance(context).notifyTask(taskType, null);
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . s t a t i s t i c s . h e l p e r . I n t e n t H e l p e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Same as the two-argument form but forwards taskParams; every notify method builds a fresh
     * map per call, so no map is shared between queued tasks.
     */
    private static void doTask(final Context context, final int taskType, final Map taskParams) {
        StatExecutorHelper.execute(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                StreamRemoteManager.getInstance(context).notifyTask(taskType, taskParams);
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . s t a t i s t i c s . h e l p e r . I n t e n t H e l p e r $ 2 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    public static void notifyChangeEnv(Context context, int env) {
        HashMap params = new HashMap();
        // The env is boxed as an Integer, e.g. env 1 is sent as {change_env=1}.
        params.put(KEY_CHANGE_ENV, Integer.valueOf(env));
        doTask(context, CallAidlMethodCode.TASK_TYPE_CHANGE_ENV, params);
    }

    public static void notifyKillService(Context context) {
        // Kill, record, upload and upload-now carry no parameters and so use the null-map
        // overload.
        doTask(context, CallAidlMethodCode.TASK_TYPE_KILL);
    }

    public static void notifyOnDebug(Context context, boolean isDebug) {
        HashMap params = new HashMap();
        params.put(KEY_IS_DEBUG, Boolean.valueOf(isDebug));
        doTask(context, CallAidlMethodCode.TASK_TYPE_DEBUG, params);
    }

    public static void notifyRecord(Context context) {
        doTask(context, CallAidlMethodCode.TASK_TYPE_RECORD);
    }

    public static void notifyStartUpdateOid(Context context, String oid, String timestamp) {
        HashMap params = new HashMap();
        // The oid and timestamp travel under the literal keys oid_key and ts_key rather than under
        // a KEY_ constant.
        params.put("oid_key", oid);
        params.put("ts_key", timestamp);
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPDATE_OID, params);
    }

    public static void notifyStartUpload(Context context) {
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPLOAD);
    }

    public static void notifyStartUploadRealTimeData(Context context) {
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPLOAD_NOW);
    }

    public static void notifyUpdateBalSpace(Context context, long interval) {
        HashMap params = new HashMap();
        // The literal "interval" matches KEY_INTERVAL; the value is boxed as a Long.
        params.put("interval", Long.valueOf(interval));
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPDATE_BAL_SPACE, params);
    }

    public static void notifyUpdateHostName(Context context, String hostName, boolean hasMultiUploadHostConfig) {
        // When StatisticsUtil reports the upload service is not running, the update is dropped
        // without being queued; the open id and SSO id methods follow the same rule.
        if (!StatisticsUtil.isUploadServiceRunning(context)) {
            return;
        }
        HashMap params = new HashMap();
        params.put(KEY_HOST_NAME, hostName);
        params.put(KEY_HAS_MULTI_UPLOAD_HOST_CONFIG, Boolean.valueOf(hasMultiUploadHostConfig));
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPDATE_HOST_NAME, params);
    }

    public static void notifyUpdateKey(Context context, String secretKey, int secretKeyId) {
        HashMap params = new HashMap();
        // The key and its numeric id are sent together in one map under sk and sk_id.
        params.put("sk", secretKey);
        params.put("sk_id", Integer.valueOf(secretKeyId));
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPDATE_KEY, params);
    }

    public static void notifyUpdateOpenId(Context context, String openId) {
        if (!StatisticsUtil.isUploadServiceRunning(context)) {
            return;
        }
        HashMap params = new HashMap();
        params.put("open_id", openId);
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPDATE_OPEN_ID, params);
    }

    public static void notifyUpdateSsoID(Context context, String ssoId) {
        if (!StatisticsUtil.isUploadServiceRunning(context)) {
            return;
        }
        HashMap params = new HashMap();
        params.put("ssoid", ssoId);
        doTask(context, CallAidlMethodCode.TASK_TYPE_UPDATE_SSOID, params);
    }

    /**
     * Asks the package manager for services matching the implicit intent and returns a copy with
     * its component set only when exactly one service matches; a null list, zero matches or
     * several matches all yield null, so callers must check before binding or starting.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent intent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && services.size() == 1) {
            ResolveInfo resolveInfo = services.get(0);
            ComponentName componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
            // new Intent(intent) copies the action, extras and other fields, and leaves the
            // caller's intent unchanged when the component is set.
            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(componentName);
            return explicitIntent;
        }
        return null;
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . h e l p e r . I n t e n t H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
