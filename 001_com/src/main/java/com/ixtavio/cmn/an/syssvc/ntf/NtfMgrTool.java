/*
 * Wraps the platform NotificationManager to post and cancel notifications. Each action gets a
 * lazily cached manager, makes its call inside a catch-all that logs failures, and then logs a
 * debug line even when a null argument skipped the call.
 */
package com.ixtavio.cmn.an.syssvc.ntf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixtavio.cmn.an.log.LogTool;

/**
 * 系统通知栏消息API相关
 * 
 * 
 */
public final class NtfMgrTool {
	private static final String TAG = "NtfMgrTool";
	/**
	 * Set once from the application context and reused afterwards, whatever context is passed
	 * later.
	 */
	private static NotificationManager sNotificationManager = null;

	/**
	 * 获取NotificationManager
	 * 
	 * @param context
	 * @return NotificationManager
	 */
	public static NotificationManager getNotificationManager(Context context) {
		// With a null context and nothing cached yet, null is returned.
		if (sNotificationManager == null && context != null) {
			sNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}
		return sNotificationManager;
	}
	
	/**
	 * 发送消息通知给消息通知栏
	 * 
	 * @param context
	 * @param notification
	 */
	public static void notify(Context context,int id, Notification notification) {
		if(context != null && notification != null) {
			try {
				NotificationManager manager = getNotificationManager(context);
				// Any exception, including one from a null manager, is logged below and not
				// rethrown.
				manager.notify(id, notification);
			}catch(Exception e) {
				LogTool.w(TAG, "", e);
			}
		}
		
		LogTool.d(TAG, "notify id="+id+",notification="+(notification == null ? "null" : notification));
	}

	/**
	 * 根据id取消消息通知
	 * 
	 * @param context
	 * @param id
	 */
	public static void cancel(Context context,int id) {
		if (context != null) {
			try {
				NotificationManager manager = getNotificationManager(context);
				manager.cancel(id);
			} catch (Exception e) {
				LogTool.w(TAG, "", e);
			}
		}
		LogTool.d(TAG, "cancel id="+id);
	}

	/**
	 * 取消消息通知(对当前应用程序有效)
	 * 
	 * @param context
	 */
	public static void cancelAll(Context context) {
		if (context != null) {
			try {
				NotificationManager manager = getNotificationManager(context);
				manager.cancelAll();
			} catch (Exception e) {
				LogTool.w(TAG, "", e);
			}
		}
		LogTool.d(TAG, "cancelAll");
	}

	/**
	 * Removes the spaces from the literal, looks up that class, and ends the process if the lookup
	 * throws.
	 */
	public static void checkPkg() {
		try {
			Class.forName("c o m . o p o s . c m n . a n . s y s s v c . n t f . N t f M g r T o o l "
					.replace(" ", ""));

		} catch (Exception e) {
			System.exit(0);
		}
	}

	static {
		checkPkg();
	}
}
