/*
 * Works out one client ID per process and caches it in a static field. getClientId returns "" on
 * Android 9 and later when HeytapIdUtil reports support. Otherwise it takes the first usable value
 * from a fixed chain: the encrypted device-ID slot in SharedPreferences, the reflected IMEI, the
 * TelephonyManager ID, the encrypted random-ID slot, and finally a freshly built 15-character ID.
 * New values are AES-encrypted and hex-encoded into the slot for their source, so a later run
 * finds them at the first or fourth step. Loading the class runs checkPkg, which ends the process
 * if the name lookup fails.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.heytap.browser.tools.PrivateConstants;
import com.heytap.browser.tools.ToolsConstant;
import com.heytap.browser.tools.log.LogEx;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 设备 client id 工具类。获取顺序为：</br>
 * 1）本地加密缓存；</br>
 * 2）反射获取的 imei；</br>
 * 3）系统 TelephonyManager 的 deviceId / imei；</br>
 * 4）本地加密缓存的随机 ID；</br>
 * 5）由时间戳 + uuid hash 生成的 15 位随机 ID。</br>
 * 获取到的 ID 以 AES 加密后存储在 SharedPreferences 中。
 */
public final class ClientIdUtils {
    private static final String TAG = "ClientIdUtils";
    private static final String CLIENT_ID_UNKNOWN = "unknown";
    private static final String CLIENT_ID_ZERO = "0";
    private static final String PREF_CLIENT_ID = "pref_client_id";
    private static final String KEY_CLIENT_ID_HEYTAP = "client_id_heytap";
    private static final String KEY_CLIENT_ID_RANDOM = "client_id_heytap_random";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final int CLIENT_ID_LEN = 15;
    private static final String KEY_CLIENT_ID_CIPHER = "client_id_cipher";

    static {
        ClientIdUtils.checkPkg();
    }

    /**
     * Holds the cached ID; volatile so the unlocked read in getClientId sees a value published
     * inside the lock.
     */
    private volatile static String sClientId = "";

    private ClientIdUtils() {
    }

    /**
     * 1. Android 9 及以上且支持 HeytapId 时返回空串 2. 其他情况按原来的逻辑处理
     * @param context 上下文
     * @return client id
     */
    public static String getClientId(Context context) {
        // Context is needed for every lookup and store below, so it is rejected here rather than
        // failing later.
        if (context == null) {
            throw new NullPointerException("context is null.");
        }

        // P及以上版本，支持HeytapId时不提供client id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (HeytapIdUtil.isSupported(context)) {
                return "";
            }
        }

        // The application context is passed on because the lookups and SharedPreferences access do
        // not need an activity.
        final Context appContext = context.getApplicationContext();

        String clientId = sClientId;
        // Double-checked locking: only the first caller builds the ID. An empty result is not
        // stored, so the next call runs the whole chain again.
        if (sClientId == null || "".equals(sClientId)) {
            synchronized (ClientIdUtils.class) {
                if (sClientId == null || "".equals(sClientId)) {
                    clientId = getClientIdInner(appContext);
                    if (!TextUtils.isEmpty(clientId)) {
                        sClientId = clientId;
                    }
                } else {
                    clientId = sClientId;
                }
            }
        }
        return clientId;
    }

    /**
     * True only when the permission is granted to this process's own pid and uid.
     */
    private static boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
          == PackageManager.PERMISSION_GRANTED;
    }

    private static String getClientIdInner(Context context) {
        String client_id;
        // 先从本地的缓存ID
        client_id = getLocalCachedClientId(context, 0);
        if (!isImeiInvalid(client_id)) {
            LogEx.i(TAG, "get clientId from sp cache.");
        } else {
            // 从tel mgr的接口获取
            client_id = reflectColorImei(context);
            if (!isImeiInvalid(client_id)) {
                LogEx.i(TAG, "get clientId from reflectColor.");
                saveClientIdToLocalCache(context, client_id, 0);
            } else {
                // 从android 获取id
                client_id = getDeviceId(context);
                if (!isImeiInvalid(client_id)) {
                    LogEx.i(TAG, "get clientId from deviceId.");
                    saveClientIdToLocalCache(context, client_id, 0);
                } else {
                    // Slot 1 is read only after both device sources fail, so a device ID found
                    // later takes priority over a stored random ID.
                    client_id = getLocalCachedClientId(context, 1);
                    if (!isImeiInvalid(client_id)) {
                        LogEx.i(TAG, "get clientId from sp cache random.");
                    } else {
                        client_id = buildClientId();
                        if (!isImeiInvalid(client_id)) {
                            LogEx.i(TAG, "get clientId from random.");
                            saveClientIdToLocalCache(context, client_id, 1);
                        } else {
                            // Reached only if the built ID is itself invalid; "" makes getClientId
                            // skip caching it.
                            client_id = "";
                        }
                    }
                }
            }
        }
        return client_id;
    }

    /**
     * 检查client id 是否完全属实，无效的ID如下： </br>
     * <li>null</li></br>
     * <li>"" 或者全为空格</li></br>
     * <li>unknown</li></br>
     * <li>null</li></br>
     * <li>0</li></br>
     * 
     * @param id un check id
     * @return true or false
     */
    private static boolean isImeiInvalid(String id) {
        // Returns true for null, an all-blank string, or, ignoring case, "unknown", "null" or "0".
        // Every other string counts as valid.
        if (isNullOrEmpty(id)) {
            return true;
        }
        if (!isNullOrEmpty(id)) {
            if (CLIENT_ID_UNKNOWN.equalsIgnoreCase(id)) {
                return true;
            }
        }
        if ("null".equalsIgnoreCase(id)) {
            return true;
        }
        if (CLIENT_ID_ZERO.equalsIgnoreCase(id)) {
            return true;
        }
        return false;
    }

    /**
     * getDeviceId is tried first and getImei only when it is empty. Any Throwable, such as a
     * SecurityException when the phone permission is missing, gives null, which the caller treats
     * as invalid.
     */
    private static String getDeviceId(Context context) {
        try {
            // 获取IMEI
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = tm.getImei();
            }
            return deviceId;
        } catch (Throwable tr) {
            LogEx.w(TAG, tr, "getDeviceId error");
        }
        return null;
    }

    /**
     * 通过反射获取 color 平台的 imei</br>
     * <b>注意：</b> 采用了反射方式,属于非规范用法。
     * 
     * @param context 上下文
     * @return String colorImei
     */
    private static String reflectColorImei(Context context) {
        // Loads the class named by the constant, gets an instance from its static
        // getDefault(Context), then calls colorGetImei(0) on it. A missing class or method, or any
        // other failure, is logged and gives null.
        try {
            // 获取特殊IMEI
            Class<?> clazz = Class
                    .forName(ToolsConstant.ANDROID_TELEPHONY_COOS_TELEPHONYMANAGER);
            Method method = clazz.getMethod("getDefault",
                    new Class<?>[] {Context.class});
            Object manager = method.invoke(clazz, new Object[] {context});
            method = clazz.getMethod("colorGetImei", int.class);
            return (String) method.invoke(manager, 0);
        } catch (Throwable tr) {
            LogEx.w(TAG, tr, "reflectColorImei error");
        }
        return null;
    }

    /**
     * Asks only the two device sources, skipping the version check, the static cache and
     * SharedPreferences, and saves nothing. Returns "" when neither gives a valid ID.
     */
    public static String tryHardGetClientId(Context context) {
        String client_id = "";
        client_id = reflectColorImei(context);
        LogEx.i(TAG, "tryHardGetClientId, color im:%s", client_id);
        if (isImeiInvalid(client_id)) {
            client_id = getDeviceId(context);
            LogEx.i(TAG, "tryHardGetClientId, android im:%s", client_id);
        }
        if (isImeiInvalid(client_id)) {
            return "";
        } else {
            return client_id;
        }
    }

    /**
     * isFor9Random picks the slot: 0 reads the device-ID key, any other value reads the random-ID
     * key.
     */
    private static String getLocalCachedClientId(Context context, int isFor9Random) {
        String cipherStr = null;
        SharedPreferences sp = context
                .getSharedPreferences(PREF_CLIENT_ID, Context.MODE_PRIVATE);
        String localCachedImei = sp.getString(KEY_CLIENT_ID, null);
        String localCachedImeiCipher = sp.getString(KEY_CLIENT_ID_CIPHER, null);
        // Any value under the legacy keys is cleared on every read; it is never used as a client
        // ID.
        if (!TextUtils.isEmpty(localCachedImei) || !TextUtils.isEmpty(localCachedImeiCipher)) {
            sp.edit()
                    .putString(KEY_CLIENT_ID, null)
                    .putString(KEY_CLIENT_ID_CIPHER, null)
                    .apply();
            LogEx.i(TAG, "clean old message");
        }
        cipherStr = sp.getString((0 == isFor9Random) ? KEY_CLIENT_ID_HEYTAP : KEY_CLIENT_ID_RANDOM, null);
        if (!TextUtils.isEmpty(cipherStr)) {
            String key = PrivateConstants.getKeyForClientId(context);
            // With the "error" key nothing is decrypted and null is returned, which makes the
            // caller move on to the next source.
            if (TextUtils.equals("error", key)) {
                LogEx.i(TAG, "getLocalCache decrypt key is error");
                return null;
            }
            // The stored value is hex text; it is turned back into bytes, AES-decrypted with the
            // bytes of the key, and decoded with the default charset.
            cipherStr = new String(CipherUtil.decryptBytesAES(CipherUtil.hexStringToBytes(cipherStr), key.getBytes()));
        }
        return cipherStr;
    }

    private static void saveClientIdToLocalCache(Context context, String imei, int isFor9Random) {
        String key = PrivateConstants.getKeyForClientId(context);
        // Nothing is stored without an ID and a key; the caller still returns the ID, so it is
        // just not cached for the next run.
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.equals("error", key)) {
            LogEx.i(TAG, "getLocalCache encrypt key is error");
            return;
        }

        byte[] clientByte = imei.getBytes();
        // 加密
        byte[] cipherByteArray = CipherUtil.encryptBytesAES(clientByte, key.getBytes());
        // An identical array reference coming back from encryptBytesAES is taken as a failed
        // encryption, and nothing is written.
        if (clientByte == cipherByteArray) {
            LogEx.i(TAG, "encrypt failed");
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE, the same file the read path opens. The ciphertext is
        // stored as hex under the slot key for isFor9Random.
        context.getSharedPreferences(PREF_CLIENT_ID,
                0).edit().putString((0 == isFor9Random) ? KEY_CLIENT_ID_HEYTAP : KEY_CLIENT_ID_RANDOM, CipherUtil.bytesToHexString(cipherByteArray)).apply();
    }

    private static String buildClientId() {
        // Takes the first 6 of the 15 timestamp digits, which are the two-digit year, month and
        // day, and appends the 9 hash digits, giving 15 characters.
        String timeStamp = getTimeStamp(); //  15位时间戳
        timeStamp = timeStamp.substring(0, 6); // 取前6位
        String uuidHashCode = getUUIDHashCode(); //  9位 UUID hash
        String result = timeStamp + uuidHashCode;
        // Padding is a guard; getUUIDHashCode always returns 9 characters, so the length is
        // already 15.
        if (result.length() < CLIENT_ID_LEN) {
            result = (result + "123456789012345").substring(0, CLIENT_ID_LEN); // 补结果长度
        }
        // Clears any character that is not a letter or digit, such as the '-' from the hash edge
        // case below.
        result = replaceNonHexChar(result);
        return result;
    }

    /**
     * 获取UUID的hashCode
     */
    private static String getUUIDHashCode() {
        String uuidHashCodeStr = UUID.randomUUID().toString();
        // The hash of a random UUID string is made non-negative. Math.abs(Integer.MIN_VALUE) stays
        // negative, giving "-21474836" after the cut.
        int uuidHashCode = uuidHashCodeStr.hashCode();
        uuidHashCodeStr = String.valueOf(Math.abs(uuidHashCode));
        int hashCodeLength = 9;
        // Short values are right-padded with zeros, so a hash of 12345 becomes "123450000". Longer
        // ones are cut to their first 9 characters.
        if (uuidHashCodeStr.length() < hashCodeLength) {
            while (uuidHashCodeStr.length() < hashCodeLength) {
                uuidHashCodeStr = uuidHashCodeStr + "0";
            }
        }
        uuidHashCodeStr = uuidHashCodeStr.substring(0, hashCodeLength);
        return uuidHashCodeStr;
    }

    private static String getTimeStamp() {
        String timeStampStr = null;
        // A new formatter is made on every call, so there is no shared SimpleDateFormat state
        // between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSS");
        timeStampStr= df.format(new Date());// new Date()为获取当前系统时间
        return timeStampStr;
    }

    /**
     * 将字符串中非字母数字的字符替换为0
     */
    private static String replaceNonHexChar(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }
        // Works on the bytes of the string in the default charset and turns each byte outside 0-9,
        // a-z and A-Z into '0'.
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            if (!isHexDigit(bytes[i])) {
                bytes[i] = '0';
            }
        }
        return new String(bytes);
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * Removing the spaces gives the fully qualified name of this class. If Class.forName throws,
     * the whole process exits with status 0.
     */
    public static void checkPkg() {
        try {
            String className = "c o m . h e y t a p . b r o w s e r . t o o l s . " +
                    "u t i l . C l i e n t I d U t i l s";
            className = className.replace(" ", "");
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static boolean isHexDigit(byte b) {
        // Accepts every ASCII letter, not only a-f, along with the digits.
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z');
    }
}
