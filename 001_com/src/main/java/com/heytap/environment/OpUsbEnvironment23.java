/*
 * Answers the same storage queries for platforms that describe storage with VolumeInfo and
 * DiskInfo. The first update(c) caches the StorageManager, scans all volumes through getVolumes,
 * and registers one change source. That source is a broadcast receiver when the caller holds
 * WRITE_MEDIA_STORAGE and has an application context, and a StorageEventListener otherwise. An
 * emulated volume gives the internal path with the user id appended, SD disk volumes give the
 * external path, and USB disk volumes go into the OTG list. The receiver rescans everything under
 * mLock, while the listener edits the fields one step at a time without the lock. Both then call
 * performEnvironmentChanged.
 */
package com.heytap.environment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.DiskInfo;
import android.os.storage.IMountService;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OpUsbEnvironment23 extends IEnvironment {
    private final String DEFAULT_INTERNAL_PATH = "/storage/emulated/0";
    private StorageManager mStorageManager;
    /**
     * Set before the setup work, so the scan and the registration happen once per instance even if
     * that work fails partway.
     */
    private boolean mInited = false;
    /**
     * Stays at the default until a scan finds an emulated volume with a path. No scan ever sets it
     * back to null.
     */
    private String mInternalSdDir = DEFAULT_INTERNAL_PATH;
    private String mExternalSdDir = null;
    private List<String> otgPathList = new ArrayList<String>();
    /**
     * Held only by the broadcast receiver during a rescan. update and the storage listener read
     * and write the same fields without it.
     */
    private final Object mLock = new Object();

    static {
        checkPkg();
    }

    OpUsbEnvironment23() {
    }

    @Override
    public boolean isInternalStorageMounted(Context c) {
        return Environment.MEDIA_MOUNTED.equals(getInternalStorageState(c));
    }

    @Override
    public String getInternalStorageState(Context c) {
        update(c);

        return mInternalSdDir == null ? null : ReflectImpl.StorageManager_getVolumeState(mStorageManager, mInternalSdDir);
    }

    @Override
    public String getInternalStoragePath(Context c) {
        update(c);

        return mInternalSdDir;
    }

    @Override
    public File getInternalStorageDirectory(Context c) {
        update(c);

        return mInternalSdDir == null ? null : new File(mInternalSdDir);
    }

    @Override
    public boolean isExternalStorageMounted(Context c) {
        return Environment.MEDIA_MOUNTED.equals(getExternalStorageState(c));
    }

    @Override
    public String getExternalStorageState(Context c) {
        update(c);

        return mExternalSdDir == null ? null : ReflectImpl.StorageManager_getVolumeState(mStorageManager, mExternalSdDir);
    }

    @Override
    public String getExternalStoragePath(Context c) {
        update(c);

        return mExternalSdDir;
    }

    @Override
    public File getExternalStorageDirectory(Context c) {
        update(c);

        return mExternalSdDir == null ? null : new File(mExternalSdDir);
    }

    @Override
    public boolean isExternalStorageRemoved(Context c) {
        update(c);

        // With no SD card known, the card counts as removed.
        if (mExternalSdDir == null) return true;

        String state = ReflectImpl.StorageManager_getVolumeState(mStorageManager, mExternalSdDir);

        Log.i("IEnvironment", "isExternalStorageRemoved: the state of volume is: " + state);

        return Environment.MEDIA_REMOVED.equals(state);
    }

    @Override
    public List<String> getOtgPathList(Context context) {
        update(context);

        // otgPathList is never reassigned here, so this always returns a read-only live view.
        return otgPathList == null ? null : Collections.unmodifiableList(otgPathList);
    }

    private BroadcastReceiver mVolumeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            synchronized (mLock) {
                String action = intent.getAction();
                // -1 is the value when the extra is missing, and it matches neither state checked
                // below.
                int state = intent.getIntExtra(VolumeInfo.EXTRA_VOLUME_STATE, -1);
                String id = intent.getStringExtra(VolumeInfo.EXTRA_VOLUME_ID);
                if (DEBUG) {
                    Log.d("IEnvironment", String.format("onReceive: action: %s, state: %d, id: %s", action, state, id));
                }
                // Only mounted and unmounted transitions start a full rescan. Any other state
                // still reaches performEnvironmentChanged below, without changing the fields.
                if (state == VolumeInfo.STATE_MOUNTED || state == VolumeInfo.STATE_UNMOUNTED) {
                    getVolumes();
                }
            }
            performEnvironmentChanged();
        }
    };

    private StorageEventListener mStorageListener = new StorageEventListener() {
        @Override
        public void onVolumeStateChanged(VolumeInfo vol, int oldState, int newState) {
            DiskInfo disk = vol.getDisk();
            // Volumes with no disk, such as emulated storage, return here without notifying
            // anyone.
            if (disk == null) return;

            String path = vol.path;

            // Only a change into the mounted state adds paths, and only a change out of it removes
            // them. A move between two non-mounted states changes nothing, but it still notifies.
            if ((oldState != VolumeInfo.STATE_MOUNTED) && (newState == VolumeInfo.STATE_MOUNTED)) {
                if (disk.isSd() && path != null) {
                    mExternalSdDir = path;
                    if (DEBUG) {
                        Log.d("IEnvironment", String.format("onVolumeStateChanged sd mount. mExternalSdDir: %s, oldState: %s, newState: %s",
                            mExternalSdDir,
                            ReflectImpl.DebugUtils_valueToString(VolumeInfo.class, "STATE_", oldState),
                            ReflectImpl.DebugUtils_valueToString(VolumeInfo.class, "STATE_", newState)));
                    }
                }

                if (disk.isUsb() && path != null) {
                    if (!otgPathList.contains(path)) {
                        otgPathList.add(path);
                        if (DEBUG) {
                            Log.d("IEnvironment", String.format("onVolumeStateChanged otgPathList: %s, oldState: %s, newState: %s",
                                mExternalSdDir,
                                ReflectImpl.DebugUtils_valueToString(VolumeInfo.class, "STATE_", oldState),
                                ReflectImpl.DebugUtils_valueToString(VolumeInfo.class, "STATE_", newState)));
                        }
                    }
                }
            } else if (newState != VolumeInfo.STATE_MOUNTED && oldState == VolumeInfo.STATE_MOUNTED) {
                // Any SD disk leaving the mounted state clears the external path, even when it is
                // not the volume cached in mExternalSdDir.
                if (disk.isSd()) {
                    mExternalSdDir = null;
                    if (DEBUG) {
                        Log.d("IEnvironment", "onVolumeStateChanged: sd unmounted.");
                    }
                }
                if (disk.isUsb() && path != null && otgPathList.contains(path)) {
                    otgPathList.remove(path);
                    if (DEBUG) {
                        Log.d("IEnvironment", "onVolumeStateChanged: otgPathList.remove=" + path);
                    }
                }
            }
            performEnvironmentChanged();
        }
    };

    private void update(Context c) {
        if (mStorageManager == null) {
            mStorageManager = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
        }

        // The full scan and the registration run only on the first call. Later calls depend on the
        // registered receiver or listener to keep the fields current.
        if (!mInited) {
            mInited = true;

            getVolumes();
            Context appCtx = c.getApplicationContext();
            boolean hasPerm = false;

            // The permission is checked on the passed context, but the receiver is registered on
            // the application context.
            if (c.checkSelfPermission("android.permission.WRITE_MEDIA_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                hasPerm = true;
            }

            if (DEBUG) {
                Log.d("IEnvironment", String.format("update: hasPerm WRITE_MEDIA_STORAGE ? %b", hasPerm));
            }

            if (appCtx != null && hasPerm) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(VolumeInfo.ACTION_VOLUME_STATE_CHANGED);
                appCtx.registerReceiver(mVolumeStateReceiver, filter);

                if (DEBUG) {
                    Log.d("IEnvironment", "update: registerReceiver mVolumeStateReceiver");
                }
            } else if (mStorageManager != null) {
                // If mStorageManager is null and the receiver is not registered, no change source
                // is set up, and the fields reflect only the first scan.
                ReflectImpl.StorageManager_registerListener(mStorageManager, mStorageListener);

                if (DEBUG) {
                    Log.d("IEnvironment", "update: registerListener mStorageListener");
                }
            }
        }
    }

    /**
     * Up to N_MR1 the volumes come from the mount service; later releases get them from
     * StorageManager.getVolumes through reflection. A missing service, or a null or empty list,
     * returns before any field is touched, so the cached values stay. Otherwise the external path
     * and the OTG list are reset and rebuilt. The internal path is not reset, so it keeps its old
     * value when no emulated volume has a path.
     */
    private void getVolumes() {
        VolumeInfo[] list = null;

        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                IMountService mountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));
                if (mountService == null) {
                    Log.e("IEnvironment", "getVolumes: mMountService is null!!!");
                    return;
                }
                // A RemoteException here is thrown before the reset below, so a failed call leaves
                // every field unchanged.
                list = mountService.getVolumes(0);
            } else {
                List<VolumeInfo> volumesList = ReflectImpl.StorageManager_getVolumes(mStorageManager);
                if (volumesList == null || volumesList.isEmpty()) {
                    return;
                }
                list = volumesList.toArray(new VolumeInfo[0]);
            }

            mExternalSdDir = null;
            otgPathList.clear();

            for (VolumeInfo vol : list) {
                DiskInfo disk;
                String path = vol.path;

                if (VolumeInfo.TYPE_EMULATED == vol.getType()) {
                    int userId = ReflectImpl.UserHandle_myUserId();
                    if (path != null) {
                        // For example, path "/storage/emulated" with user 10 gives
                        // "/storage/emulated/10". If the user id lookup fails, ReflectImpl returns
                        // 0.
                        mInternalSdDir = path.concat("/").concat(Integer.toString(userId));
                        if (DEBUG) {
                            Log.d("IEnvironment", "getVolumes: mInternalSdDir" + mInternalSdDir);
                        }
                    }
                } else if ((disk = vol.getDisk()) != null) {
                    if (disk.isSd() && path != null) {
                        mExternalSdDir = path;
                        if (DEBUG) {
                            Log.d("IEnvironment", "getVolumes: mExternalSdDir=" + mExternalSdDir);
                        }
                    }
                    // The SD and USB checks are separate, so a disk that reports both fills the
                    // external path and also joins the OTG list.
                    if (disk.isUsb() && path != null &&
                        !otgPathList.contains(path)) {
                        otgPathList.add(path);
                        if (DEBUG) {
                            Log.d("IEnvironment", "getVolumes: otgPathList.add=" + path);
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            //ignore
        }
    }

    // Exits the process if this class can't be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . e n v i r o n m e n t . O p U s b E n v i r o n m e n t 2 3".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
   }
}
