/*
 * A process-wide lock for wallpaper jobs that is held by name rather than by thread. acquire
 * claims it for a non-empty name only while no name holds it, and release frees it only when
 * called with the holder's name.
 */
package net.ixlalor.launcher.migrate;

import android.text.TextUtils;
import android.util.Log;

class SetWallpaperServiceMutex {
    private static final boolean DEBUG = true;
    private static final String TAG = SetWallpaperServiceMutex.class.getSimpleName();

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SetWallpaperServiceMutex sInstance = null;

    public static SetWallpaperServiceMutex getInstance() {
        if (sInstance == null) {
            synchronized (SetWallpaperServiceMutex.class) {
                if (sInstance == null) {
                    sInstance = new SetWallpaperServiceMutex();
                }
            }
        }
        return sInstance;
    }

    private String mName;

    synchronized boolean acquire(String name) {
        if (DEBUG) {
            Log.d(TAG, "[acquire] mName= " + mName + ", name= " + name);
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // A second acquire under the same name also fails, because the lock does not count
        // re-entries.
        if (!TextUtils.isEmpty(mName)) {
            return false;
        }
        mName = name;
        return true;
    }

    synchronized void release(String name) {
        if (DEBUG) {
            Log.d(TAG, "[release] mName= " + mName + ", name= " + name);
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (!name.equals(mName)) {
            return;
        }
        mName = null;
    }
}
