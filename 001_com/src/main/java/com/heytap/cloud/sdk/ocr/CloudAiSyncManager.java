/*
 * Sends four kinds of explicit broadcast from the calling app to the cloud package: cluster
 * request trigger, cluster result trigger, dictionary update and scene OCR update. Each send
 * method follows the same steps. It rejects a null context, then skips the send if less than
 * MIN_SEND_INTERVAL has passed since that method's last accepted send. It then resolves the cloud
 * package through CloudBaseUtils, records the time, and broadcasts an intent carrying the caller's
 * package name. Each message type keeps its own timestamp, so throttling one type never blocks
 * another.
 */
package com.heytap.cloud.sdk.ocr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;

/**
 * OCR/CLUSTER/DICT 分别封装了Manager <br>
 * Cloud主动通知OCR/CLUSTER/DICT更新数据，则调用此Manager
 *
 */
public class CloudAiSyncManager {
    /**
     * Created lazily by getInstance. The constructor is also public, and each instance made with
     * it starts with all timestamps at 0.
     */
    private static CloudAiSyncManager sInstance;
    private final String TAG = "CloudAiSyncManager";
    private final long mLastSendDataChangeMsgTime = 0;
    /**
     * Minimum gap in milliseconds (10 seconds) between two accepted sends of the same message
     * type.
     */
    private static final long MIN_SEND_INTERVAL = 10000;
    /**
     * Each timestamp starts at 0 and is overwritten with the send time after a successful
     * pre-check; sends closer than MIN_SEND_INTERVAL ms to it are skipped.
     */
    private long mTimestampSendClusterTriggerMsg = 0;
    private long mTimestampSendGetClusterResultMsg = 0;
    private long mTimestampSendUpdateDictionaryMsg = 0;
    private long mTimestampSendUpdateOcrMsg = 0;

    static {
        checkPkg();
    }

    public CloudAiSyncManager() {
    }

    public static CloudAiSyncManager getInstance() {
        // The null check and creation both happen under the class lock, so concurrent first
        // callers share one instance.
        synchronized (CloudAiSyncManager.class) {
            if (null == sInstance) {
                sInstance = new CloudAiSyncManager();
            }
        }
        return sInstance;
    }

    /**
     * Returns true only if sendBroadcast returned without throwing. It returns false for a null
     * context, a throttled call or an empty cloud package name.
     */
    public boolean sendClusterTriggerMsg(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return false;
        }
        // Worked example: with the last send at 100000 and now at 105000, 5000 < 10000, so the
        // call returns false; at 110000 the gap is 10000, not less, so it sends. The first call
        // always passes because the timestamp starts at 0.
        long curTime = System.currentTimeMillis();
        // 距离上次发送时间 小于 通知间隔时间，不再继续发送
        if (curTime - mTimestampSendClusterTriggerMsg < MIN_SEND_INTERVAL) {
            CloudLogUtils.i(TAG, "sendSyncDataChangeMsg sent to many.");
            return false;
        }
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendSyncDataChangeMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }
        // The time is recorded before sending, so a broadcast that throws still starts the
        // 10-second window; an empty package name does not.
        mTimestampSendClusterTriggerMsg = curTime;
        boolean result = false;

        Intent syncIntent = new Intent(AlbumAIConstants.ACTION_REQUEST_REQUEST_TRIGGER);
        // setPackage makes the broadcast explicit, so only the cloud package receives it.
        syncIntent.setPackage(targetName);
        // The receiver can use this extra to tell which app sent the trigger.
        syncIntent.putExtra(AlbumAIConstants.INTENT_FROM_APP, context.getPackageName());

        try {
            context.sendBroadcast(syncIntent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendSyncDataChangeMsg failed. error = " + e.toString());
        }
        return result;
    }

    /**
     * Same steps as sendClusterTriggerMsg, with its own timestamp; asks the cloud module to pull
     * the local cluster results.
     */
    public boolean sendGetClusterResultMsg(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return false;
        }
        long curTime = System.currentTimeMillis();
        // 距离上次发送时间 小于 通知间隔时间，不再继续发送
        if (curTime - mTimestampSendGetClusterResultMsg < MIN_SEND_INTERVAL) {
            CloudLogUtils.i(TAG, "sendGetClusterResultMsg sent to many.");
            return false;
        }
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendGetClusterResultMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }
        mTimestampSendGetClusterResultMsg = curTime;
        boolean result = false;
        Intent getClusterResultIntent = new Intent(AlbumAIConstants.ACTION_REQUEST_RESULT_TRIGGER);
        getClusterResultIntent.setPackage(targetName);
        getClusterResultIntent.putExtra(AlbumAIConstants.INTENT_FROM_APP, context.getPackageName());
        try {
            context.sendBroadcast(getClusterResultIntent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendGetClusterResultMsg failed. error = " + e.toString());
        }
        return result;
    }

    /**
     * Same steps with its own timestamp; broadcasts ACTION_UPDATE_DICTIONARY_DATA so the cloud
     * module refreshes the local dictionary table.
     */
    public boolean sendGetDictionaryMsg(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return false;
        }
        long curTime = System.currentTimeMillis();
        // 距离上次发送时间 小于 通知间隔时间，不再继续发送
        if (curTime - mTimestampSendUpdateDictionaryMsg < MIN_SEND_INTERVAL) {
            CloudLogUtils.i(TAG, "sendGetDictionaryMsg sent to many.");
            return false;
        }
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }
        mTimestampSendUpdateDictionaryMsg = curTime;
        boolean result = false;

        Intent getClusterResultIntent = new Intent(AlbumAIConstants.ACTION_UPDATE_DICTIONARY_DATA);
        getClusterResultIntent.setPackage(targetName);
        getClusterResultIntent.putExtra(AlbumAIConstants.INTENT_FROM_APP, context.getPackageName());
        try {
            context.sendBroadcast(getClusterResultIntent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg failed. error = " + e.toString());
        }
        return result;
    }

    /**
     * Same steps with its own timestamp; broadcasts ACTION_UPDATE_SCENE_OCR_DATA for the local
     * scene recognition table.
     */
    public boolean sendGetOcrMsg(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return false;
        }
        long curTime = System.currentTimeMillis();
        // 距离上次发送时间 小于 通知间隔时间，不再继续发送
        if (curTime - mTimestampSendUpdateOcrMsg < MIN_SEND_INTERVAL) {
            CloudLogUtils.i(TAG, "sendGetDictionaryMsg sent to many.");
            return false;
        }
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }
        mTimestampSendUpdateOcrMsg = curTime;
        boolean result = false;

        Intent getClusterResultIntent = new Intent(AlbumAIConstants.ACTION_UPDATE_SCENE_OCR_DATA);
        getClusterResultIntent.setPackage(targetName);
        getClusterResultIntent.putExtra(AlbumAIConstants.INTENT_FROM_APP, context.getPackageName());
        try {
            context.sendBroadcast(getClusterResultIntent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg failed. error = " + e.toString());
        }
        return result;
    }

    /**
     * 类名无法解析时退出进程
     */
    public static void checkPkg() {
        // Looks up this class's own name after removing spaces, and ends the process with status 0
        // if the lookup fails.
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . C l o u d A i S y n c M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
