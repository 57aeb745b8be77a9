/*
 * Works out the internal storage path, the external SD card path and a list of USB OTG mount
 * paths, and reports their mount states. Setup comes from an XML config file read once by the
 * constructor, or, when that file is absent, from sorting the platform's volume list. Every public
 * query first calls update(c), which gets the StorageManager on first use and refreshes the cached
 * path fields. State queries then pass the cached path to StorageManager through ReflectImpl. The
 * cached fields are shared by all calls, and this class takes no lock around them.
 */
package com.heytap.environment;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

class OpUsbEnvironment18_22 extends IEnvironment {
    private boolean mSwap = false;
    private boolean mHotPlug = false;
    /**
     * Set by parseXml and never changed afterwards. It picks which branch of update runs: matching
     * against the configured paths, or sorting every volume.
     */
    private boolean mHasConfig = false;
    private String mInternalSdDir = null;
    private String mExternalSdDir = null;
    /**
     * Stays null until parseXml finds the config file or update's branch without config runs.
     * Until then getOtgPathList returns null.
     */
    private List<String> otgPathes = null;
    private StorageManager mStorageManager;

    static {
        checkPkg();
    }

    OpUsbEnvironment18_22() {
        // Runs before any query, so mHasConfig and the configured paths are already in place when
        // update first runs.
        parseXml();
    }

    @Override
    public boolean isInternalStorageMounted(Context c) {
        return Environment.MEDIA_MOUNTED.equals(getInternalStorageState(c));
    }

    @Override
    public String getInternalStorageState(Context c) {
        update(c);

        // With no known internal path this returns null rather than asking StorageManager;
        // isInternalStorageMounted then yields false.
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

        // An unknown external path counts as removed.
        if (mExternalSdDir == null) return true;

        String state = ReflectImpl.StorageManager_getVolumeState(mStorageManager, mExternalSdDir);

        if (DEBUG) {
            Log.i("IEnvironment", "the state of volume is: " + state);
        }

        return Environment.MEDIA_REMOVED.equals(state);
    }

    @Override
    public List<String> getOtgPathList(Context context) {
        update(context);

        // A read-only view over the live list, so paths that later calls to update add also show
        // through an earlier returned view.
        return otgPathes == null ? null : Collections.unmodifiableList(otgPathes);
    }

    private boolean isSd(String path) {
        // Plain string equality, so "/storage/sdcard1/" does not match a configured
        // "/storage/sdcard1".
        return path.equals(mInternalSdDir) || path.equals(mExternalSdDir);
    }

    private void update(Context c) {
        if (mHasConfig) {
            if (mStorageManager == null) {
                mStorageManager = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
            }

            // Only volumes whose path equals one of the configured paths are kept. The volume's
            // removable flag, not the config, then decides which field it fills.
            List<StorageVolume> all = Arrays.asList(ReflectImpl.StorageManager_getVolumeList(mStorageManager));
            List<StorageVolume> exist = new ArrayList<>();

            //copy current storage volume object
            if (all == null) return;

            for (StorageVolume sv : all) {
                if (isSd(ReflectImpl.StorageVolume_getPath(sv))) {
                    exist.add(sv);
                }
            }

            //update external and internal storage if necessary
            for (StorageVolume sv : exist) {
                // Fields are only assigned here, never cleared, so a path stays cached after its
                // volume leaves the list. A configured internal path whose volume reports
                // removable is moved into mExternalSdDir.
                if (ReflectImpl.StorageVolume_isRemovable(sv)) {
                    mExternalSdDir = ReflectImpl.StorageVolume_getPath(sv);
                } else {
                    mInternalSdDir = ReflectImpl.StorageVolume_getPath(sv);
                }
            }
        } else {
            if (mStorageManager == null) {
                mStorageManager = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
            }

            StorageVolume[] array = ReflectImpl.StorageManager_getVolumeList(mStorageManager);

            if (DEBUG) {
                Log.d("IEnvironment", "the length of volumes[] is: " + array.length);
            }

            if (array == null) return;

            // The list lives across calls and only grows. The contains check stops a repeated
            // update from adding the same path twice.
            if (otgPathes == null) {
                otgPathes = new ArrayList<String>();
            }

            //update external and internal storage if necessary
            for (StorageVolume sv : array) {
                String path = ReflectImpl.StorageVolume_getPath(sv);
                if (path != null) {
                    if (ReflectImpl.StorageVolume_isRemovable(sv)) {
                        // A removable path counts as the external SD only when "sdcard" appears
                        // after its first character. For example, "/storage/sdcard1" gives index 9
                        // and goes to external, while "/mnt/usb_otg" gives -1 and goes to the OTG
                        // list.
                        if (path.toLowerCase().indexOf("sdcard") <= 0) {
                            if (!otgPathes.contains(path)) {
                                otgPathes.add(path);
                            }
                        } else {
                            mExternalSdDir = path;
                        }
                    } else {
                        mInternalSdDir = path;
                    }
                }
            }

            // With no non-removable volume, or with both paths equal, the SD path becomes the
            // internal path and external is cleared. For example, if only "/storage/sdcard1" is
            // found, internal becomes that path and external becomes null.
            if (mInternalSdDir == null || mInternalSdDir.equals(mExternalSdDir)) {
                mInternalSdDir = mExternalSdDir;
                mExternalSdDir = null;
            }
        }
    }

    /**
     * Uses the cached paths without calling update. The test is a raw string prefix, so
     * "/storage/sd" and "/storage/sd2" also count as nested.
     */
    public boolean isNestMounted() {
        boolean isNestMounted = false;

        if (mInternalSdDir == null ||
            mExternalSdDir == null) {

            return isNestMounted;
        }

        isNestMounted = (mInternalSdDir.startsWith(mExternalSdDir) ||
                         mExternalSdDir.startsWith(mInternalSdDir));
        return isNestMounted;
    }

    /**
     * For each recognised start tag this reads the text of the next event. swap and hotplug accept
     * "true" or "yes" in any case, or "1"; any other value leaves the flag false. A repeated
     * otgpath tag appends again.
     */
    private void parseXml() {
        FileReader usbsd_fr = null;
        final File usbsdFile = new File(EnviromentConstant.OP_USB_SD_PATH);
        if (!usbsdFile.exists()) {
            mHasConfig = false;
            return;
        }

        // Set before the file is opened. If opening or parsing fails, the config branch of update
        // still runs, with whatever paths were read before the failure.
        mHasConfig = true;

        if (otgPathes == null) {
            otgPathes = new ArrayList<String>();
        }

        try {
            usbsd_fr = new FileReader(usbsdFile);
        } catch (FileNotFoundException e) {
            Log.w("IEnvironment", "Couldn't find or open apk_usbsd file " + usbsdFile);
            return;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(usbsd_fr);
            int event = parser.getEventType();
            // After a tag's value is read, the inner next() has already moved onto the text event,
            // and this loop's next() moves past it.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("swap")) {
                            parser.next();
                            String swap = parser.getText();
                            if ("true".equalsIgnoreCase(swap) ||
                                    "yes".equalsIgnoreCase(swap) ||
                                    "1".equals(swap)) {
                                mSwap = true;
                            }
                        } else if (parser.getName().equals("hotplug")) {
                            parser.next();
                            String hotPlug = parser.getText();
                            if ("true".equalsIgnoreCase(hotPlug) ||
                                    "yes".equalsIgnoreCase(hotPlug) ||
                                    "1".equals(hotPlug)) {
                                mHotPlug = true;
                            }
                        } else if (parser.getName().equals("internalsd")) {
                            parser.next();
                            mInternalSdDir = parser.getText();
                        } else if (parser.getName().equals("externalsd")) {
                            parser.next();
                            mExternalSdDir = parser.getText();
                        } else if (parser.getName().equals("otgpath")) {
                            parser.next();
                            otgPathes.add(parser.getText());
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Throwable e) {
            // Any failure while parsing stops the loop but keeps the values already stored.
            Log.w("IEnvironment", "Got exception parsing permissions.", e);
        } finally {
            try {
                // usbsd_fr is non-null here, because a failed open returned earlier.
                usbsd_fr.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    // Exits the process if this class can't be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . e n v i r o n m e n t . O p U s b E n v i r o n m e n t 1 8 _ 2 2".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
   }
}
