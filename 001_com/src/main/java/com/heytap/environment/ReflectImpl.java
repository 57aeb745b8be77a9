/*
 * Static wrappers that call StorageManager, StorageVolume, DebugUtils and UserHandle methods
 * through reflection, looking up the Method again on every call. Each wrapper catches any
 * Throwable, logs a warning with its message and returns a fallback value instead of throwing. The
 * environment classes rely on these fallbacks: failed state lookups read as unknown, and failed
 * list lookups read as empty.
 */
package com.heytap.environment;

import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.util.DebugUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

class ReflectImpl {

    static {
        checkPkg();
    }

    static String[] StorageManager_getVolumePaths(StorageManager instance) {
        try {
            Method method = StorageManager.class.getMethod("getVolumePaths");
            // On failure this returns an empty array rather than null, so callers can iterate the
            // result directly.
            return (String[]) method.invoke(instance);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("StorageManager_getVolumePaths exception: %s", e.getMessage()));
            return new String[0];
        }
    }

    static String StorageManager_getVolumeState(StorageManager instance,
                                                String mountPoint) {
        try {
            Method method = StorageManager.class.getMethod("getVolumeState", String.class);
            // The MEDIA_UNKNOWN fallback makes isInternalStorageMounted and
            // isExternalStorageMounted return false. isExternalStorageRemoved also returns false
            // in that case, because the state is not MEDIA_REMOVED.
            return (String) method.invoke(instance, mountPoint);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("StorageManager_getVolumeState exception: %s", e.getMessage()));
            return Environment.MEDIA_UNKNOWN;
        }
    }

    static StorageVolume[] StorageManager_getVolumeList(StorageManager instance) {
        try {
            Method method = StorageManager.class.getMethod("getVolumeList");
            return (StorageVolume[]) method.invoke(instance);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("StorageManager_getVolumeList exception: %s", e.getMessage()));
            // An empty array on failure makes the callers' loops do nothing, so the cached paths
            // stay as they were.
            return new StorageVolume[0];
        }
    }

    static List<VolumeInfo> StorageManager_getVolumes(StorageManager instance) {
        try {
            Method method = StorageManager.class.getMethod("getVolumes");
            // The cast checks only that the result is a List, not its elements. A null result and
            // a failure both come back as null, and getVolumes treats that like an empty list by
            // keeping its cached fields.
            return (List<VolumeInfo>) method.invoke(instance);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("StorageManager_getVolumes exception: %s", e.getMessage()));
            return null;
        }
    }

    static void StorageManager_registerListener(StorageManager instance, StorageEventListener listener) {
        try {
            Method method = StorageManager.class.getMethod("registerListener", StorageEventListener.class);
            method.invoke(instance, listener);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("StorageManager_registerListener exception: %s", e.getMessage()));
        }
    }

    static String DebugUtils_valueToString(Class<?> clazz, String prefix, int value) {
        try {
            Method method = DebugUtils.class.getMethod("valueToString", Class.class, String.class, int.class);
            return (String) method.invoke(null, clazz, prefix, value);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("DebugUtils_valueToString exception: %s", e.getMessage()));
            // Used only in debug log messages, so the empty-string fallback affects logging alone.
            return "";
        }
    }

    static int UserHandle_myUserId() {
        try {
            Method method = UserHandle.class.getMethod("myUserId");
            return (int) method.invoke(null);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("UserHandle_myUserId exception: %s", e.getMessage()));
            // The fallback of 0 makes OpUsbEnvironment23 build the internal path with "/0" on the
            // end.
            return 0;
        }
    }

    static boolean StorageVolume_isRemovable(StorageVolume instance) {
        try {
            Method method = StorageVolume.class.getMethod("isRemovable");
            return (boolean) method.invoke(instance);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("StorageVolume_getPath exception: %s", e.getMessage()));
            // false on failure makes OpUsbEnvironment18_22 sort the volume as non-removable, which
            // means internal.
            return false;
        }
    }

    static String StorageVolume_getPath(StorageVolume instance) {
        try {
            Method method = StorageVolume.class.getMethod("getPath");
            return (String) method.invoke(instance);
        } catch (Throwable e) {
            Log.w("IEnvironment", String.format("StorageVolume_getPath exception: %s", e.getMessage()));
            // The fallback is an empty string, not null, so the path null checks in
            // OpUsbEnvironment18_22 let it through.
            return "";
        }
    }

    // Exits the process if this class can't be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . e n v i r o n m e n t . R e f l e c t I m p l ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
   }
}
