/*
 * Base for the storage back ends: subclasses answer the abstract queries about internal storage,
 * external storage and OTG paths. This class keeps the listener list that
 * performEnvironmentChanged notifies. Registration ignores null and duplicate listeners, and list
 * access in registerListener, unregisterListener and the notification loop is synchronized on the
 * list itself. DEBUG is a static flag shared by all instances that turns on the log calls here.
 */
package com.heytap.environment;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: provide storage methods method of interface
 */
abstract class IEnvironment {
	static final String TAG = "IEnvironment";
	static boolean DEBUG;
	/**
	 * contains and remove go by the listeners' equals, so two listeners that compare equal count
	 * as one.
	 */
	private final List<IEnvironmentListener> mListeners = new ArrayList<IEnvironmentListener>();

	abstract String getInternalStorageState(Context paramContext);

	abstract boolean isInternalStorageMounted(Context paramContext);

	abstract String getInternalStoragePath(Context paramContext);

	abstract File getInternalStorageDirectory(Context paramContext);

	abstract String getExternalStorageState(Context paramContext);

	abstract boolean isExternalStorageMounted(Context paramContext);

	abstract boolean isExternalStorageRemoved(Context paramContext);

	abstract String getExternalStoragePath(Context paramContext);

	abstract File getExternalStorageDirectory(Context paramContext);

	abstract List<String> getOtgPathList(Context context);

	void registerListener(IEnvironmentListener listener) {
		if (DEBUG) {
			Log.d(TAG, "registerListener: " + ((listener != null) ? listener.getClass().getName() : null));
		}
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	void unregisterListener(IEnvironmentListener listener) {
		if (DEBUG) {
			Log.d(TAG, "unregisterListener: " + ((listener != null) ? listener.getClass().getName() : null));
		}
		synchronized (mListeners) {
			// A null or unregistered listener is ignored without any message.
			if (listener != null && mListeners.contains(listener)) {
				mListeners.remove(listener);
			}
		}
	}

	/**
	 * Callbacks run while holding the list lock on the caller's thread. A listener that registers
	 * or unregisters during its callback modifies the list, not the snapshot being iterated.
	 */
	void performEnvironmentChanged() {
		if (DEBUG) {
			Log.d(TAG, "performEnvironmentChanged: " + Arrays.toString(mListeners.toArray(new IEnvironmentListener[0])));
		}
		synchronized (mListeners) {
			// An exception thrown by one listener ends the loop, so later listeners are not called
			// for that change.
			for (IEnvironmentListener listener : new ArrayList<IEnvironmentListener>(mListeners)) {
				listener.onEnvironmentChanged();
			}
		}
	}

	static {
		checkPkg();
	}

	public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . e n v i r o n m e n t . I E n v i r o n m e n t".replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
