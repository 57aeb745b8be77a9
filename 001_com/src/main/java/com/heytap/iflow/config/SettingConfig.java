/*
 * Keeps server-pushed feature settings in one private SharedPreferences file. Each setting is
 * stored under a "config." prefix, which separates it from the device fingerprint kept in the same
 * file. getConfig builds one shared instance, and its constructor wipes the file when no prefixed
 * setting exists or when the stored model, SDK level, release or build display no longer match the
 * device. Settings are read through the typed getters and written through a Writer batch that
 * takes effect on flush. Callers then pass the changed keys to performValueChanged, which posts
 * one PerformRunnable to the UI thread for each matching registered listener.
 */
package com.heytap.iflow.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingConfig {

    public static final String TRUE = "1";
    public static final String FALSE = "0";

    private static final String PREF_NAME = "pref_server_config";
    private static final String CONFIG_KEY_PREFIX = "config.";
    private static final String TAG = "FeatureConfig";
    private static final String KEY_PHONE_MODEL = "key_phone_model";
    private static final String KEY_ANDROID_VERSION_CODE = "key_android_version_code";
    private static final String KEY_ANDROID_VERSION_NAME = "key_android_version_name";
    private static final String KEY_ROM_DISPLAY = "key_rom_display";
    private static final String KEY_CONFIG_UPGRADE = "config_upgrade";

    /**
     * Created lazily by getConfig and shared for the life of the process.
     */
    private static SettingConfig sConfig;

    private final SharedPreferences mPref;
    /**
     * Holds at most one listener per config key; access is guarded by synchronizing on the map
     * itself.
     */
    private final Map<String /* configKey */, IConfigChangedListener> mListenerMap = new HashMap<>();

    static {
        checkPkg();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument. The lock and the second null check stop two threads racing on the first call
     * from both constructing an instance.
     */
    public static SettingConfig getConfig(Context context) {
        if (sConfig == null) {
            synchronized (SettingConfig.class) {
                if (sConfig == null) {
                    sConfig = new SettingConfig(context);
                }
            }
        }
        return sConfig;
    }

    private SettingConfig(Context context) {
        // The application context is used, so the singleton keeps no reference to the caller's
        // Activity or Service.
        mPref = context.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // Must run after mPref is assigned, because the check reads the file and may reset it.
        checkConfigValid();
    }

    /**
     * Empty keys and null listeners are ignored. A key that already has a listener keeps it, so a
     * second registration is dropped rather than replacing the first; to swap listeners,
     * unregister the key first.
     */
    public void registerConfigChangedListener(String configKey, IConfigChangedListener listener) {
        if (StringUtils.isEmpty(configKey) || listener == null) {
            return;
        }
        synchronized (mListenerMap) {
            if (!mListenerMap.containsKey(configKey)) {
                mListenerMap.put(configKey, listener);
            }
        }
    }

    /**
     * Removing a key that has no listener does nothing.
     */
    public void unregisterConfigChangedListener(String configKey) {
        if (StringUtils.isEmpty(configKey)) {
            return;
        }
        synchronized (mListenerMap) {
            mListenerMap.remove(configKey);
        }
    }

    /**
     * A null or empty list notifies every registered listener; otherwise only listeners whose key
     * is in the list are notified. Example: with listeners on "a" and "b" and updates ["b", "c"],
     * one runnable is posted, for "b"; "c" has no listener and is skipped.
     */
    public void performValueChanged(List<String> updateConfigKeys) {
        List<String> changedKeys = updateConfigKeys != null
                ? Collections.unmodifiableList(updateConfigKeys) : new ArrayList<>();
        boolean existUpdateKeys = !changedKeys.isEmpty();
        Map<String, IConfigChangedListener> map;
        synchronized (mListenerMap) {
            // This is a copy taken under the lock, so iteration below runs outside the lock and
            // does not see registrations made meanwhile.
            map = new HashMap<>(mListenerMap);
        }
        for (Map.Entry<String, IConfigChangedListener> entry : map.entrySet()) {
            if (existUpdateKeys && !changedKeys.contains(entry.getKey())) {
                continue;
            }
            // Each listener gets its own runnable, so one listener throwing does not stop the
            // others from running.
            ThreadPool.runOnUiThread(new PerformRunnable(entry.getValue(), this, entry.getKey()));
        }
    }

    /**
     * A reset happens when no stored key has the "config." prefix, when reading the keys throws
     * NullPointerException, or when any stored device value differs from Build. A fresh file has
     * no prefixed key, so it is always reset and stamped on first run.
     */
    private void checkConfigValid() {
        boolean valid;
        try {
            valid = false;
            SharedPreferences pref = mPref;
            Set<String> keys = pref.getAll().keySet();
            for (String each : keys) {
                if (each != null && each.startsWith(CONFIG_KEY_PREFIX)) {
                    valid = true;
                    break;
                }
            }
        } catch (NullPointerException e) {
            valid = false;
            Log.w(TAG, "checkConfigValid: NullPointerException", e);
        }

        String phoneModel = mPref.getString(KEY_PHONE_MODEL, "");
        int versionCode = mPref.getInt(KEY_ANDROID_VERSION_CODE, 0);
        String versionName = mPref.getString(KEY_ANDROID_VERSION_NAME, "");
        String displayVer = mPref.getString(KEY_ROM_DISPLAY, "");
        if (!valid
                || !StringUtils.equals(phoneModel, Build.MODEL)
                || versionCode != Build.VERSION.SDK_INT
                || !StringUtils.equals(versionName, Build.VERSION.RELEASE)
                || !StringUtils.equals(displayVer, Build.DISPLAY)) {
            // The clear is applied as its own edit before the fingerprint edit, so the values
            // written next survive it. All old settings are removed, and config_upgrade records
            // that a reset happened.
            mPref.edit().clear().apply();
            mPref.edit()
                    .putString(KEY_PHONE_MODEL, Build.MODEL)
                    .putInt(KEY_ANDROID_VERSION_CODE, Build.VERSION.SDK_INT)
                    .putString(KEY_ANDROID_VERSION_NAME, Build.VERSION.RELEASE)
                    .putString(KEY_ROM_DISPLAY, Build.DISPLAY)
                    .putBoolean(KEY_CONFIG_UPGRADE, true)
                    .apply();
        }
    }

    public SharedPreferences getPref() {
        return mPref;
    }

    public Map<String, String> getConfigs() {
        Map<String, String> result = new HashMap<>();
        // Only prefixed keys are returned, with the prefix removed: "config.newsPageSize" becomes
        // "newsPageSize". Note that replace strips every occurrence of "config." in the key, not
        // only the leading one.
        Set<String> keys = mPref.getAll().keySet();
        for (String each : keys) {
            if (each != null && each.startsWith(CONFIG_KEY_PREFIX)) {
                result.put(each.replace(CONFIG_KEY_PREFIX, ""), mPref.getString(each, ""));
            }
        }
        return result;
    }

    /**
     * Turns "isGuidHide" into "config.isGuidHide". Every getter and the Writer go through this,
     * but raw keys used on getPref() skip the prefix.
     */
    private static String configKey(String configKey) {
        return String.format("%s%s", CONFIG_KEY_PREFIX, configKey);
    }

    /**
     * Only the exact string "1" counts as enabled. Any other non-empty value, such as "true",
     * reads as false, and a missing or empty value falls back to defaultVal.
     */
    public boolean isConfigEnabled(String configKey, boolean defaultVal) {
        if (StringUtils.isEmpty(configKey)) {
            return defaultVal;
        }
        String configVal = getConfigValue(configKey, null);
        return StringUtils.isNonEmpty(configVal) ? StringUtils.equals(configVal, TRUE) : defaultVal;
    }

    public int getIntValue(String configKey, int defaultVal) {
        if (StringUtils.isEmpty(configKey)) {
            return defaultVal;
        }
        // Reads the stored string directly instead of going through getConfigValue, so an empty
        // stored value is passed to StringUtils.parseInt as it is.
        return StringUtils.parseInt(mPref.getString(configKey(configKey), null), defaultVal);
    }

    public long getLongValue(String configKey, long defaultVal) {
        if (StringUtils.isEmpty(configKey)) {
            return defaultVal;
        }
        return StringUtils.parseLong(mPref.getString(configKey(configKey), null), defaultVal);
    }

    public String getConfigValue(String configKey, String defaultVal) {
        if (StringUtils.isEmpty(configKey)) {
            return defaultVal;
        }
        // An empty stored string is treated like a missing one and yields defaultVal.
        String value = mPref.getString(configKey(configKey), null);
        return StringUtils.isNonEmpty(value) ? value : defaultVal;
    }

    /**
     * Each call gets a fresh editor, so edits made in separate writers are applied independently.
     */
    public Writer newWriter() {
        return new Writer();
    }

    // Exits the process when this class cannot be found under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o n f i g . S e t t i n g C o n f i g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public interface IConfigChangedListener {

        /**
         * Interface fields are implicitly static final, so this initializer runs the class-name
         * check once, when the interface is initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o n f i g . S e t t i n g C o n f i g $ I C o n f i g C h a n g e d L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Executed in the main thread.
         */
        void onConfigChanged(SettingConfig config, String configKey);
    }

    public class Writer {

        /**
         * Collects all puts and removes; none of them reach mPref until flush.
         */
        private final SharedPreferences.Editor mEditor;

        static {
            checkPkg();
        }

        private Writer() {
            mEditor = mPref.edit();
        }

        public Writer write(String configKey, String configValue) {
            mEditor.putString(SettingConfig.configKey(configKey), configValue);
            return this;
        }

        /**
         * Checks the stored value, not edits pending in this writer. For a key never stored,
         * write("a","1").writeIfNull("a","2") ends with "2". A stored empty string counts as
         * present and is kept.
         */
        public Writer writeIfNull(String configKey, String configValue) {
            String realKey = SettingConfig.configKey(configKey);
            if (mPref.getString(realKey, null) == null) {
                mEditor.putString(realKey, configValue);
            }
            return this;
        }

        public Writer remove(String configKey) {
            mEditor.remove(SettingConfig.configKey(configKey));
            return this;
        }

        /**
         * Uses apply, so the in-memory prefs update at once and the disk write happens in the
         * background. Listeners are not notified here; callers must call performValueChanged
         * separately.
         */
        public void flush() {
            mEditor.apply();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o n f i g . S e t t i n g C o n f i g $ W r i t e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * The config value changed event runnable.
     */
    private class PerformRunnable implements Runnable {

        final IConfigChangedListener listener;
        final SettingConfig config;
        final String configKey;

        static {
            checkPkg();
        }

        PerformRunnable(IConfigChangedListener listener, SettingConfig config, String configKey) {
            this.listener = listener;
            this.config = config;
            this.configKey = configKey;
        }

        @Override
        public void run() {
            // Any Throwable from the listener is swallowed, so it cannot escape onto the UI
            // thread.
            try {
                listener.onConfigChanged(config, configKey);
            } catch (Throwable e) {
                // just ignore
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o n f i g . S e t t i n g C o n f i g $ P e r f o r m R u n n a b l e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
