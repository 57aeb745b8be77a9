/*
 * Stores server-sent feature values in a private SharedPreferences file under keys with a
 * "config." prefix, behind one lazily created instance per process. When that instance is built,
 * the device fingerprint saved in the file (model, SDK level, release name, display build) is
 * compared with the current Build values. A mismatch, or the absence of any prefixed key, wipes
 * the file and saves the new fingerprint. Values are read through isConfigEnabled, getIntValue and
 * getConfigValue, and written in batches through a Writer that saves nothing until flush.
 * Listeners register under a unique name, and performValueChanged hands each chosen one to
 * ThreadPool.runOnUiThread.
 */
package com.heytap.iflow.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务端下发的功能配置，保存在 SharedPreferences 中
 */
public class FeatureConfig {

    private static final String TAG = "FeatureConfig";

    /**
     * isConfigEnabled treats only an exact "1" as enabled, so a stored "true" reads as disabled.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";

    private static final String PREF_NAME = "pref_server_config";
    private static final String KEY_PHONE_MODEL = "key_phone_model";
    private static final String KEY_ANDROID_VERSION_CODE = "key_android_version_code";
    private static final String KEY_ANDROID_VERSION_NAME = "key_android_version_name";
    private static final String KEY_ROM_DISPLAY = "key_rom_display";
    private static final String KEY_CONFIG_UPGRADE = "config_upgrade";
    private static FeatureConfig sConfig;
    /**
     * Separates feature values from the fingerprint keys in the same file; configKey adds it and
     * getConfigs strips it.
     */
    private static final String CONFIG_KEY_PREFIX = "config.";

    static {
        checkPkg();
    }

    /**
     * Only the context passed on the first call is used, and only its application context is kept;
     * later calls return the same instance and ignore their argument.
     */
    public static FeatureConfig getConfig(Context context) {
        if (sConfig == null) {
            synchronized (FeatureConfig.class) {
                if (sConfig == null) {
                    sConfig = new FeatureConfig(context);
                }
            }
        }
        return sConfig;
    }
    private final SharedPreferences mPref;

    /**
     * Maps a caller name to one listener; the first registration under a name wins and is kept
     * until unregistered.
     */
    private final Map<String, IConfigChangedListener> mListenerMap = new HashMap<>();
    /**
     * The key argument of onConfigChanged is the name the listener was registered under, not the
     * name of a changed value.
     */
    public interface IConfigChangedListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . F e a t u r e C o n f i g $ I C o n f i g C h a n g e d L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onConfigChanged(FeatureConfig config, String key);
    }

    /**
     * Empty names and null listeners are ignored. A second registration under a name already in
     * use is dropped rather than replacing the first, so unregister first to swap listeners.
     */
    public void registerConfigChangedListener(String who, IConfigChangedListener listener) {
        if (StringUtils.isEmpty(who) || listener == null) {
            return;
        }
        synchronized (mListenerMap) {
            if (!mListenerMap.containsKey(who)) {
                mListenerMap.put(who, listener);
            }
        }
    }

    public void unregisterConfigChangedListener(String who) {
        if (StringUtils.isEmpty(who)) {
            return;
        }
        synchronized (mListenerMap) {
            mListenerMap.remove(who);
        }
    }

    /**
     * A null or empty list notifies every registered listener; otherwise only listeners whose
     * names appear in the list are notified. Example: with "a" and "b" registered, passing
     * ["b","c"] notifies only "b", and "c" is skipped because nothing is registered under it.
     */
    public void performValueChanged(List<String> whoReceived) {
        List<String> received;
        if (whoReceived != null) {
            received = Collections.unmodifiableList(whoReceived);
        } else {
            received = new ArrayList<>();
        }

        boolean receiveAll = received.isEmpty();
        Map<String, IConfigChangedListener> map;
        synchronized (mListenerMap) {
            // This copies the map, so a register or unregister call from another thread during
            // the loop below does not affect the iteration.
            map = new HashMap<>(mListenerMap);
        }

        for (Map.Entry<String, IConfigChangedListener> entry : map.entrySet()) {
            if (!receiveAll && !received.contains(entry.getKey()))
                continue;

            // Each listener gets its own runnable, carrying its registered name as the key.
            ThreadPool.runOnUiThread(new PerformRunnable(
                    entry.getValue(), this, entry.getKey()));
        }
    }

    private static class PerformRunnable implements Runnable {

        final IConfigChangedListener listener;
        final FeatureConfig config;
        final String configKey;

        static {
            checkPkg();
        }

        PerformRunnable(IConfigChangedListener listener, FeatureConfig config, String configKey) {
            this.listener = listener;
            this.config = config;
            this.configKey = configKey;
        }

        @Override
        public void run() {
            // A throwing listener is silenced here, so its exception never reaches the thread that
            // runs the callback and other listeners' runnables are not affected.
            try {
                listener.onConfigChanged(config, configKey);
            } catch (Throwable e) {
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . F e a t u r e C o n f i g $ P e r f o r m R u n n a b l e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Keeps the application context rather than the caller's, so the shared instance does not hold
     * on to a short-lived component.
     */
    private FeatureConfig(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        checkConfigValid();
    }

    /**
     * Runs once, from the constructor. If reading all keys throws NullPointerException, the error
     * is logged and hasConfig stays false, which leads to a wipe.
     */
    private void checkConfigValid() {
        boolean hasConfig = false;
        try {
            for (String key : mPref.getAll().keySet())
                if (key != null && key.startsWith(CONFIG_KEY_PREFIX)) {
                    hasConfig = true;
                    break;
                }
        } catch (NullPointerException e) {
            Log.w(TAG, "checkConfigValid: NullPointerException", e);
        }

        String phoneModel = mPref.getString(KEY_PHONE_MODEL, "");
        int androidVersionCode = mPref.getInt(KEY_ANDROID_VERSION_CODE, 0);
        String androidVersionName = mPref.getString(KEY_ANDROID_VERSION_NAME, "");
        String romDisplay = mPref.getString(KEY_ROM_DISPLAY, "");

        // Example: after a system update moves SDK_INT from 29 to 30, the stored 29 no longer
        // matches, so every stored value is discarded and config_upgrade is written as true. The
        // clear and the fingerprint write are two separate edits applied in order, so the new
        // fingerprint is kept.
        if (!hasConfig
                || !StringUtils.equals(phoneModel, Build.MODEL)
                || androidVersionCode != Build.VERSION.SDK_INT
                || !StringUtils.equals(androidVersionName, Build.VERSION.RELEASE)
                || !StringUtils.equals(romDisplay, Build.DISPLAY)) {
            // 清除旧配置
            mPref.edit().clear().apply();

            //记录系统信息
            mPref.edit().putString(KEY_PHONE_MODEL, Build.MODEL)
                    .putInt(KEY_ANDROID_VERSION_CODE, Build.VERSION.SDK_INT)
                    .putString(KEY_ANDROID_VERSION_NAME, Build.VERSION.RELEASE)
                    .putString(KEY_ROM_DISPLAY, Build.DISPLAY)
                    .putBoolean(KEY_CONFIG_UPGRADE, true).apply();
        }

    }

    /**
     * Gives raw access to the file, fingerprint keys included; writes through it skip the
     * "config." prefix.
     */
    public SharedPreferences getPref() {
        return mPref;
    }

    /**
     * Returns each prefixed entry with the prefix removed, e.g. "config.video" -> "video". The
     * fingerprint keys are left out because they lack the prefix.
     */
    public Map<String, String> getConfigs() {
        Map<String, String> result = new HashMap<>();
        for (String key : mPref.getAll().keySet())
            if (key != null && key.startsWith(CONFIG_KEY_PREFIX)) {
                result.put(key.replace(CONFIG_KEY_PREFIX, ""), mPref.getString(key, ""));
            }
        return result;
    }

    /**
     * Example: "video" becomes "config.video"; a null key becomes "config.null".
     */
    private static String configKey(String key) {
        return String.format("%s%s", CONFIG_KEY_PREFIX, key);
    }

    /**
     * Returns def for an empty key and for a missing or empty stored value; any other value is
     * true only when it equals "1".
     */
    public boolean isConfigEnabled(String key, boolean def) {
        if (StringUtils.isEmpty(key)) return def;
        String value = getConfigValue(key, null);
        if (StringUtils.isNonEmpty(value)) {
            return StringUtils.equals(value, TRUE);
        }
        return def;
    }

    /**
     * A missing entry hands null to StringUtils.parseInt, which gets defValue as its fallback.
     */
    public int getIntValue(String key, int defValue) {
        if (StringUtils.isEmpty(key)) return defValue;
        String value = mPref.getString(configKey(key), null);
        return StringUtils.parseInt(value, defValue);
    }

    /**
     * getValue is the default; an empty stored string is treated like a missing one.
     */
    public String getConfigValue(String key, String getValue) {
        if (StringUtils.isEmpty(key)) return getValue;
        String value = mPref.getString(configKey(key), null);
        if (StringUtils.isNonEmpty(value)) {
            return value;
        }
        return getValue;
    }
    /**
     * Each call returns a new Writer with its own editor, so separate writers do not share pending
     * changes.
     */
    public Writer newWriter() {
        return new Writer();
    }

    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . F e a t u r e C o n f i g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Wraps one SharedPreferences.Editor. Every method adds the "config." prefix and returns this
     * for chaining, and changes stay pending until flush. Registered listeners are not notified by
     * this class's writes.
     */
    public class Writer {
        private final SharedPreferences.Editor mEditor = mPref.edit();

        static {
            checkPkg();
        }

        private Writer() {
        }

        public Writer write(String key, String value) {
            mEditor.putString(configKey(key), value);
            return this;
        }

        /**
         * Checks only what is already saved, not this Writer's pending edits, so a value written
         * earlier in the same chain does not count. A saved empty string does count as present and
         * is not overwritten.
         */
        public Writer writeIfNull(String key, String value) {
            String configKey = configKey(key);
            String getValue = mPref.getString(configKey, null);
            if (null == getValue) {
                mEditor.putString(configKey, value);
            }
            return this;
        }

        public Writer remove(String key) {
            mEditor.remove(configKey(key));
            return this;
        }

        /**
         * apply updates the in-memory values at once and writes to disk in the background.
         */
        public void flush() {
            mEditor.apply();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . F e a t u r e C o n f i g $ W r i t e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
