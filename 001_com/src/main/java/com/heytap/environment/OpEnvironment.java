package com.heytap.environment;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.List;

public class OpEnvironment {
	private static IEnvironment sEnv;

	/**
	 * State names compared with the strings that the volume-state queries return, for example
	 * MEDIA_MOUNTED in isVolumeMounted.
	 */
	public static final String MEDIA_UNKNOWN = "unknown";
	public static final String MEDIA_REMOVED = "removed";
	public static final String MEDIA_UNMOUNTED = "unmounted";
	public static final String MEDIA_CHECKING = "checking";
	public static final String MEDIA_NOFS = "nofs";
	public static final String MEDIA_MOUNTED = "mounted";
	public static final String MEDIA_MOUNTED_READ_ONLY = "mounted_ro";
	public static final String MEDIA_SHARED = "shared";
	public static final String MEDIA_BAD_REMOVAL = "bad_removal";
	public static final String MEDIA_UNMOUNTABLE = "unmountable";
	public static final String MEDIA_EJECTING = "ejecting";

	/**
	 * Return codes of getPathVolumeType.
	 */
	public static final int NONE = -1;
	public static final int INTERNAL = 1;
	public static final int EXTERNAL = 2;
	public static final int OTG = 3;

	static {
		// sEnv is assigned only here, once per process, so every later call uses the same
		// implementation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			sEnv = new OpEnvironment17();
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			sEnv = new OpUsbEnvironment18_22();
		} else {
			// 包含 Build.VERSION.SDK_INT > 22 的情况，按照典型场景处理
			sEnv = new OpUsbEnvironment23();
		}
	}

	/**
	 * This method only ever sets the shared flag to true.
	 */
	public static void enableDebug() {
		IEnvironment.DEBUG = true;
	}

	public static String getInternalStorageState(Context context) {
		return sEnv.getInternalStorageState(context);
	}

	public static boolean isInternalStorageMounted(Context context) {
		return sEnv.isInternalStorageMounted(context);
	}

	public static String getInternalStoragePath(Context context) {
		return sEnv.getInternalStoragePath(context);
	}

	public static File getInternalStorageDirectory(Context context) {
		return sEnv.getInternalStorageDirectory(context);
	}

	public static String getExternalStorageState(Context context) {
		return sEnv.getExternalStorageState(context);
	}

	public static boolean isExternalStorageMounted(Context context) {
		return sEnv.isExternalStorageMounted(context);
	}

	/**
	 * 获取sd卡移走状态
	 *
	 * @param context 应用上下文
	 * @return boolean true代表移走，反之未移走
	 */
	public static boolean isExternalStorageRemoved(Context context) {
		return sEnv.isExternalStorageRemoved(context);
	}

	public static String getExternalStoragePath(Context context) {
		return sEnv.getExternalStoragePath(context);
	}

	public static File getExternalStorageDirectory(Context context) {
		return sEnv.getExternalStorageDirectory(context);
	}

	/**
	 * @param context
	 * @return 返回所有 OTG 挂载点的路径列表。没有 OTG  设备时，返回 null，也许返回空列表
	 */
	public static List<String> getOtgPathList(Context context) {
		return sEnv.getOtgPathList(context);
	}

	/**
	 * @param context
	 * @param path    所要判断的路径。
	 * @return path 为 OTG 挂载点路径， 或在 OTG 挂载点路径下时返回 true, 否则返回 false.
	 */
	public static boolean isOtgPath(Context context, String path) {
		// Matching is purely textual. With an OTG root "/mnt/usb", "/mnt/usb2/x" also returns
		// true, because no separator is checked.
		if (path == null || path.length() == 0) return false;
		if (path.startsWith("file://")) {
			path = path.replaceFirst("file://", "");
		}

		// A null list, as the pre-18 implementation returns, means no path counts as OTG.
		List<String> list = sEnv.getOtgPathList(context);
		if (list != null) {
			for (String otgPath : list) {
				if (otgPath == null) continue;
				if (path.startsWith(otgPath)) return true;
			}
		}
		return false;
	}

	/**
	 * @param context
	 * @param path    所要判断的路径，为虚拟路径。
	 * @return 路径所在的 VolumeState 为 "mounted" 时返回 true，否则返回 false.
	 */
	public static boolean isVolumeMounted(Context context, String path) {
		if (path == null || path.length() == 0) return false;
		if (path.startsWith("file://")) {
			path = path.replaceFirst("file://", "");
		}

		StorageManager sm = null;
		try {
			sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			String[] volumePaths = ReflectImpl.StorageManager_getVolumePaths(sm);
			boolean legalPath = false;
			// The first volume root that prefixes the path replaces it, so the state is asked for
			// the volume. For example, "/storage/sdcard1/DCIM" with root "/storage/sdcard1"
			// queries "/storage/sdcard1".
			for (String volumePath : volumePaths) {
				if (volumePath == null) continue;
				if (path.startsWith(volumePath)) {
					legalPath = true;
					path = volumePath;
					break;
				}
			}
			if (legalPath && MEDIA_MOUNTED.equals(ReflectImpl.StorageManager_getVolumeState(sm, path))) return true;
		} catch (Throwable e) {
			return true;
		}
		// Reached when no root prefixes the path or the volume state is not "mounted".
		return false;
	}

	/**
	 * @param context
	 * @param path    需要判断的路径。
	 * @return 返回路径类型，返回值为下列变量之一：{@link OpEnvironment#NONE}, {@link OpEnvironment#INTERNAL},
	 * {@link OpEnvironment#EXTERNAL}, {@link OpEnvironment#OTG}
	 */
	public static int getPathVolumeType(Context context, String path) {
		// Checks run internal, then external, then OTG, and the first prefix match wins. A path
		// that begins with both the internal and the external root is reported as INTERNAL.
		if (path == null || path.length() == 0) return NONE;
		if (path.startsWith("file://")) {
			path = path.replaceFirst("file://", "");
		}
		String internalPath = getInternalStoragePath(context);
		if (internalPath != null && path.startsWith(internalPath)) return INTERNAL;
		String externalPath = getExternalStoragePath(context);
		if (externalPath != null && path.startsWith(externalPath)) return EXTERNAL;
		if (isOtgPath(context, path)) return OTG;
		return NONE;
	}

	/**
	 * 注册存储状态改变监听器。
	 * 此功能主要应用于：外部(或 SD 卡)存储状态改变时更新界面路径，建议使用该功能。
	 *
	 * @param listener 存储状态改变时的回调监听器
	 */
	public static void registerListener(IEnvironmentListener listener) {
		// A listener registered twice is kept once, and one unregister call removes it.
		sEnv.registerListener(listener);
	}

	/**
	 * 注销 {@link #registerListener(IEnvironmentListener)} 中注册的监听器
	 *
	 * @param listener 注册在sdk的监听器，如果为null将不进行任何操作
	 */
	public static void unregisterListener(IEnvironmentListener listener) {
		sEnv.unregisterListener(listener);
	}

	static {
		checkPkg();
	}

	public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . e n v i r o n m e n t . O p E n v i r o n m e n t".replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
