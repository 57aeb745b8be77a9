// Stand-in for the OS vendor's framework class com.oplus.orms.OplusResourceManager (not in
// android-all): the client of the vendor's resource (CPU/GPU boost) manager service. The host runs
// no such service ("orms"), so getInstance gives no manager, as the vendor client does when its
// service is missing.
package com.oplus.orms;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.oplus.orms.info.OrmsSaParam;

public class OplusResourceManager {
    private static final String TAG = "OplusResourceManager";
    private long mLastHandle;

    private OplusResourceManager() {
    }

    public static OplusResourceManager getInstance(Class<?> caller) {
        IBinder service = ServiceManager.getService("orms");
        return service == null ? null : new OplusResourceManager();
    }

    /** Starts a boost scene and returns its handle for ormsClrSceneAction. */
    public synchronized long ormsSetSceneAction(OrmsSaParam param) {
        Log.d(TAG, "set scene " + param.scene + " " + param.action + " " + param.timeout);
        return ++mLastHandle;
    }

    public void ormsClrSceneAction(long handle) {
        Log.d(TAG, "clear scene " + handle);
    }
}
