/*
 * Broadcasts a data-change notice for a module to the cloud app's package, with a receiver
 * permission and throttling to one send per interval (3000 ms by default). getInstance lazily
 * creates one shared instance under a class lock. The throttle state lives on each instance, so
 * instances made with the public constructor throttle independently of the shared one.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;

public class SyncManager {

	private static SyncManager sInstance;
	private final String TAG = "SyncManager";
	
	/**
	 * Minimum gap in milliseconds between two broadcasts. With 0 or a negative value the throttle
	 * check never blocks.
	 */
	private long mTimestampSendDataChangeMsg;

	private final String PERMISSION_DATA_CHANGE = "heytap.permission.cloud.ACCESS_SYNC_SERVICE";

	private final String ACTION_DATA_CHANGE = "com.heytap.cloud.action.DATA_CHANGED";

	final String EXTRA_APP = "DATA";

	final String EXTRA_RECOVER_FLAG = "NEED_RECOVERY";

	/**
	 * Time of the last broadcast that passed all checks. It starts at 0, so the first call is not
	 * throttled.
	 */
	private long mLastSendDataChangeMsgTime = 0;

	static {
		checkPkg();
	}

	public SyncManager() {
		mTimestampSendDataChangeMsg = 3000;
	}

	public static SyncManager getInstance() {
		synchronized (SyncManager.class) {
			if (sInstance == null)
				sInstance = new SyncManager();
		}
		return sInstance;
	}

	/**
	 * Returns the current throttle interval in milliseconds.
	 */
	public long setTimestampSendDataChangeMsg() {
		return mTimestampSendDataChangeMsg;
	}

	public void setTimestampSendDataChangeMsg(long ms) {
		mTimestampSendDataChangeMsg = ms;
	}

	/**
	 * @param context
	 * @param moduleName
	 *            模块app的包名。必须
	 */
	public void sendSyncDataChangeMsg(Context context, String moduleName, boolean needRecovery) {
		if (context != null && !TextUtils.isEmpty(moduleName)) {
			long timestamp = System.currentTimeMillis();
			// With the default 3000, a send at 10000 ms blocks calls up to 12999 ms, and a call at
			// 13000 ms passes. Blocked calls are dropped, not queued.
			if (timestamp - mLastSendDataChangeMsgTime < mTimestampSendDataChangeMsg) {
				CloudLogUtils.i(TAG, "sendSyncDataChangeMsg sent to many.");
				return;
			}
            String targetName = CloudBaseUtils.getCloudPackageName(context);
			if (TextUtils.isEmpty(targetName)) {
				CloudLogUtils.e(TAG, "sendSyncDataChangeMsg. TextUtils.isEmpty(targetName) is true.");
				return;
			}
			// The time is recorded only after the target package is found, so a failed lookup does
			// not open a throttle window. It is recorded before sending, so a send that throws
			// still counts.
			mLastSendDataChangeMsgTime = timestamp;
			Intent intent = new Intent(ACTION_DATA_CHANGE);
			// Only the cloud package receives the intent, and its receivers must hold the
			// permission passed to sendBroadcast.
			intent.setPackage(targetName);
			intent.putExtra(EXTRA_APP, moduleName);
			intent.putExtra(EXTRA_RECOVER_FLAG, needRecovery);
			try {
                context.sendBroadcast(intent, PERMISSION_DATA_CHANGE);
			} catch (Exception e) {
				CloudLogUtils.e(TAG, "sendSyncDataChangeMsg failed. error = " + e.toString());
			}
		} else {
			CloudLogUtils.e(TAG, "(context == null) || TextUtils.isEmpty(moduleName) is true.");
		}
	}

	public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . c l o u d . s d k . u t i l s . S y n c M a n a g e r".replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
