/*
 * Keeps app-wide browser settings in one lazily created singleton, built from the global
 * application context. It reads and writes the default shared preferences for user toggles such as
 * night mode, image save mode, the debug menu and swipe navigation. Version bookkeeping lives in a
 * separate private "browser_utils" file. Construction registers the instance as a change listener
 * on the default preferences, so the cached swipe flag follows later writes, and records the
 * previous version code when the installed one differs from the stored one.
 */
package com.heytap.browser.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.heytap.browser.platform.config.PreferenceKeys;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.common.BrowserIdentity;
import com.heytap.iflow.common.GlobalConstants;
import com.heytap.iflow.common.GlobalContext;

import java.io.File;

public class BaseSettings implements PreferenceKeys, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "BaseSettings";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private static volatile BaseSettings sInstance;
    private final SharedPreferences mUtilPrefs;
    private static final boolean DEBUG = false;

    private File mExternalSavePageDir;

    // Version codes stored in the "browser_utils" preferences.
    public static final String PREF_KEY_CURRENT_VERSION = "pref.key_current_version_code";
    public static final String PREF_KEY_OLD_VERSION = "pref.key_old_version_code";

    /**
     * Last network type given to setCurrentNetworkType; it starts as Wi-Fi before any update
     * arrives.
     */
    private int mNetworkType = INetworkStateManager.TYPE_WIFI;
    /**
     * Cached copy of the "swipe_enabled" preference, defaulting to true, kept current by
     * onSharedPreferenceChanged.
     */
    private boolean mSwipeBackForwardEnabled;

    private BaseSettings(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // On release platform builds the codename is "REL", so the debug menu flag is reset to
        // false each time the singleton is built.
        if (Build.VERSION.CODENAME.equals("REL")) {
            setDebugEnabled(false);
        }
        mPrefs.registerOnSharedPreferenceChangeListener(this);
        BrowserIdentity.getInstance(mContext);
        mUtilPrefs = mContext.getSharedPreferences("browser_utils", Context.MODE_PRIVATE);
        initVersion();
        mSwipeBackForwardEnabled = mPrefs.getBoolean("swipe_enabled", true);
    }

    public static BaseSettings getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check inside the lock stops two threads from each constructing
        // one.
        if (sInstance == null) {
            synchronized (BaseSettings.class) {
                if (sInstance == null) {
                    sInstance = new BaseSettings(GlobalContext.getContext());
                }
            }
        }
        return sInstance;
    }

    public void setCurrentNetworkType(int networkType) {
        if (mNetworkType == networkType) {
            return;
        }
        mNetworkType = networkType;
    }

    public final String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public File getExternalSaveDataDirectory() {
        // The File is built and mkdirs is attempted only on the first call; later calls return the
        // cached object.
        if (mExternalSavePageDir == null) {
            mExternalSavePageDir = new File(getExternalBrowserDataDirectory(), "SavePage");
            mExternalSavePageDir.mkdirs();
        }
        return mExternalSavePageDir;
    }

    public final File getExternalBrowserDataDirectory() {
        return GlobalConstants.getExtrasDir();
    }

    public synchronized SharedPreferences getUtilsPreference() {
        return mUtilPrefs;
    }

    private void initVersion() {
        // A stored value of 0 means no version was recorded yet, as on first install.
        final int oldVersion = mUtilPrefs.getInt(PREF_KEY_CURRENT_VERSION, 0);
        int versionCode = AppUtils.getClientVersionCode(mContext);
        updateVersion(oldVersion, versionCode);
    }

    private void updateVersion(int oldVersion, int versionCode) {
        // Writes only on change, so PREF_KEY_OLD_VERSION keeps the code from before the last
        // upgrade. Example: stored 100 and installed 110 give old 100 and current 110; a later
        // launch at 110 writes nothing and old stays 100.
        if (oldVersion != versionCode) {
            SharedPreferences.Editor editor = mUtilPrefs.edit();
            editor.putInt(PREF_KEY_OLD_VERSION, oldVersion);
            editor.putInt(PREF_KEY_CURRENT_VERSION, versionCode);
            editor.apply();
        }
    }

    public int getOldVersion() {
        // Returns 0 until a launch has seen a version change, and also after the first run, which
        // records 0 as the old code.
        return getUtilsPreference().getInt(PREF_KEY_OLD_VERSION, 0);
    }

    public int getCurrentVersion() {
        return AppUtils.getClientVersionCode(mContext);
    }

    public boolean isDebugEnabled() {
        return mPrefs.getBoolean("debug_menu", false);
    }

    public void setDebugEnabled(boolean enabled) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("debug_menu", enabled);
        editor.apply();
    }

    public final SharedPreferences getPreferences() {
        return mPrefs;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "nightmode":
                break;
            case "swipe_enabled":
                boolean enabled = sharedPreferences.getBoolean(key, true);
                if (enabled != mSwipeBackForwardEnabled) {
                    mSwipeBackForwardEnabled = enabled;
                }
                break;
            default:
                break;
        }
    }

    public boolean enableImageSaveMode() {
        return getPreferences().getBoolean("pref.home.news.image.savemode", false);
    }

    public void setEnableImageSaveMode(boolean saveMode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("pref.home.news.image.savemode", saveMode);
        editor.apply();
    }

    public final boolean getNightMode() {
        final SharedPreferences p = getPreferences();
        return p.getBoolean("nightmode", false);
    }

    public final void setNightMode(boolean value) {
        final SharedPreferences p = getPreferences();
        SharedPreferences.Editor e = p.edit();
        e.putBoolean("nightmode", value);
        e.apply();
    }
}
