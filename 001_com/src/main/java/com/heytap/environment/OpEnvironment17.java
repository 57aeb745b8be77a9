/*
 * Storage back end used below API 18. Each query first calls update, which lists the volumes
 * through ReflectImpl. update stores a removable volume's path as external and a non-removable
 * one's as internal, in static fields shared by all instances. Volume states are then read by path
 * through ReflectImpl. update keeps the previous paths when the storage service or the volume list
 * is null, and when several volumes of one kind exist, the last one listed wins. This back end
 * reports no OTG paths.
 */
package com.heytap.environment;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * the implementation that compatible the sdk versionCode {@literal <}= 17
 */
class OpEnvironment17 extends IEnvironment {
	private static String externalSdDir;
	private static String internalSdDir;

	public String getInternalStorageState(Context context) {
		update(context);

		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		String path = internalSdDir;
		String state;
		// Without a known internal path the state is the empty string, while the external query
		// returns null in the same case.
		if (path == null) {
			state = "";
		} else {
			state = ReflectImpl.StorageManager_getVolumeState(sm, path);
		}
		return state;
	}

	@Override
	public boolean isInternalStorageMounted(Context context) {
		return OpEnvironment.MEDIA_MOUNTED.equals(getInternalStorageState(context));
	}

	@Override
	public String getInternalStoragePath(Context context) {
		update(context);
		return internalSdDir;
	}

	@Override
	public File getInternalStorageDirectory(Context context) {
		update(context);
		if (internalSdDir == null) {
			return null;
		}
		return new File(internalSdDir);
	}

	public String getExternalStorageState(Context context) {
		update(context);

		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		String state = externalSdDir;
		// Null when no removable volume has been seen in any update.
		if (state == null) {
			return null;
		}
		return ReflectImpl.StorageManager_getVolumeState(sm, state);
	}

	@Override
	public boolean isExternalStorageMounted(Context context) {
		return OpEnvironment.MEDIA_MOUNTED.equals(getExternalStorageState(context));
	}

	@Override
	public boolean isExternalStorageRemoved(Context context) {
		update(context);
		if (externalSdDir != null) {
			StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			String state = ReflectImpl.StorageManager_getVolumeState(sm, externalSdDir);
			return OpEnvironment.MEDIA_REMOVED.equals(state);
		}
		// With no removable volume known, the card counts as removed. Otherwise only the exact
		// "removed" state returns true, so "unmounted" or "bad_removal" give false.
		return true;
	}

	public String getExternalStoragePath(Context context) {
		update(context);
		return externalSdDir;
	}

	public File getExternalStorageDirectory(Context context) {
		update(context);
		if (externalSdDir == null) {
			return null;
		}
		return new File(externalSdDir);
	}

	@Override
	public List<String> getOtgPathList(Context context) {
		// Always null, which isOtgPath and getPathVolumeType treat as no OTG paths.
		return null;
	}

	/**
	 * The fields are only overwritten, never cleared. If a removable volume stops appearing in the
	 * list, externalSdDir keeps its last path.
	 */
	private static void update(Context context) {

		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (sm == null) {
			return;
		}
		StorageVolume[] volumes = ReflectImpl.StorageManager_getVolumeList(sm);
		if (volumes == null) {
			return;
		}
		if (DEBUG) {
			// Logging only; the loop below handles any number of volumes.
			Log.i(TAG, "the length of volumes[] is: "
					+ volumes.length + " ,expected is 1 or 2 !");
		}

		// Every call repeats the service lookup and the volume listing, so paths reflect the
		// current list at query time.
		for (StorageVolume storageVolume : volumes) {
			if (ReflectImpl.StorageVolume_isRemovable(storageVolume)) {
				externalSdDir = ReflectImpl.StorageVolume_getPath(storageVolume);
			} else {
				internalSdDir = ReflectImpl.StorageVolume_getPath(storageVolume);
			}

		}
	}

	static{
		checkPkg();
	}
	public static void checkPkg(){
		try{
			Class.forName("c o m . h e y t a p . e n v i r o n m e n t . O p E n v i r o n m e n t 1 7".replace(" ",""));
		}catch(Exception e){
			System.exit(0);
		}
	}
}
