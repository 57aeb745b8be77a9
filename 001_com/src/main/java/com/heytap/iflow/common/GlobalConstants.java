/*
 * Holds process-wide locations: an app folder on external storage with Download, Extras, .cache
 * and .config subfolders, plus debug and facade-init flags. init(name) must run before any
 * external-folder getter; until then the File fields are null and makeDirExists would throw on
 * them. Each getter creates its folder on demand before returning it. Folders under the app's
 * internal files dir are built lazily from the first Context passed to getInnerCacheDir.
 */
package com.heytap.iflow.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class GlobalConstants {

    private static final String CO_OS_FOLDER_NAME = EncodedString.CO_OS_NAME;

    /**
     * "IFlow" is used until init replaces both this and the folder name.
     */
    private static String appName = "IFlow";

    private static String APP_FOLDER_NAME = appName;

    private static final String CACHE_DIR_NAME = ".cache";

    private static final String CONFIG_DIR_NAME = ".config";

    private static final String DOWNLOAD = "Download";

    private static final String EXTRAS = "Extras";

    private static String APP_BASE_DIR_PATH;

    private static String CACHE_DIR_PATH;

    private static String CONFIG_DIR_PATH;

    private static File sExAppDir;

    private static File sExCache;

    private static File sExExtrasDir;

    private static File sExDownloadDir;

    private static File sExConfigDir;

    private static File sInnerCacheDir;

    private static File sInnerConfigDir;

    private static final Object sInnerLock = new Object();

    private static boolean sDebug = false;

    private static boolean sIsFacadeInit = false;

    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . G l o b a l C o n s t a n t s "
                    .replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }

    }

    static {
        checkPkg();
    }

    /**
     * Example: init("News") with an external storage root of /sdcard sets the base to
     * /sdcard/News, the cache to /sdcard/News/.cache and the config folder to
     * /sdcard/News/.config. Nothing is created here; the getters create folders when first asked.
     */
    public static void init(String name) {
        appName = name;
        APP_FOLDER_NAME = name;
        APP_BASE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_FOLDER_NAME;
        sExAppDir = new File(APP_BASE_DIR_PATH);
        sExDownloadDir = new File(APP_BASE_DIR_PATH + File.separator + "Download");
        CACHE_DIR_PATH = APP_BASE_DIR_PATH + File.separator + ".cache";
        sExCache = new File(CACHE_DIR_PATH);
        sExExtrasDir = new File(APP_BASE_DIR_PATH + File.separator + "Extras");
        CONFIG_DIR_PATH = APP_BASE_DIR_PATH + File.separator + ".config";
        sExConfigDir = new File(CONFIG_DIR_PATH);
    }

    public static void setFacadeInit(boolean facadeInit) {
        sIsFacadeInit = facadeInit;
    }

    public static boolean isFacadeInit() {
        return sIsFacadeInit;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * The result of makeDirExists is ignored, so the path is returned even if the folder could not
     * be created.
     */
    public static String getAppBaseDirPath() {
        makeDirExists(sExAppDir);
        return APP_BASE_DIR_PATH;
    }

    public static File getCacheDir() {
        makeDirExists(sExCache);
        return sExCache;
    }

    public static File getDownloadDir() {
        makeDirExists(sExDownloadDir);
        return sExDownloadDir;
    }

    public static String getCacheDirPath() {
        makeDirExists(sExCache);
        return CACHE_DIR_PATH;
    }

    public static File getAppDir() {
        makeDirExists(sExAppDir);
        return sExAppDir;
    }

    public static File getExtrasDir() {
        makeDirExists(sExExtrasDir);
        return sExExtrasDir;
    }

    public static File getConfigDir() {
        makeDirExists(sExConfigDir);
        return sExConfigDir;
    }

    public static String getConfigDirPath() {
        makeDirExists(sExConfigDir);
        return CONFIG_DIR_PATH;
    }

    /**
     * Creates only the cache folder; the config folder path is set alongside it but not created
     * here.
     */
    public static File getInnerCacheDir(Context context) {
        initInnerDirs(context);
        makeDirExists(sInnerCacheDir);
        return sInnerCacheDir;
    }

    public static File getDownloadCacheDirectory() {
        return Environment.getDownloadCacheDirectory();
    }

    /**
     * Returns null for any state other than "mounted", including a read-only mount.
     */
    public static File getExternalStorageDirectory() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    /**
     * True when the path already exists, even as a plain file, or when mkdirs created it. A null
     * dir throws NullPointerException.
     */
    public static boolean makeDirExists(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Double-checked setup under sInnerLock. The Context from the first call fixes both paths, and
     * later contexts are ignored.
     */
    private static void initInnerDirs(Context context) {
        if (sInnerCacheDir == null || sInnerConfigDir == null) {
            synchronized (sInnerLock) {
                if (sInnerCacheDir == null) {
                    sInnerCacheDir = new File(context.getFilesDir(), ".cache");
                }

                if (sInnerConfigDir == null) {
                    sInnerConfigDir = new File(context.getFilesDir(), ".config");
                }
            }
        }

    }
}
