/*
 * Keeps one java.util.Properties file under a directory, with getters that read only the in-memory
 * copy and setters that rewrite the whole file. One of the load methods must run first, because
 * storeProperty and storeProperties throw IllegalStateException until mLoaded is true. Loading
 * with a context first checks the storage permission for the directory. Loading without a context
 * marks the instance loaded even when reading fails. getFile creates the directory on demand
 * before every read or write.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.os.Process;

import com.heytap.environment.OpEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertiesFile {
    public static final String TRUE = "true";

    public static final String FALSE = "false";

    /**
     * In-memory copy of the entries; every getter reads from here, so changes made to the file by
     * other code show up only after another load.
     */
    private final Properties mProps = new Properties();
    private final File mDir;
    private final File mFile;
    /**
     * Set by the load paths, in some cases even after a failed read; the two store methods refuse
     * to run while it is false.
     */
    private boolean mLoaded = false;

    static {
        checkPkg();
    }

    public String getFilePath() {
        return mFile.getAbsolutePath();
    }

    public boolean exists() {
        return mFile.exists();
    }

    public PropertiesFile(File dir, String file) {
        mDir = dir;
        mFile = new File(dir, file);
    }

    public PropertiesFile(String dir, String file) {
        this(new File(dir), file);
    }

    @Deprecated
    public PropertiesFile(String dir, String file, boolean loadNow) {
        this(dir, file);
        // With loadNow true, loads at once without a permission check and drops any error; because
        // the context is null, the instance is still marked loaded.
        if (loadNow) {
            try {
                load(null);
            } catch (Throwable ignore) {
            }
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    @Deprecated
    public PropertiesFile load() {
        try {
            return load(null);
        } catch (Throwable ignore) {
        }
        return this;
    }

    public PropertiesFile load(Context context) throws FileNotFoundException, NoPermissionException {
        // A non-null context makes the permission check run before any I/O and throw if it fails;
        // a null context skips the check.
        if (context != null) {
            if (!hasWriteStoragePermission(context)) {
                throw new NoPermissionException("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(getFile());
            mProps.load(fi);
            mLoaded = true;
            return this;
        } catch (FileNotFoundException e) {
            // A missing file still counts as loaded so a later store can create it, and the
            // exception is rethrown so callers can tell.
            mLoaded = true;
            throw e;
        } catch (Throwable th) {
            // Any other read failure is wrapped as NoPermissionException; with a non-null context,
            // mLoaded stays false in this case.
            throw new NoPermissionException(th);
        } finally {
            FileUtils.closeQuietly(fi);
            // Without a context the instance is marked loaded even when reading threw, so later
            // stores are allowed.
            if (context == null) {
                mLoaded = true;
            }
        }
    }

    public PropertiesFile loadWithoutThrow(Context context) {
        try {
            return load(context);
        } catch (Throwable e) {
            // Marks the instance loaded on every failure, including the ones load leaves unmarked,
            // so stores will proceed.
            mLoaded = true;
        }
        return this;
    }

    public int getIntProperty(String key, int defVal) {
        return parseInt(mProps.getProperty(key), defVal);
    }

    public boolean getBooleanProperty(String key, boolean defVal) {
        // A missing key yields the default; a present value counts as true only if it equals
        // "true" exactly, so "TRUE" or "1" read as false.
        return TRUE.equals(mProps.getProperty(key, defVal ? TRUE : FALSE));
    }

    public String getProperty(String key, String defVal) {
        return mProps.getProperty(key, defVal);
    }

    public static int parseInt(String value, int defVal) {
        // Returns defVal for null, empty or non-numeric text; Integer.parseInt does not trim, so "
        // 5" also gives defVal, while "-7" parses to -7.
        if (value == null || value.length() == 0) {
            return defVal;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defVal;
        }
    }

    public void storeProperty(String key, int value) throws IllegalStateException {
        storeProperty(key, String.valueOf(value));
    }

    public void storeProperty(String key, boolean value) throws IllegalStateException {
        storeProperty(key, value ? TRUE : FALSE);
    }

    public void storeProperty(String key, String value) throws IllegalStateException {
        if (!mLoaded) {
            throw new IllegalStateException("properties file did not loaded");
        }
        // A null or empty value removes the key instead of storing an empty entry.
        if (value != null && value.length() > 0) {
            mProps.setProperty(key, value);
        } else {
            mProps.remove(key);
        }
        FileOutputStream fos = null;
        try {
            // Each store rewrites the whole file from the in-memory map, not only the changed key.
            fos = new FileOutputStream(getFile());
            mProps.store(fos, "");
        } catch (IOException e) {
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    public void storeProperties(Map<String, String> values) throws IllegalStateException {
        if (!mLoaded) {
            throw new IllegalStateException("properties file did not loaded");
        }
        if (values == null || values.isEmpty()) {
            return;
        }
        for (String key : values.keySet()) {
            String value = values.get(key);
            // Unlike storeProperty, a null value here is written as an empty string and the key
            // stays.
            mProps.setProperty(key, value != null ? value : "");
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getFile());
            mProps.store(fos, "");
        } catch (IOException e) {
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * Creates the directory if absent so FileOutputStream can create the file; reading a missing
     * file still ends in FileNotFoundException.
     */
    private File getFile() {
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        return mFile;
    }

    private boolean hasWriteStoragePermission(Context context) {
        int volumeType = OpEnvironment.getPathVolumeType(context, mDir.getPath());
        // When getPathVolumeType returns -1 for the directory, no permission is required;
        // otherwise checkPermission must return 0, which is PackageManager.PERMISSION_GRANTED.
        if (volumeType == -1) {
            return true;
        }
        return context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", Process.myPid(), Process.myUid()) == 0;
    }

    // Exits the process when this class is not found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . P r o p e r t i e s F i l e".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
