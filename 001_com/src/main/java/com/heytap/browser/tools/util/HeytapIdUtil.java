/*
 * Wraps the HeytapIDSDK open-ID calls behind lazy one-time initialization and per-type caches.
 * Callers pass one of the four type constants. Each public getter checks the context and type,
 * refuses to run on the main thread, initializes on demand, and returns an empty string when the
 * SDK reports no support. getHeytapId fetches raw ids through getIdFromSDK and keeps the first
 * result in sIDCache. The MD5 and encrypted getters derive their values from getHeytapId and keep
 * them in their own arrays, each written under its own lock.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.browser.tools.PrivateConstants;
import com.heytap.browser.tools.log.LogEx;
import com.heytap.openid.sdk.HeytapIDSDK;

public class HeytapIdUtil {
    private static final String TAG = "HeytapIdUtil";

    private static final String EMPTY_STR = "";

    /**
     * The type constants are also indexes into ID_NAMES and the three cache arrays. checkType
     * bounds them by the array length, so a new type needs a matching name entry.
     */
    public static final int GUID = 0;
    public static final int OUID = 1;
    public static final int DUID = 2;
    public static final int AUID = 3;
    private final static String[] ID_NAMES = new String[] {
            "GUID",
            "OUID",
            "DUID",
            "AUID",
    };

    private static final Object sCacheLock = new Object();
    /**
     * A null slot means the id has never been fetched. An empty string means it was fetched but
     * the SDK gave nothing back.
     */
    private static String[] sIDCache = new String[ID_NAMES.length];
    private static final Object sMD5CacheLock = new Object();
    private static String[] sIDMd5Cache = new String[ID_NAMES.length];
    private static final Object sEncryptCacheLock = new Object();
    private static String[] sIDEncryptCache = new String[ID_NAMES.length];

    /**
     * These flags are volatile so the unlocked fast path in init sees values published inside the
     * synchronized block. sSupported is written before sInited, so a thread that sees sInited as
     * true also sees the support flag.
     */
    private static volatile boolean sInited = false;
    private static volatile boolean sSupported = false;

    /**
     * Uses double-checked locking on the class so the SDK is initialized once. It is handed the
     * application context rather than the caller's context.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (sInited) {
            return;
        }
        synchronized (HeytapIdUtil.class) {
            if (!sInited) {
                HeytapIDSDK.init(context.getApplicationContext());
                sSupported = HeytapIDSDK.isSupported();
                sInited = true;
                if (isDebug(context)) {
                    LogEx.i (TAG, "inited");
                }
            }
        }
    }

    private static boolean isDebug(Context context) {
        return AppUtils.isAppDebuggable(context);
    }

    /**
     * Returns any non-empty cached value. Otherwise it asks the SDK for the requested type, and
     * turns both an unknown type and a null result into an empty string. It never writes the cache
     * itself; getHeytapId does that. The fetch time is logged only in debuggable builds.
     */
    private static String getIdFromSDK(Context context, int type) {
        Context appContext = context.getApplicationContext();
        String id = sIDCache[type];
        if (TextUtils.isEmpty(id)) {
            long time = System.currentTimeMillis();
            typeSwitch:
            switch (type) {
                case GUID:
                    id = HeytapIDSDK.getGUID(appContext);
                    break typeSwitch;
                case OUID:
                    id = HeytapIDSDK.getOUID(appContext);
                    break typeSwitch;
                case DUID:
                    id = HeytapIDSDK.getDUID(appContext);
                    break typeSwitch;
                case AUID:
                    id = HeytapIDSDK.getAUID(appContext);
                    break typeSwitch;
                default:
                    id = null;
            }
            if (id == null) {
                id = EMPTY_STR;
            }
            if (isDebug(context)) {
                LogEx.i(TAG, "get id from heytapIdSDK, type:%s, id:%s, time:%s",
                        ID_NAMES[type], id, (System.currentTimeMillis() - time));
            }
        }
        return id;
    }

    public static boolean isSupported(Context context) {
        checkContext(context);
        checkInited(context);
        return sSupported;
    }

    private static void checkInited(Context context) {
        if (!sInited) {
            init(context);
        }
    }

    private static void checkNotInMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Can't not call this on MainThread, limit by HeytapIdSDK !");
        }
    }

    private static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
    }

    /**
     * Rejects any type outside 0 to 3, the length of the cache arrays.
     */
    private static void checkType(int type) {
        if (type < 0 || type >= sIDCache.length) {
            throw new IllegalArgumentException("unknow openid type");
        }
    }

    /**
     * Order matters here. The thread and init checks come before the support flag is read, because
     * checkInited is what sets sSupported.
     */
    public static String getHeytapId(Context context, int type) {
        checkContext(context);
        checkType(type);
        checkNotInMainThread();
        checkInited(context);
        if (!sSupported) {
            return EMPTY_STR;
        }
        String id = sIDCache[type];
        // An empty DUID or OUID is fetched again when the network is up. For example, an offline
        // first call caches "" for DUID, and a later online call asks the SDK again. Because the
        // slot is filled only while still null, the value from such a retry is returned but not
        // cached.
        if (id == null || (TextUtils.isEmpty(id) && (DUID == type || OUID == type) && NetworkUtils.isNetworkAvailable(context))) {
            id = getIdFromSDK(context, type);
            if (sIDCache[type] == null) {
                synchronized (sCacheLock) {
                    if (sIDCache[type] == null) {
                        sIDCache[type] = id;
                    }
                }
            }
        }
        return id;
    }

    /**
     * Hashes the raw id, wraps that hash in a fixed format string and hashes the result again. An
     * empty raw id still yields a hash, and that hash is cached like any other.
     */
    public static String getHeytapIdMd5(Context context, int type) {
        checkContext(context);
        checkType(type);
        checkNotInMainThread();
        checkInited(context);
        if (!sSupported) {
            return EMPTY_STR;
        }
        String id = sIDMd5Cache[type];
        if (id == null) {
            id = MD5Utils.checkSum(String.format("^&ui%s47dr",
                    new Object[]{ MD5Utils.checkSum(getHeytapId(context, type)) }));
            synchronized (sMD5CacheLock) {
                if (sIDMd5Cache[type] == null) {
                    sIDMd5Cache[type] = id;
                }
            }
        }
        return id;
    }

    /**
     * Encrypts the raw id with the key from PrivateConstants and caches the ciphertext per type.
     * The first value computed for a slot wins if threads race.
     */
    public static String getHeytapIdEncrypt(Context context, int type) {
        checkContext(context);
        checkType(type);
        checkNotInMainThread();
        checkInited(context);
        if (!sSupported) {
            return EMPTY_STR;
        }
        String id = sIDEncryptCache[type];
        if (id == null) {
            id = CipherUtil.encrypt(getHeytapId(context, type), PrivateConstants.getKeyForKKUA(context));
            synchronized (sEncryptCacheLock) {
                if (sIDEncryptCache[type] == null) {
                    sIDEncryptCache[type] = id;
                }
            }
        }
        return id;
    }
}
