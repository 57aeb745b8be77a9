/*
 * Keeps one device uuid for the app, mirrored in a private SharedPreferences file and an identity
 * file under external storage. initIdentity does a fast synchronous part: it reads both stores
 * into an IdentityInfo, publishes sUuid and records the pref path, then posts the rest to
 * FileThread. There checkInitProps falls back to old properties files or generates a uuid, sets
 * sInited and wakes getUuidSync waiters. storeIdentity then writes the stores marked as missing,
 * and FileObservers start watching both locations, replacing sUuid on later changes. Isolated
 * processes skip all of this.
 */
package com.heytap.browser.tools.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Process;
import android.text.TextUtils;

import com.heytap.browser.tools.FileThread;
import com.heytap.browser.tools.NamedRunnable;
import com.heytap.browser.tools.ToolsConstant;
import com.heytap.browser.tools.log.LogEx;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class IdentityUtil {
    private static final String TAG = "IdentityUtil";

    /**
     * Key used only inside the old properties files read by readFromOldStoreFile.
     * IDENTITY_FILE_NAME is the current plain-text file holding only the uuid.
     */
    private static final String DEVICES_IDENTITY = "DevicesIdentity";
    private static final String IDENTITY_FILE_NAME = "identity";
    private static final String IDENTITY_PROPERTIES_NAME = "identity.properties";
    /**
     * 标识是否使用随机IMEI
     */
    private static final String KEY_RANDOM_IMEI_ENABLED = "identity.random.imei.enabled";
    /**
     * 标识存储的随机IMEI
     */
    private static final String KEY_RANDOM_IMEI = "identity.random.imei";
    private static final String KEY_UUID = "identity.uuid";
    private static final String PREF_IDENTITY = "pref_identity";

    /**
     * Bit flags combined with OR in IdentityInfo.addStore. shouldStoreTo needs every bit of its
     * argument to be set.
     */
    private static final int STORE_PREF = 1;
    private static final int STORE_EX_FILE = 1 << 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface Stores { }

    /**
     * Carries a uuid plus where it came from and how it was made, and goes to the stat callback.
     * The stores bits mark the locations that lacked a usable value and must be written.
     * forceNonStore blocks all writes.
     */
    public static class IdentityInfo {
        @Stores
        private int stores = 0;
        public String type;
        public String uuid;
        public String initSource;
        public String initBy;
        public String stack;
        public boolean forceNonStore;

        private void addStore(@Stores int store) {
            this.stores |= store;
        }

        private boolean shouldStoreTo(@Stores int store) {
            return ((this.stores & store) == store);
        }
    }

    /**
     * Called on FileThread after a uuid is loaded, created or reset, with the IdentityInfo
     * describing that event.
     */
    public interface IStatCallback {
        void onIdentityStat(Context context, IdentityInfo info);
    }

    private static IStatCallback sCallback;

    public static void setStatCallback(IStatCallback callback) {
        sCallback = callback;
    }

    /**
     * Built once at class load. It is shared by the current identity file, the old external
     * properties file and the directory observer.
     */
    private static final String BROWSER_CONFIG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + ToolsConstant.CO_OS + File.separator + "Browser"
            + File.separator + ".config";

    /**
     * Guards checkInitProps and is the monitor getUuidSync waits on. It is woken by notifyAll once
     * sInited is set.
     */
    private static final Object sLock = new Object();

    /**
     * 是否已经初始化
     */
    private static volatile boolean sInited = false;
    /**
     * 是否已经同步初始化
     */
    private static volatile boolean sSyncInited = false;
    /**
     * 是否运行在隔离进程中：0 未检测，1 是，-1 否
     */
    private static int sIsIsolated = 0;
    /**
     * 当前uuid
     */
    private static volatile String sUuid = null;
    /**
     * 是否开启了随机IMEI
     */
    private static boolean sRandomImeiEnabled = false;
    /**
     * 当前随机IMEI
     */
    private static String sRandomImei = null;

    // pref文件监听
    private static FileObserver sPrefFileObserver;
    // pref文件路径
    private static String sPrefFilePath;
    // 外部存储目录监听
    private static FileObserver sIdentityFileObserver;

    /**
     * Isolated processes set both flags without any uuid, so getUuid returns null there. Otherwise
     * the pref is read first and then the external file. The file read compares against the uuid
     * already taken from the pref, so a differing external value wins and the pref is marked to be
     * rewritten. Example: pref "a" and file "b" give uuid "b" with source exConfig, and the pref
     * is later rewritten to "b".
     */
    public static void initIdentity(final Context context) {
        if (sSyncInited) return;
        synchronized (IdentityUtil.class) {
            if (sSyncInited) {
                return;
            }
            if (sIsIsolated == 0) {
                sIsIsolated = isIsolated(context) ? 1 : -1;
            }
            if (sIsIsolated == 1) {
                sSyncInited = true;
                sInited = true;
                return;
            }

            final Context appContext = context.getApplicationContext();
            final IdentityInfo info = new IdentityInfo();
            info.type = "load";
            info.initBy = "checkInitProps";
            // 首先从shared Pref中读取uuid
            final SharedPreferences preferences = context.getSharedPreferences(PREF_IDENTITY, Context.MODE_PRIVATE);
            readFromPref(context, preferences, info);
            // 从外部存储中读取uuid
            if (readFromExStoreFile(context, info)) {
                info.addStore(STORE_PREF);
            }
            // 为成员变量赋值，并给pref添加监听
            sUuid = info.uuid;
            initIdentityPrefWatch(appContext, preferences);
            // 在FileThread中检查新uuid，并写入文件
            FileThread.runOnFileThread(new NamedRunnable("initIdentity") {
                @Override
                protected void execute() {
                    initIdentityAsync(appContext, info);
                }
            });
            // 标识已经初始化完成
            sSyncInited = true;
        }
    }

    /**
     * Stores and watchers are set up only by the call that actually performed initialization.
     * checkInitProps returns false when another call already did.
     */
    private static void initIdentityAsync(Context context, final IdentityInfo info) {
        if (checkInitProps(context, info)) {
            storeIdentity(context, info);
            resetIdentityWatch();
        }
    }

    /**
     * The listener adopts any non-empty uuid written to the pref and never clears sUuid on an
     * empty one. The pref file path is only recorded here; watching starts in resetIdentityWatch.
     */
    private static void initIdentityPrefWatch(Context context, SharedPreferences preferences) {
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                String newUuid = sharedPreferences.getString(KEY_UUID, null);
                LogEx.i(TAG, "pref changed. key:%s. uuid(old:%s, new:%s)",
                        key, sUuid, newUuid);
                if (!TextUtils.isEmpty(newUuid)) {
                    sUuid = newUuid;
                }
                resetIdentityWatch();
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(listener);

        File prefFile = new File(context.getFilesDir().getParentFile(),
                "shared_prefs/pref_identity.xml");
        sPrefFilePath = prefFile.getAbsolutePath();
    }

    /**
     * On the first call it creates each observer, and on later calls it stops and restarts the
     * existing one. The external directory is watched only if it exists at the moment of the call.
     */
    private static void resetIdentityWatch() {
        // 监听pref文件变化
        if (!TextUtils.isEmpty(sPrefFilePath)) {
            if (sPrefFileObserver != null) {
                sPrefFileObserver.stopWatching();
            } else {
                sPrefFileObserver = new IdentityObserver(sPrefFilePath);
            }
            sPrefFileObserver.startWatching();
        }
        // 监听外部存储目录变化
        if (new File(BROWSER_CONFIG_DIR_PATH).exists()) {
            if (sIdentityFileObserver != null) {
                sIdentityFileObserver.stopWatching();
            } else {
                sIdentityFileObserver = new IdentityObserver(BROWSER_CONFIG_DIR_PATH);
            }
            sIdentityFileObserver.startWatching();
        }
    }

    /**
     * Events are ignored until sInited is set. Only events exactly equal to MODIFY or CREATE
     * count. Whichever location fired, the reload reads the external identity file, not the pref.
     */
    private static class IdentityObserver extends FileObserver {
        IdentityObserver(String file) {
            super(file);
        }

        @Override
        public void onEvent(int event, final String path) {
            if (!sInited) {
                return;
            }
            if (event == FileObserver.MODIFY || event == FileObserver.CREATE) {
                LogEx.d(TAG, "file onEvent. event:%d, path:%s",
                        event, path);
                FileThread.runOnFileThread(new NamedRunnable("ReloadUuid") {
                    @Override
                    protected void execute() {
                        File file = new File(BROWSER_CONFIG_DIR_PATH, IDENTITY_FILE_NAME);
                        String newUuid = FileUtils.readFile(file);
                        if (!TextUtils.isEmpty(newUuid)) {
                            LogEx.i(TAG, "reload uuid. new uuid(old:%s, new:%s)",
                                    sUuid, newUuid);
                            sUuid = newUuid;
                        }
                    }
                });
            }
        }
    }

    /**
     * Does not wait for the FileThread part of init. Before that finishes, the result is whatever
     * the stores held, possibly null.
     */
    public static String getUuid(Context context) {
        initIdentity(context);
        return sUuid;
    }

    /**
     * Blocks until checkInitProps calls notifyAll. If the wait is interrupted, the current sUuid
     * is returned, which may still be null. In an isolated process sInited is already true, so it
     * returns null at once.
     */
    public static String getUuidSync(Context context) {
        initIdentity(context);
        if (!sInited) {
            synchronized (sLock) {
                if (!sInited) {
                    try {
                        sLock.wait();
                    } catch (InterruptedException e) {
                        LogEx.e(TAG, e, "getUuidSync interrupted");
                    }
                }
            }
        }
        return sUuid;
    }

    /**
     * Does nothing before init completes. It replaces the uuid with a hash of a random UUID and
     * forces both stores to be written on FileThread. The stat callback then receives a "create"
     * event with the calling stack.
     */
    public static void resetRandomUuid(final Context context) {
        if (!sInited) return;
        // 生成随机uuid并存储到各处
        final Context appContext = context.getApplicationContext();
        final IdentityInfo info = new IdentityInfo();
        generateUuid(appContext, true, info);
        sUuid = info.uuid;
        info.initBy = "resetRandomUuid";
        info.addStore(STORE_PREF | STORE_EX_FILE);
        LogEx.i(TAG, "resetDevicesIdentity new uuid:%s", sUuid);
        FileThread.runOnFileThread(new NamedRunnable("storeUuid") {
            @Override
            protected void execute() {
                storeIdentity(appContext, info);
            }
        });
        statUuid(appContext, info);
    }

    /**
     * Creates and persists a random IMEI on first use. Returns null before init.
     */
    public static String getRandomImei(Context context) {
        if (!sInited) {
            return null;
        }
        if (TextUtils.isEmpty(sRandomImei)) {
            return resetRandomImei(context);
        }
        return sRandomImei;
    }

    /**
     * Generates a new IMEI every call. The pref write uses apply, so the value is persisted
     * asynchronously while the new IMEI is returned at once.
     */
    public static String resetRandomImei(Context context) {
        if (!sInited) {
            return null;
        }
        sRandomImei = RandomUtils.createRandomIMEI();
        context.getSharedPreferences(PREF_IDENTITY, Context.MODE_PRIVATE).edit()
                .putString(KEY_RANDOM_IMEI, sRandomImei).apply();
        return sRandomImei;
    }

    /**
     * Replaces the real IMEI only in debuggable builds with the random-IMEI flag on. Otherwise the
     * given value passes through unchanged.
     */
    static String checkUseRandomImei(Context context, String imei) {
        if (AppUtils.isAppDebuggable(context)
                && sRandomImeiEnabled) {
            return getRandomImei(context);
        }
        return imei;
    }

    /**
     * Ignored before init and in non-debuggable builds. The flag is saved so checkInitProps can
     * restore it on the next start.
     */
    public static void setRandomImeiEnabled(Context context, boolean enabled) {
        if (!sInited) {
            return;
        }
        if (AppUtils.isAppDebuggable(context)) {
            sRandomImeiEnabled = enabled;
            context.getSharedPreferences(PREF_IDENTITY, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_RANDOM_IMEI_ENABLED, sRandomImeiEnabled).apply();
        }
    }

    public static boolean isRandomImeiEnabled(Context context) {
        return sRandomImeiEnabled && AppUtils.isAppDebuggable(context);
    }

    /**
     * 将identityInfo中的uuid存储到各处
     */
    private static void storeIdentity(Context context, IdentityInfo info) {
        // A stores value of zero means every location already held a usable uuid. forceNonStore
        // covers uuids generated from fallback ids. The external file is written only with write
        // permission and is otherwise skipped without notice.
        if (info.stores <= 0 || info.forceNonStore) return;
        if (info.shouldStoreTo(STORE_PREF)) {
            context.getSharedPreferences(PREF_IDENTITY, Context.MODE_PRIVATE).edit()
                    .putString(KEY_UUID, info.uuid).apply();
        }
        if (hasWriteStoragePermission(context)) {
            if (info.shouldStoreTo(STORE_EX_FILE)) {
                File f = new File(BROWSER_CONFIG_DIR_PATH, IDENTITY_FILE_NAME);
                FileUtils.writeText(f, info.uuid);
            }
        }
    }

    /**
     * Rereads sUuid because a pref change may have replaced it since initIdentity. The fallback
     * order is the current value, then the old properties files, then a newly generated uuid.
     * Returns true only for the caller that set sInited.
     */
    private static boolean checkInitProps(Context context, IdentityInfo info) {
        if (!sInited) {
            synchronized (sLock) {
                if (sInited) return false;
                if (info == null) {
                    info = new IdentityInfo();
                }
                // sInited之前可能重置了sUuid值
                info.uuid = sUuid;
                if (TextUtils.isEmpty(info.uuid)) {
                    // 如果之前没有找到uuid，找旧版本属性文件
                    readFromOldStoreFile(context, info);
                }
                if (TextUtils.isEmpty(info.uuid)) {
                    // 新生成uuid
                    generateUuid(context, false, info);
                } else {
                    info.initBy = "checkInitProps";
                }
                sUuid = info.uuid;
                LogEx.i(TAG, "init uuid. new uuid %s %s", sUuid, info.initSource);
                statUuid(context, info);
                final SharedPreferences preferences = context.getSharedPreferences(PREF_IDENTITY, Context.MODE_PRIVATE);
                // 可能用到随机IMEI，在此初始化
                sRandomImeiEnabled = AppUtils.isAppDebuggable(context)
                        && preferences.getBoolean(KEY_RANDOM_IMEI_ENABLED, false);
                if (sRandomImeiEnabled) {
                    sRandomImei = preferences.getString(KEY_RANDOM_IMEI, null);
                }
                sInited = true;
                sLock.notifyAll();
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the permission for this process's own pid and uid.
     */
    private static boolean hasWriteStoragePermission(Context context) {
        return context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 已知存在的错误uuid
     */
    private static boolean isErrorStoredUUid(Context context, String uuid) {
        // On Android P and later with the SDK supported, two specific stored values are treated as
        // if nothing were stored. The isSupported call may initialize the SDK as a side effect.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && HeytapIdUtil.isSupported(context)
                && (TextUtils.equals("f7e99d45beccd1c5f30e2ba8fd880fa8", uuid)
                || TextUtils.equals("70de2a4fecbbe4cb61d3f6ed3907f8f1", uuid));
    }

    /**
     * 从share pref中获取uuid
     *
     * @return true - 存储中的uuid和缓存中不一致；否则false
     */
    private static boolean readFromPref(Context context, SharedPreferences preferences, IdentityInfo info) {
        // An empty or rejected value marks the pref for writing. A value equal to the current
        // info.uuid returns false and changes nothing.
        String uuid = preferences.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid) || isErrorStoredUUid(context, uuid)) {
            // 未存储
            info.addStore(STORE_PREF);
        } else if (!uuid.equals(info.uuid)) {
            // uuid有变化，从共享空间读取到了新值
            info.initSource = "pref";
            info.uuid = uuid;
            return true;
        }
        return false;
    }

    /**
     * 从外部存储空间获取uuid
     *
     * @return true - 存储中的uuid和缓存中不一致；否则false
     */
    private static boolean readFromExStoreFile(Context context, IdentityInfo info) {
        // Follows the same rules as readFromPref, but for the external identity file, marking
        // STORE_EX_FILE when no usable value is found.
        File f = new File(BROWSER_CONFIG_DIR_PATH, IDENTITY_FILE_NAME);
        String uuid = FileUtils.readFile(f);
        if (TextUtils.isEmpty(uuid) || isErrorStoredUUid(context, uuid)) {
            // 未存储
            info.addStore(STORE_EX_FILE);
        } else if (!uuid.equals(info.uuid)) {
            // uuid有变化, 从共享空间读取到了新值
            info.initSource = "exConfig";
            info.uuid = uuid;
            return true;
        }
        return false;
    }

    /**
     * 从旧版本属性文件存储目录读取uuid
     */
    private static void readFromOldStoreFile(Context context, IdentityInfo info) {

        // Load failures are swallowed, leaving uuidFound null. A rejected value from the external
        // file is still non-empty, so in that case the inner file is not tried.
        String uuidFound = null;

        PropertiesFile identityFile = new PropertiesFile(BROWSER_CONFIG_DIR_PATH, IDENTITY_PROPERTIES_NAME);
        boolean loadSuccess = false;
        try {
            identityFile.load(context);
            loadSuccess = true;
        } catch (Throwable e) {

        }
        if (loadSuccess) {
            uuidFound = identityFile.getProperty(DEVICES_IDENTITY, null);
            // A null or missing property passes this check, which sets info.uuid to null so the
            // caller goes on to generate a uuid.
            if (!isErrorStoredUUid(context, uuidFound)) {
                info.uuid = uuidFound;
                info.initSource = "external";
            }
        }
        // 尝试从内置存储中获取uuid
        if (uuidFound == null || uuidFound.length() == 0) {
            identityFile = new PropertiesFile(new File(context.getFilesDir(), ".config"), IDENTITY_PROPERTIES_NAME);
            loadSuccess = false;
            try {
                identityFile.load(context);
                loadSuccess = true;
            } catch (Throwable e) {

            }
            if (loadSuccess) {
                uuidFound = identityFile.getProperty(DEVICES_IDENTITY, null);
                if (!isErrorStoredUUid(context, uuidFound)) {
                    info.uuid = uuidFound;
                    info.initSource = "inner";
                }
            }
        }
    }

    /**
     * forceRandom hashes a random UUID. Otherwise, on P and later with the SDK supported, it
     * hashes the DUID, falling back to the OUID and then to a random UUID. Any fallback sets
     * forceNonStore, so that uuid is never persisted. Older releases hash the IMEI and Android ID.
     * getHeytapId throws on the main thread; here it runs from checkInitProps on FileThread.
     */
    private static void generateUuid(Context context, boolean forceRandom, IdentityInfo info) {
        info.type = "create";
        info.initSource = "create";
        if (forceRandom) {
            info.uuid = MD5Utils.checkSum(UUID.randomUUID().toString());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && HeytapIdUtil.isSupported(context)) {
                String oid = HeytapIdUtil.getHeytapId(context, HeytapIdUtil.DUID);
                if (TextUtils.isEmpty(oid)) {
                    String ouid = HeytapIdUtil.getHeytapId(context, HeytapIdUtil.OUID);
                    if (TextUtils.isEmpty(ouid)) {
                        oid = UUID.randomUUID().toString();
                    } else {
                        oid = ouid;
                    }
                    // 不存储
                    info.forceNonStore = true;
                }
                info.uuid = MD5Utils.checkSum(String.format(Locale.US, "%s&%s&7788",
                        "8877", oid));
            } else {
                info.uuid = MD5Utils.checkSum(String.format(Locale.US, "%s&%s&7788",
                        PhoneUtils.getIMEI(context), PhoneUtils.getAndroidId(context)));
            }
        }
    }

    /**
     * Load events carry no stack. For other events the stack is captured on the calling thread
     * before posting. sCallback is read when the task runs, so a callback set after posting still
     * receives the event.
     */
    private static void statUuid(final Context appContext, final IdentityInfo info) {
        // 非加载场景，记录调用堆栈
        if (!"load".equalsIgnoreCase(info.type)) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            StringBuilder stackTrace = new StringBuilder();
            stackTrace.append("Call Stack:\n");
            for (StackTraceElement element : elements) {
                stackTrace.append("\tat ").append(element).append("\n");
            }
            info.stack = stackTrace.toString();
        }
        FileThread.runOnFileThread(new NamedRunnable("StatUUID") {
            @Override
            protected void execute() {
                if (sCallback != null) {
                    sCallback.onIdentityStat(appContext, info);
                }
            }
        });
    }

    /**
     * Uses the reflected Process.isIsolated result when that call works. Otherwise it tries to
     * create a temp file in the cache directory, and any failure there counts as isolated.
     */
    private static boolean isIsolated(Context context) {
        try {
            //noinspection JavaReflectionMemberAccess
            Method isolatedMethod = Process.class.getMethod("isIsolated");
            return Boolean.valueOf(isolatedMethod.invoke(null).toString());
        } catch (Throwable e) {
            // 反射失败时，尝试在缓存目录创建临时文件来判断
            try {
                File file = File.createTempFile("test_isolated", ".tmp", context.getCacheDir());
                file.delete();
            } catch (IOException ioe) {
                return true;
            } catch (Throwable e1) {
                return true;
            }
        }
        return false;
    }
}
